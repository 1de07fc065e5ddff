package com.weldalin.mzcz.data.bean.doo;

/**
 * 微信支付统一下单结果（服务端返回的 JSON）
 */
public class PayWxUnifiedOrder {
    public String appid;
    public String mch_id;
    public String prepay_id;
    public String nonce_str;
    public String timestamp;
    public String sign;
}
