/*
 * Pages through the shield list with fetchShieldList, bound to the presenter's lifecycle and
 * observed on the main thread. A hasMore flag from each successful reply gates every page after
 * the first. When the flag is false, the view gets an empty list at once.
 */
package com.weldalin.mzcz.presenter.social;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.friend.FriendShieldDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;


import java.util.Collections;

public class FriendShieldPresenterImpl extends FriendShieldContract.FriendShieldPresenter {

    /**
     * Written only on success while the view is attached, so it stays false until a page 1 reply
     * reports hasNextPage.
     */
    private boolean hasMore;

    @Override
    public void loadShieldList(int page) {
        if (page == 1 || hasMore) {
            bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchShieldList(page)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<FriendShieldDto>>() {
                        @Override
                        public void onSuccess(PageList<FriendShieldDto> data) {
                            if (!isViewAttached()){
                                return;
                            }
                            hasMore = data.hasNextPage;
                            view.getFriendShieldList(data.list,null);
                        }

                        @Override
                        public void onError(Throwable t, String errorMessage) {
                            if (isViewAttached()){
                                view.getFriendShieldList(null,errorMessage);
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
            // An empty list with a null error signals that no further pages exist. For example,
            // page 3 is answered this way after page 2 came back with hasNextPage false.
            view.getFriendShieldList(Collections.emptyList(),null);
        }
    }
}
