/*
 * Script interface for the VIP purchase web page. mz_pay turns the page's goods JSON into a
 * payment request on the host VipBuyActivity, and callPayCallback reports the outcome by calling
 * the page's payCallback function.
 */
package com.weldalin.mzcz.mvp.view.community.vip;

import android.webkit.JavascriptInterface;

import com.weldalin.mzcz.data.bean.doo.Goods;
import com.weldalin.mzcz.data.type.PayType;
import com.weldalin.mzcz.h.web.JsBridge;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.ToastUtils;

public class VipJsBridge extends JsBridge<VipBuyActivity> {

    VipJsBridge(VipBuyActivity host) {
        super(host);
    }

    public void callPayCallback(boolean isSuccess) {
        // Runs payCallback(true) or payCallback(false) in the host's WebView and ignores the
        // returned value.
        host.getWebView().evaluateJavascript("javascript:payCallback(" + isSuccess + ")", null);
    }

    /** 购买会员 */
    @JavascriptInterface
    public void mz_pay(String data, @PayType int buyType) {
        // Any exception here, from parsing, from a null result, or from payVip, ends in a long
        // toast instead of a payment.
        try {
            Goods goods = JsonUtils.getInstance().getGson().fromJson(data, Goods.class);
            host.payVip(buyType, goods.id);
        } catch (Exception e) {
            ToastUtils.showLong(host, "数据解析错误");
        }
    }
}
