/*
 * Loads a user's posts page by page and handles pinning and top-post lookups for a view, with each
 * request bound to end at the fragment's DESTROY event. loadPosts keeps totalCount, lastPage and
 * topPost between calls. lastPage stops requests past the last page, and a page-1 load records
 * which post is pinned so getPost can return it. Results reach the view only while it is attached,
 * either as data with a null message or as null data with an error message.
 */
package com.weldalin.mzcz.circle;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.user.SelSeTopDynamicInfoDto;
import com.weldalin.mzcz.data.bean.vo.HomepagePostTopVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

/**
 * 用户动态列表，包含对动态的操作
 */
public class DynamicPresenter extends PostContract.Presenter {
    /**
     * Total post count from the latest response, passed to showTotal after each successful load.
     */
    private int   totalCount;
    /**
     * Last page number from the latest response; 0 means no response has arrived yet, so the page
     * guard in loadPosts stays off until the first load.
     */
    private int   lastPage;
    /**
     * Pinned post found by the latest page-1 load, or null when that page's first item was not
     * pinned.
     */
    private PostVo topPost;

    @Override
    public PostVo getPost() {
        return topPost;
    }

    // 加载这个账号的动态（可能为自己，也可能是别人）
    @Override
    public void loadPosts(String uid, final int page) {
        // Example: with lastPage 3, a request for page 4 is answered at once with an empty list
        // and no network call, while page 3 still goes out.
        if (lastPage != 0 && page > lastPage) {
            // 已超过最后一页，返回空列表
            view.showPosts(Collections.emptyList(), null);
            return;
        }

        // Pages hold 20 items, and the second argument tells the API whether uid is the signed-in
        // user.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchUserPosts(uid, SessionManager.isCurrentUser(uid), page, 20)), FragmentEvent.DESTROY)
                .map(list -> {
                    // The fields are set inside map, before delivery, so onSuccess reads the
                    // totalCount from this same response.
                    totalCount = list.total;
                    lastPage = list.lastPage;
                    List<PostVo> postVoList = toPostVoPage(list);
                    // Only page 1 touches topPost; later pages leave it as the last page-1 load
                    // set it.
                    if (page == 1) {
                        // 首页记录当前置顶动态，并在列表头部插入置顶标记项
                        if (CollectionUtils.isCollectionNotEmpty(list.list) && list.list.get(0).isTop == 1) {
                            // The pinned post is read from index 0 before the marker goes in.
                            // After the add, the HomepagePostTopVo marker sits at index 0 and the
                            // pinned post at index 1.
                            topPost = postVoList.get(0);
                            postVoList.add(0, new HomepagePostTopVo());
                        } else {
                            topPost = null;
                        }
                    }
                    return postVoList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<PostVo>>() {

                    @Override
                    public void onSuccess(List<PostVo> data) {
                        if (isViewAttached()) {
                            view.showPosts(data, null);
                            view.showTotal(totalCount);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            // Null data with a message lets the view tell a failure apart from an
                            // empty page.
                            view.showPosts(null, msg);
                        }
                    }
                }));
    }

    @Override
    public void setLiked(PostVo postVo, boolean isLiked) {
        // True calls pinPost and false calls unpinPost, both keyed by postId. Either result
        // goes to showDeleteResult, with null meaning success.
        bindUntilEvent(applySchedulers(isLiked ? MzczApiService.getInstance().pinPost(postVo.postId) : MzczApiService.getInstance().unpinPost(postVo.postId)), FragmentEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Void>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void data) {
                        if (isViewAttached()) {
                            view.showDeleteResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.showDeleteResult(msg);
                        }
                    }
                }));
    }

    @Override
    public void loadSelfTopInfo(String postId) {
        // No loading indicator is shown here. showSelfTopResult gets 200 with the data on success,
        // or 400 with null data and the message on failure.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchTopDynamic(postId)), FragmentEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<SelSeTopDynamicInfoDto>() {

                    @Override
                    public void start() {}

                    @Override
                    public void stop() {}

                    @Override
                    public void onSuccess(SelSeTopDynamicInfoDto data) {
                        if (isViewAttached()) {
                            view.showSelfTopResult(200, data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.showSelfTopResult(400, null, msg);
                        }
                    }
                }));
    }
}
