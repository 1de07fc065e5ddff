/*
 * Declares the membership screen: the presenter loads the current membership details and the list
 * of purchase options. The view receives each as data or an error message, and also has a refresh
 * call.
 */
package com.weldalin.mzcz.ui.vip;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.VipBuyDto;
import com.weldalin.mzcz.data.bean.vo.VipInfoVo;

import java.util.List;

public interface VipInfoContract {

    interface VipInfoView extends BaseView<Object> {
        void showVipInfo(VipInfoVo data, String error);
        void showVipBuy(List<VipBuyDto> data, String error);
        void refresh();
    }

    abstract class VipInfoPresenter extends NetworkBasePresenter<VipInfoView, Object> {
        public abstract void loadVipInfo();
        public abstract void loadVipBuyList();
    }
}
