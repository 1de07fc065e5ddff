/*
 * Loads posts of online users for a circle and behavior, converts them to list items and passes
 * them to the view; it also fetches raw online-user data separately. For paging, the dynamicIdList
 * from each answer is sent back with the next page request, and it is cleared when page 1 is
 * requested. With dataType 1, each post is followed by its comment rows and a closing entry. With
 * 0 or 3, only posts are listed. Both results and errors reach the view, through showPosts or
 * onOnlineUsersLoaded.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.weldalin.mzcz.data.bean.dto.PostAtDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentDto;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.dto.PostWithCommentDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.PostWithCommentVo;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.trello.rxlifecycle3.android.FragmentEvent;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlinePostPresenter extends OnlineUserContract.Presenter {
    /**
     * Set from each answer as the negation of hasNext. Once it is true, calls for pages after the
     * first return an empty list without a request.
     */
    private boolean hasMore;
    /**
     * Id list taken from the last answer and echoed back to the server in the next page's params.
     * It is null for page 1.
     */
    private List<String> dynamicIds;

    @Override
    public void loadOnlineUsers(int circleId, String behavior, int dataType, int page) {
        if (page == 1) {
            hasMore = false;
            dynamicIds = null;
        }
        else if (hasMore) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }

        QueryOnlineUserDataByBehaviorParams params = new QueryOnlineUserDataByBehaviorParams();
        params.page = page;
        params.dynamicIdList = dynamicIds;
        params.size = 20;
        params.behavior = behavior;
        params.circleId = circleId;
        //noinspection unchecked
        bindUntilEvent(
                applySchedulers(MzczApiService.getInstance().fetchOnlineDynamicAsync(params)), FragmentEvent.DESTROY_VIEW
        ).map(dto -> {
            hasMore = !dto.hasNext;
            dynamicIds = dto.dynamicIdList;

            List<PostVo> list = new ArrayList<>();
            // Any dataType other than 0, 1 or 3 yields an empty list, even though the two cursor
            // fields above were already updated.
            switch (dataType) {
                case 1: {
                    for (PostDto postDto : dto.dynamicWithCommentList) {
                        PostVo post = new PostVo();
                        DynamicConverter.fillPostVo(postDto, post);
                        list.add(post);
                        // The cast requires every item of dynamicWithCommentList to be a
                        // PostWithCommentDto. The comment rows are appended right after their
                        // post, so they follow it in the list.
                        appendComments(post, (PostWithCommentDto) postDto, list);
                    }
                    break;
                }

                case 0: // 动态
                case 3: {
                    for (PostDto postDto : dto.dynamicList) {
                        PostVo post = new PostVo();
                        DynamicConverter.fillPostVo(postDto, post);
                        list.add(post);
                    }
                    break;
                }
            }
            return list;
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<PostVo>>() {
            @Override
            public void onSuccess(List<PostVo> list) {
                if (isViewAttached())
                    view.showPosts(list, null);
            }

            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.showPosts(null, message);
            }
        }));
    }

    /**
     * Adds one row per comment and then one All entry for the post. A post whose comment list is
     * null or empty adds nothing at all. The switch below changes the comment's verbalContent in
     * place.
     */
    private void appendComments(PostVo post, PostWithCommentDto dto, List<PostVo> list) {
        if (CollectionUtils.isCollectionNotEmpty(dto.communityCommentsList)) {
            for (int i = 0; i < dto.communityCommentsList.size(); i++) {
                PostCommentDto commentDto = dto.communityCommentsList.get(i);

                PostWithCommentVo vo = new PostWithCommentVo();
                vo.top = i == 0; // 第一条评论打上标记
                vo.post = post;
                vo.postCommentId = commentDto.id;
                // Shifts resourceType up by one. Type 1 gives viewType 2 with the image prefix,
                // type 2 gives 3 with the voice prefix, and type 0 gives 1 with no prefix.
                vo.viewType = commentDto.resourceType + 1;
                switch (vo.viewType) {
                    case 2: {
                        commentDto.verbalContent = "[图片] " + commentDto.verbalContent;
                        break;
                    }
                    case 3: {
                        commentDto.verbalContent = "[语音] " + commentDto.verbalContent;
                        break;
                    }
                    default: break;
                }
                vo.content = commentDto.verbalContent;
                vo.uid = commentDto.fromUuid;
                vo.avatar = commentDto.userImageUrl;
                vo.userVImage = commentDto.authenticationImage;
                vo.nickname = commentDto.nickName;
                if (CollectionUtils.isCollectionNotEmpty(commentDto.atUserList)) {
                    // When the comment has no at-users, ats is not assigned here.
                    vo.ats = new UserAt[commentDto.atUserList.size()];
                    for (int j = 0; j < vo.ats.length; j++) {
                        PostAtDto atDto = commentDto.atUserList.get(j);
                        vo.ats[j] = new UserAt(atDto.toUuid, atDto.toNickName);
                    }
                }
                vo.poster = commentDto.dynamicAuthor;

                list.add(vo);
            }

            // Added once, after the last comment row of this post.
            list.add(new PostWithCommentVo.All(post));
        }
    }

    @Override
    public void loadOnlineUsersByParams(QueryOnlineUserDataByBehaviorParams params) {
        // Bound to DESTROY rather than DESTROY_VIEW. Because start and stop are empty, no loading
        // indicator is shown, and the dto goes to the view without conversion.
        bindUntilEvent(
                applySchedulers(MzczApiService.getInstance().fetchOnlineUserData(params)), FragmentEvent.DESTROY
        ).subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<QueryOnlineUserDataByBehaviorDto>() {
            @Override
            public void start() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void onSuccess(QueryOnlineUserDataByBehaviorDto result) {
                view.onOnlineUsersLoaded(result, null);
            }

            @Override
            public void onError(Throwable e, String message) {
                view.onOnlineUsersLoaded(null, message);
            }
        }));
    }
}
