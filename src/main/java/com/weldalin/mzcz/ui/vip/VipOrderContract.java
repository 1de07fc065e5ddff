/*
 * Declares the membership order history screen: the presenter loads orders one page at a time, and
 * the view receives each page or an error message.
 */
package com.weldalin.mzcz.ui.vip;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.VipOrderVo;

import java.util.List;

public interface VipOrderContract {

    interface VipOrderView extends BaseView<Object> {
        void showVipOrders(List<VipOrderVo> data, String error);
    }

    abstract class VipOrderPresenter extends NetworkBasePresenter<VipOrderView, Object> {
        /** @param page 从 1 开始 */
        public abstract void loadVipOrders(int page);
    }
}
