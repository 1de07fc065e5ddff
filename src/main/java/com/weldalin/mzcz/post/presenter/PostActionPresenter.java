/*
 * Handles a single post's detail screen: it loads the post and its paged comments, and sends
 * comment, like, follow and delete requests. Post and comment loading share the loading flag, so
 * only one of them runs at a time. lastPage, read from each comment page, stops requests past the
 * server's last page. loadPost and commentPost do their work inside a BackgroundTask run with
 * runIO; the other calls are Rx streams passed through bindLifecycle and applySchedulers. Each
 * request reports to one view callback, which gets either data or an error message.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.net.Uri;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostLikeDto;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.PostAtDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentDto;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.friend.FriendNames;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帖子监听 based on {@link PostDetailContract}
 */
public class PostActionPresenter extends PostDetailContract.Presenter {
    /**
     * Last page number reported by the comment list. It stays 0 until the first answer, so no
     * limit applies before then. For example, lastPage 3 makes a request for page 4 return an
     * empty list.
     */
    private int lastPage;
    /**
     * Shared by loadPost and loadComments. While either request runs, a call to the other returns
     * without doing anything. It is cleared only in the stop() callbacks.
     */
    private boolean loading;
    
    @Override
    public void loadPost(int id, boolean showLoading) {
        // A call made while a post or comment request is running is dropped, not queued.
        if (loading)
            return;
        // Set before the task is created, so a second call made before start runs is already
        // blocked.
        loading = true;
        //noinspection unchecked
        new BackgroundTask<PostVo>() {
            @Override
            public PostVo task() throws Exception {
                // Called first, so fetchPost is not attempted when the check throws.
                NetworkUtils.checkNetwork();
                PostDto dto = MzczApiService.getInstance().fetchPost(id);
                PostVo vo = new PostVo();
                DynamicConverter.fillPostVo(dto, vo);
                return vo;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PostVo>() {
            @Override
            public void start() {
                // When showLoading is false, the post reloads with no visible indicator, and stop
                // likewise skips hideLoading.
                if (showLoading) {
                    showLoading();
                }
            }

            @Override
            public void stop() {
                loading = false;
                if (showLoading) {
                    hideLoading();
                }
            }
    
            @Override
            public void onSuccess(PostVo vo) {
                if (isViewAttached())
                    view.showPost(vo, null, null);
            }
    
            @Override
            public boolean onApiError(ApiException e) {
                // Codes 2001, 2002 and 2003 each reach the view with the server message as the
                // third argument. 2002 and 2003 also pass a fixed text as the second argument,
                // while 2001 passes none. Any other code returns true.
                if (e.getCode() == 2001) {
                    if (isViewAttached())
                        view.showPost(null, null, e.getMessage());
                    return false;
                }
                if (e.getCode() == 2002) {
                    if (isViewAttached())
                        view.showPost(null, "您已屏蔽TA的动态", e.getMessage());
                    return false;
                }
                if (e.getCode() == 2003) {
                    if (isViewAttached())
                        view.showPost(null, "没有浏览权限", e.getMessage());
                    return false;
                }
                return true;
            }
    
            // Here the message goes in the second argument and the third stays null, unlike the
            // API-code cases above.
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.showPost(null, message, null);
            }
        }), view);
    }
    
    @Override
    public void loadComments(PostVo post, int sortType, int page, boolean isShowLoading) {
        // Checked before the loading flag, so a page past the end gets an empty list even while
        // another request is running.
        if ((lastPage != 0 && page > lastPage)) {
            view.showPostComments(Collections.emptyList(), null);
            return;
        }
        
        if (loading) {
            return;
        }
        loading = true;
        //noinspection unchecked
        bindLifecycle(applySchedulers(
                MzczApiService.getInstance().fetchPostComments(post.postId, sortType, page, 20)
        ))
        .<List<BizMarker>>map(list -> {
            // Updated for every answered page, so the next call compares against the latest last
            // page the server reported.
            lastPage = list.lastPage;
            // Sized from the answer's size field. When list.list is null or empty, the result is
            // an empty list, not an error.
            List comments = new ArrayList(list.size);
            if (CollectionUtils.isCollectionNotEmpty(list.list)) {
                for (PostCommentDto dto : list.list) {
                    PostCommentVo vo = new PostCommentVo();
                    DynamicConverter.fillPostCommentVo(dto, vo, true);
                    comments.add(vo);
                }
            }
            return comments; // List<PostCommentVo>
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
            @Override
            public void start() {
                if (isShowLoading) {
                    showLoading();
                }
            }

            @Override
            public void stop() {
                loading = false;
                if (isShowLoading) {
                    hideLoading();
                }
            }
            
            @Override
            public void onSuccess(List<BizMarker> list) {
                // The list holds PostCommentVo items under the BizMarker element type.
                if (isViewAttached())
                    view.showPostComments(list, null);
            }
            
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.showPostComments(null, message);
            }
        }));
    }
    
    /**
     * Sends one comment on post. pid and toUuid are copied as given and may be null, and ats may
     * be null or empty.
     */
    @Override
    public void commentPost(String toUuid,
                        Integer pid,
                        PostVo post,
                        String input,
                        PostPicture image,
                        PostAudio audio,
                        List<UserAt> ats
    ) {
        //noinspection unchecked
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                NetworkUtils.checkNetwork();
                
                // Build comment content
                PostCommentDto dto = new PostCommentDto();
                // attachResource uploads the media before addPostComment runs, so a failed upload
                // means no comment is sent.
                dto.dynamicId = post.postId;
                dto.pid = pid;
                dto.toUuid = toUuid;
                dto.verbalContent = input;
                attachResource(image, audio, dto);
                attachAts(ats, dto);
                
                MzczApiService.getInstance().addPostComment(dto);
                return VoidResult.INSTANCE;
            }
            
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
            
            @Override
            public void onSuccess(VoidResult result) {
                // Success gives the view null and failure gives the message, so the view tells the
                // two cases apart by null.
                if (isViewAttached())
                    view.commentPost(null);
            }
            
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.commentPost(message);
            }
        }), view);
    }

    /**
     * Unlike the other actions, this shows no loading indicator. isEnterPost goes into the like
     * payload and back to the view unchanged.
     */
    @Override
    public void likePost(PostVo post, boolean isEnterPost) {
        //noinspection unchecked
        bindLifecycle(applySchedulers(MzczApiService.getInstance().likePost(
                PostLikeDto.post(post.postId, post.uid, isEnterPost)
        )))
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Void>() {
            @Override
            public void onSuccess(Void v) {
                if (isViewAttached())
                    view.like(post, isEnterPost, null);
            }
    
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.like(post, isEnterPost, message != null ? message : String.valueOf(e));
            }
        }));
    }

    /**
     * Same likePost request, but built with PostLikeDto.postComment, so the comment's id and
     * author uid are sent.
     */
    @Override
    public void likeComment(PostCommentVo comment, boolean isEnterPost) {
        //noinspection unchecked
        bindLifecycle(applySchedulers(MzczApiService.getInstance().likePost(
                PostLikeDto.postComment(comment.postCommentId, comment.uid, isEnterPost)
        )))
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
            
            @Override
            public void onSuccess(Void v) {
                if (isViewAttached())
                    view.likeComment(comment, isEnterPost, null);
            }
            
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.likeComment(comment, isEnterPost, message);
            }
        }));
    }

    /**
     * Cancels the follow of the author; the answer updates the cached friend for the same uid. The
     * view always gets 0 as the second argument, and the friend info is not passed on.
     */
    @Override
    public void followUser(PostVo post) {
        //noinspection unchecked
        bindLifecycle(applySchedulers(MzczApiService.getInstance().cancelFollow(post.uid)))
        .doOnNext(FriendNames.fetchFriendInfo(post.uid))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<FriendInfoDto>>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
    
            @Override
            public void onSuccess(Optional<FriendInfoDto> result) {
                if (isViewAttached())
                    view.follow(post, 0, null);
            }
    
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.follow(post, 0, message);
            }
        }));
    }
    
    /**
     * Both outcomes hand back the same post object that was passed in; a null message means
     * success.
     */
    @Override
    public void deletePost(PostVo post) {
        //noinspection unchecked
        bindLifecycle(applySchedulers(MzczApiService.getInstance().deletePost(post.postId)))
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
            
            @Override
            public void onSuccess(Optional<Void> result) {
                if (isViewAttached())
                    view.delete(post, null);
            }
            
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.delete(post, message);
            }
        }));
    }
    
    /**
     * Mirrors deletePost for one comment, keyed by postCommentId.
     */
    @Override
    public void deleteComment(PostCommentVo comment) {
        //noinspection unchecked
        bindLifecycle(applySchedulers(MzczApiService.getInstance().deleteComment(comment.postCommentId)))
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
            
            @Override
            public void onSuccess(Optional<Void> result) {
                if (isViewAttached())
                    view.deleteComment(comment, null);
            }
            
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.deleteComment(comment, message);
            }
        }));
    }
    
    /**
     * Only one attachment is kept: an image wins over audio even when both are given. resourceType
     * becomes 1 for an image, 2 for audio and 0 for text only. Both upload calls are made
     * directly, inside commentPost's background task.
     */
    private void attachResource(
            PostPicture image,
            PostAudio audio,
            PostCommentDto dto
    ) throws Exception {
        if (image != null) {
            String url = MzczApiService.getInstance().uploadImageSync(new File(image.file)).imageUrl;
            dto.resourceUrl = url;
            dto.resourceType = 1;
        } else if (audio != null) {
            // The uploaded voice URL gets a duration query parameter; for example, a duration of
            // 12 adds duration=12. Uri.Builder appends it, so any query already in the URL is
            // kept.
            dto.resourceUrl = Uri.parse(MzczApiService.getInstance().uploadAudio(new File(audio.file)).voiceUrl)
                    .buildUpon()
                    .appendQueryParameter("duration", String.valueOf(audio.duration))
                    .build().toString();
            dto.resourceType = 2;
        } else {
            dto.resourceType = 0;
        }
    }
    
    /**
     * Leaves atUserList untouched when ats is null or empty. Otherwise it copies each UserAt's id
     * and name into a PostAtDto, keeping their order.
     */
    private void attachAts(List<UserAt> ats, PostCommentDto dto) {
        if (CollectionUtils.isCollectionNotEmpty(ats)) {
            dto.atUserList = new ArrayList<>(ats.size());
            for (UserAt at : ats) {
                PostAtDto atDto = new PostAtDto();
                atDto.toUuid = at.getId();
                atDto.toNickName = at.getName();
                dto.atUserList.add(atDto);
            }
        }
    }
}
