/*
 * Defines the gift screen contract: the view receives the gift catalogue, the signed-in user's
 * received gifts with a total, and the outcome of sending a gift, each with a null error message
 * on success.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * Description :礼物界面契约
 */

public interface GiftContract {

    interface GiftContractView extends BaseView<Object> {

        void getGift(List<BizMarker> data, String errorMsg);

        void getUserGift(List<GiftVo> data, Integer total, String errorMsg);

        void sendGift(String errorMsg);
    }

    abstract class GiftContractPresenter extends NetworkBasePresenter<GiftContractView, Object> {

        public abstract void sendGift(String receiverUuid, int giftId);

        public abstract void loadGiftList();

        public abstract void loadUserGiftList();
    }
}
