/*
 * Shared presenter logic for post lists: deleting, liking and following from a post, plus
 * converting server post records into display objects for subclasses. Each action sends one
 * request bound to the presenter's lifecycle. The result goes back through the view with the same
 * post: a null error on success, or a message on failure. Delete and follow show a loading
 * indicator between start and stop, while liking does not. Callbacks reach the view only while it
 * is attached.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.annotation.NonNull;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.doo.PostLikeDto;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.friend.FriendNames;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePostPresenter<V extends PostContract.View2> extends PostContract.Presenter<V> {

    @Override
    public void loadPosts(final int page) {

    }

    @Override
    public void deletePost(final PostVo post) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance()
                .deleteDynamic(post.postId))
        ).subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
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
                if (isViewAttached()) view.delete(post, null);
            }

            @Override
            public void onError(Throwable e, String msg) {
                // When the service gives no message, the exception's string form is used instead,
                // so on failure the view always gets a non-null error.
                if (isViewAttached()) view.delete(post, msg != null ? msg : String.valueOf(e));
            }
        }));
    }

    @Override
    public void likePost(final PostVo post, final boolean like) {
        // Liking uses LifecycleSubscriber, which has no start or stop hooks, so no loading
        // indicator is shown.
        bindLifecycle(applySchedulers(MzczApiService.getInstance()
                .likePost(PostLikeDto.post(post.postId, post.uid, like)))
        ).subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Void>() {
            @Override public void onSuccess(Void result) {
                if (isViewAttached()) view.like(post, like, null);
            }
            @Override public void onError(Throwable e, String msg) {
                if (isViewAttached()) view.like(post, like, msg != null ? msg : String.valueOf(e));
            }
        }));
    }

    /**
     * Sends a cancelFollow request for the post's author. fetchFriendInfo for the same uid runs on
     * each emitted answer before the answer moves to the main thread, and the view is told the
     * follow state is false.
     */
    @Override
    public void followUser(final PostVo post) {
        // Only success or the error message reaches the view; the friend info in the answer is
        // not passed on.
        bindLifecycle(applySchedulers(MzczApiService.getInstance()
                .cancelFollow(post.uid))
        )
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
                if (isViewAttached()) view.showFollowResult(post, false, null);
            }

            @Override
            public void onError(Throwable e, String msg) {
                if (isViewAttached()) view.showFollowResult(post, false, msg != null ? msg : String.valueOf(e));
            }
        }));
    }

    /**
     * Converts a plain list in order. posts must not be null, because its size is read first; an
     * empty list gives an empty result.
     */
    @NonNull
    protected List<PostVo> toPostVoList(List<PostDto> posts) {
        List<PostVo> voPage = new ArrayList<>(posts.size());
        for (PostDto post : posts) {
            PostVo vo = new PostVo();
            DynamicConverter.fillPostVo(post, vo);
            voPage.add(vo);
        }
        return voPage;
    }

    /**
     * Converts one page. A null or empty page list gives an empty result, and posts.size only sets
     * the starting capacity.
     */
    @NonNull
    protected List<PostVo> toPostVoPage(PageList<PostDto> posts) {
        List<PostVo> voPage = new ArrayList<>(posts.size);
        if (CollectionUtils.isCollectionNotEmpty(posts.list)) {
            for (PostDto post : posts.list) {
                PostVo vo = new PostVo();
                DynamicConverter.fillPostVo(post, vo);
                voPage.add(vo);
            }
        }
        return voPage;
    }
}
