/*
 * Loads the current user's blacklist page by page and removes blocked users. Requests end with the
 * activity's DESTROY event and are observed on the main thread. A hasMore flag, set from each
 * successful page, decides whether later pages are fetched at all. After a removal the view learns
 * the outcome for that position and the new friend-count status, and an addStatus of 3100 also
 * opens the follow page for that user.
 */
package com.weldalin.mzcz.presenter.social;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.blacklist.BlackListInfoDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.BlackedRemoveDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.Collections;

/**
 * <pre>
 *     desc    : 黑名单
 * </pre>
 */
public class BlacklistPresenterImpl extends BlacklistContract.BlacklistPresenter{

    /**
     * Starts false and changes only on a successful load while the view is attached. Until then, a
     * request for page 2 returns an empty list without a network call.
     */
    private boolean hasMore;

    @Override
    public void loadBlacklist(int page) {
        // Page 1 is always requested, and its reply resets the flag. Later pages are requested
        // only when the previous reply reported hasNextPage.
        if (page == 1 || hasMore) {
            bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchBlackList(SessionManager.getSelf().uuid, page)), ActivityEvent.DESTROY)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<BlackListInfoDto>() {

                        @Override
                        public void onSuccess(BlackListInfoDto data) {
                            if (!isViewAttached()){
                                return;
                            }
                            hasMore = data.blacklistVOS.hasNextPage;
                            view.getBlackList(data.blacklistVOS.list,null);
                            view.checkRemoveBlackList(data.status);
                        }

                        @Override
                        public void onError(Throwable t, String errorMessage) {
                            if (isViewAttached()){
                                view.getBlackList(null,errorMessage);
                            }
                        }

                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop() {

                        }
                    }));
        } else {
            // With no further pages the view gets an empty list and a null error, which a paging
            // caller can treat as the end of the list.
            view.getBlackList(Collections.emptyList(),null);
        }
    }

    @Override
    public void  removeBlacked(String uuid, int position) {
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().removeBlacklist(uuid)), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<BlackedRemoveDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BlackedRemoveDto data) {
                        if (!isViewAttached()){
                            return;
                        }
                        view.removeBlackedUuidResult(position,null);
                        // Any other addStatus only updates the row and the friend-count flag.
                        if (data.addStatus == 3100) {// addStatus 为 3100 时打开关注页面
                            FollowUserActivity.start(getContext(), uuid);
                        }
                        view.checkRemoveBlackList(data.friendCountStatus);
                    }

                    @Override
                    public void onError(Throwable t, String errorMessage) {
                        if (isViewAttached()){
                            view.removeBlackedUuidResult(position,errorMessage);
                        }
                    }
                }));
    }
}
