package com.weldalin.mzcz.data.type;

/**
 * H5页面路径
 */
public @interface H5 {
    /**
     * 邀请注册
     */
    String INVITATION = "/personal/invite";
    /**
     * VIP购买
     */
    String VIP_BUY = "/personal/buyVip";
    /**
     * VIP购买记录
     */
    String VIP_BUY_RECORD = "/personal/buyRecord";
    /**
     * 等级
     */
    String LEVEL = "/personal/level";
    /**
     * 我的钱包
     */
    String WALLET = "/personal/wallet";
    /**
     * 文章
     */
    String ARTICLE = "/article/index";
}
