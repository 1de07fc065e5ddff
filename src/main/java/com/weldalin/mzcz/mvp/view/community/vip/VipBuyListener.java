/*
 * Callbacks from the VIP purchase screens; VipBuyDialog calls buyVip with the pay type and goods
 * id.
 */
package com.weldalin.mzcz.mvp.view.community.vip;

import com.weldalin.mzcz.data.bean.vo.VipInfoCardVo;
import com.weldalin.mzcz.data.type.PayType;

public interface VipBuyListener {

    void buyVip(@PayType int payType, int goodsId);

    void refresh();

    void changeCardPosition(VipInfoCardVo vipInfo);
}
