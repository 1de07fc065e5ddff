/*
 * Loads three kinds of exchange choices from MzczApiService in background tasks and runs two
 * conversions, reporting each result to the view only while it is attached. Each loader maps
 * RechargeMbDto rows into RechargeMbVo objects, and every task shows the loading indicator while
 * it runs. After a conversion succeeds, the counts on the session's SelfInfo are adjusted locally
 * from the purchase's num and money rather than reloaded. onLoadStart also listens for
 * RefreshEvent2 on RxBus so the view can refresh its wallet info.
 */
package com.weldalin.mzcz.presenter.recharge;

import common.helper.async.task.BackgroundTask;

import common.helper.app.util.RxBus;
import com.sellarel.fdroid.mvp.LifecycleView;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.wallet.RechargeMbDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.recharge.RechargeMbVo;
import com.weldalin.mzcz.event.RefreshEvent2;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class RechargePresenterImpl extends RechargeContract.RechargePresenter {

    @Override
    public void onLoadStart() {
        // The view must implement LifecycleView or this cast throws ClassCastException; binding to
        // FragmentEvent.DESTROY ends the subscription with the fragment.
        RxBus.addSubscription(RxBus.getDefault().toObservable(RefreshEvent2.class)
                .compose(((LifecycleView)view).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(refreshEvent -> {
                    // An event can arrive while no view is attached, so the callback is guarded.
                    if (isViewAttached()) {
                        view.updateWalletInfo();
                    }
                }));
    }

    @Override
    public void getRechargeMbPage() {
        new BackgroundTask<List<RechargeMbVo>>() {
            @Override
            public List<RechargeMbVo> task() throws Exception {
                List<RechargeMbDto> data = MzczApiService.getInstance().fetchRmbToMbChoices().list;
                // The list is sized from data, so an empty response gives the view an empty list.
                List<RechargeMbVo> rechargeMbVos = new ArrayList<>(data.size());
                for (RechargeMbDto in : data) {
                    RechargeMbVo vo = new RechargeMbVo();
                    // Only an isDiscount value of 1 counts as a discount; any other value maps to
                    // false.
                    vo.discounts = in.isDiscount == 1;
                    vo.goodsId = in.id;
                    // Here money takes mbAmount and num takes the exchange amount;
                    // getRechargeMbRecords maps the same two fields the other way round.
                    vo.money = in.mbAmount;
                    vo.num = in.getExchangeAmount();
                    rechargeMbVos.add(vo);
                }
                return rechargeMbVos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<RechargeMbVo>>() {

            @Override
            public void success(List<RechargeMbVo> rechargeMbVos) {
                // A null message tells the view the load succeeded.
                if (isViewAttached()) view.getRechargeList(rechargeMbVos, null);
            }

            @Override
            public void fail(Throwable throwable) {
                // Keeps the base callback's failure handling, then passes the throwable's message
                // to the view with a null list.
                super.fail(throwable);
                if (isViewAttached()) view.getRechargeList(null, throwable.getMessage());
            }

            @Override
            public void start() {
                // start and stop bracket the task with the presenter's loading indicator.
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void getRechargeMbRecords() {
        new BackgroundTask<List<RechargeMbVo>>() {
            @Override
            public List<RechargeMbVo> task() throws Exception {
                // Reads fetchMzToMbChoices and takes num from mbAmount and money from the exchange
                // amount; convertMzToMb later adds num and subtracts money.
                List<RechargeMbDto> data = MzczApiService.getInstance().fetchMzToMbChoices().list;
                List<RechargeMbVo> rechargeMbVos = new ArrayList<>(data.size());
                for (RechargeMbDto in : data) {
                    RechargeMbVo vo = new RechargeMbVo();
                    vo.discounts = in.isDiscount == 1;
                    vo.goodsId = in.id;
                    vo.num = in.mbAmount;
                    vo.money = in.getExchangeAmount();
                    rechargeMbVos.add(vo);
                }
                return rechargeMbVos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<RechargeMbVo>>() {

            @Override
            public void success(List<RechargeMbVo> rechargeMbVos) {
                if (isViewAttached()) view.getRechargeList(rechargeMbVos, null);
            }

            @Override
            public void fail(Throwable throwable) {
                super.fail(throwable);
                if (isViewAttached()) view.getRechargeList(null, throwable.getMessage());
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void getRechargeMbDiscounts() {
        // Loads from fetchMbToMsChoices and, unlike the other loaders, also fills in the discount
        // details.
        new BackgroundTask<List<RechargeMbVo>>() {
            @Override
            public List<RechargeMbVo> task() throws Exception {
                List<RechargeMbDto> data = MzczApiService.getInstance().fetchMbToMsChoices().list;
                List<RechargeMbVo> rechargeMsVos = new ArrayList<>(data.size());
                for (RechargeMbDto in : data) {
                    RechargeMbVo vo = new RechargeMbVo();
                    vo.discounts = in.isDiscount == 1;
                    vo.goodsId = in.id;
                    // Reads the exchangeAmount field directly rather than calling
                    // getExchangeAmount().
                    vo.money = in.exchangeAmount;
                    vo.num = in.mbAmount;
                    // Discount fields are set only for discounted rows; other rows keep
                    // RechargeMbVo's defaults.
                    if (vo.discounts) {
                        // Turns the rate into a whole percent above 1: a rate of 1.25 gives 25,
                        // and the int cast drops any fraction, so 1.259 also gives 25.
                        vo.discountRate = (int) ((in.discountRate - 1) * 100);
                        vo.discountNum = in.discountAmount;
                    }
                    rechargeMsVos.add(vo);
                }
                return rechargeMsVos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<RechargeMbVo>>() {

            @Override
            public void success(List<RechargeMbVo> rechargeMsVos) {
                if (isViewAttached()) view.getRechargeList(rechargeMsVos, null);
            }

            @Override
            public void fail(Throwable throwable) {
                super.fail(throwable);
                if (isViewAttached()) view.getRechargeList(null, throwable.getMessage());
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void convertMzToMb(RechargeMbVo purchase) {
        new BackgroundTask<Optional<String>>() {

            @Override
            public Optional<String> task() throws Exception {
                // The response value is not used; only the call completing matters.
                MzczApiService.getInstance().exchangeMzToMb(purchase.goodsId);
                // An Optional wrapping null serves as the task's value because the conversion
                // returns nothing the view needs.
                return new Optional<>(null);
            }
        }.runIO(new BackgroundTask.TaskCallback<Optional<String>>() {

            @Override
            public void success(Optional<String> stringOptional) {
                if (isViewAttached()) {
                    // Adjusts the SelfInfo counts locally instead of reloading them: with num 100
                    // and money 10, mbCount rises by 100 and mzCount falls by 10.
                    SelfInfo selfInfo = SessionManager.getSelf();
                    selfInfo.mbCount += purchase.num;
                    selfInfo = SessionManager.getSelf();
                    selfInfo.mzCount -= purchase.money;
                    // Both arguments null tell the view that the conversion succeeded.
                    view.convertResult(null, null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                super.fail(throwable);
                if (isViewAttached()) view.convertResult(null, throwable.getMessage());
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void convertMbToMs(RechargeMbVo purchase) {
        // Mirrors convertMzToMb but calls exchangeMbToMs with the purchase's goodsId.
        new BackgroundTask<Optional<String>>() {

            @Override
            public Optional<String> task() throws Exception {
                MzczApiService.getInstance().exchangeMbToMs(purchase.goodsId);
                return new Optional<>(null);
            }
        }.runIO(new BackgroundTask.TaskCallback<Optional<String>>() {

            @Override
            public void success(Optional<String> stringOptional) {
                if (isViewAttached()) {
                    // Same local update for this conversion: num is added to msPermanentCount and
                    // money is taken out of mbCount.
                    SelfInfo selfInfo = SessionManager.getSelf();
                    selfInfo.msPermanentCount += purchase.num;
                    selfInfo = SessionManager.getSelf();
                    selfInfo.mbCount -= purchase.money;
                    view.convertResult(null, null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                super.fail(throwable);
                if (isViewAttached()) view.convertResult(null, throwable.getMessage());
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }
}
