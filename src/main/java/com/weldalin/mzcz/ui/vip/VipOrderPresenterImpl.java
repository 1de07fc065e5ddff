/*
 * Loads membership purchase orders twenty per page and turns each into labelled display strings
 * for time, order number, month count and price, delivered to the view on the main thread. A
 * boolean field kept between calls is cleared on a page 1 request and set from each response.
 * While it is true, a later page is answered with an empty list instead of a request.
 */
package com.weldalin.mzcz.ui.vip;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.VipOrderDto;
import com.weldalin.mzcz.data.bean.vo.VipOrderVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.DateUtils2;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VipOrderPresenterImpl extends VipOrderContract.VipOrderPresenter {
    private boolean hasMore;

    @Override
    public void loadVipOrders(int page) {
        if (page == 1) {
            hasMore = false;
        } else if (hasMore) {
            view.showVipOrders(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(bindPresenter(MzczApiService.getInstance().getVipOrders(page, 20), this))
                .map(pageData -> {
                    hasMore = !pageData.hasNextPage;
                    // pageData.list is used without a null check, so it must be non-null.
                    List<VipOrderVo> orderVos = new ArrayList<>(pageData.list.size());
                    for (VipOrderDto dto : pageData.list) {
                        VipOrderVo vo = new VipOrderVo();
                        vo.name = dto.title;
                        // Recharge time is rendered with the pattern yyyy-MM-dd HH:mm after a
                        // fixed label.
                        vo.time = "开通时间：" + DateUtils2.formatMillis(dto.rechargeTime, "yyyy-MM-dd HH:mm");
                        vo.orderId = "订单号：" + dto.tradeNo;
                        vo.count = "数量：" + dto.month + "个月";
                        vo.price = "¥" + dto.amount;
                        // Drops a trailing .0 from whole amounts: 30.0 becomes ¥30.0 and then ¥30,
                        // while 29.9 stays ¥29.9.
                        if (vo.price.endsWith(".0")) {
                            vo.price = vo.price.substring(0, vo.price.length() - 2);
                        }
                        vo.userType = dto.memberType;
                        orderVos.add(vo);
                    }
                    return orderVos;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<VipOrderVo>>() {
                    @Override
                    public void onSuccess(List<VipOrderVo> data) {
                        if (isViewAttached()) view.showVipOrders(data, null);
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) view.showVipOrders(null, error);
                    }
                }));
    }
}
