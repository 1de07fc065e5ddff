/*
 * Starts a payment through the Alipay, WeChat or QQ wallet SDK, using order data supplied as a
 * string. The Alipay path blocks until the SDK returns and converts its result map into a
 * PayResult. The WeChat and QQ paths parse a JSON order with the shared Gson from JsonUtils, copy
 * its fields into the SDK request, and return null when the request is handed off or a Chinese
 * error message when it is not. Any exception on those two paths is reported as 订单解析错误.
 */
package com.weldalin.mzcz.utils;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.weldalin.mzcz.data.bean.doo.PayQqUnifiedOrder;
import com.weldalin.mzcz.data.bean.doo.PayResult;
import com.weldalin.mzcz.data.bean.doo.PayWxUnifiedOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.Map;

/**
 * 支付调用工具类
 */
public class PayUtils {
    /**
     * 支付宝
     * 这个方法比较特殊，同步阻塞进行支付！
     * @return 支付结果
     */
    public static PayResult payAlipay(Activity activity, String alipay) {
        PayTask alipayTask = new PayTask(activity);
        // The true argument asks the SDK to show its own loading UI. The call does not return
        // until the payment flow ends, so calling it on the UI thread would freeze that thread.
        Map<String, String> alipayResult = alipayTask.payV2(alipay, true);
        return PayResult.fromAlipay(alipayResult);
    }

    /**
     * 微信支付
     * @return 错误时返回错误信息
     */
    public static String payWechat(Context context, String wechat) {
        try {
            PayWxUnifiedOrder pay = JsonUtils.getInstance().getGson().fromJson(wechat, PayWxUnifiedOrder.class);
            // The same app id is used to create the API and register the app, and registration
            // happens before sendReq.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            wxapi.registerApp("YOUR_WECHAT_APP_ID");

            PayReq req = new PayReq();
            req.appId = pay.appid;
            req.partnerId = pay.mch_id;
            req.prepayId = pay.prepay_id;
            req.nonceStr = pay.nonce_str;
            req.timeStamp = pay.timestamp;
            req.sign = pay.sign;
            // The package value is a fixed string; it is not taken from the order.
            req.packageValue = "Sign=WXPay";
            boolean sendReqResult = wxapi.sendReq(req);
            // true only means the request was passed to WeChat; the payment outcome is not
            // returned here.
            return sendReqResult ? null : "支付调用失败";
        } catch (Exception e) {
            // Reached for JSON errors and also for a null order from fromJson, because reading its
            // fields then throws.
            return "订单解析错误";
        }
    }

    public static String payQq(IOpenApi qqApi, String qq) {
        try {
            PayQqUnifiedOrder pay = JsonUtils.getInstance().getGson().fromJson(qq, PayQqUnifiedOrder.class);
            PayApi api = new PayApi();
            api.appId = pay.appId;
            api.serialNumber = pay.serialNumber;
            api.tokenId = pay.tokenId;
            api.pubAcc = pay.pubAcc;
            // The hint, signature type, callback scheme and timestamp are fixed or set locally in
            // Unix seconds; only the other fields come from the order.
            api.pubAccHint = "";
            api.nonce = pay.nonce;
            api.bargainorId = pay.bargainorId;
            api.sig = pay.sign;
            api.sigType = "HMAC-SHA1";
            api.timeStamp = System.currentTimeMillis() / 1000;
            api.callbackScheme = "qwalletYOUR_QQ_APP_ID";
            boolean checkParams = api.checkParams();
            // execApi is called only when checkParams passes; otherwise 支付数据不完整 is returned
            // without contacting QQ.
            return checkParams 
                    ? (qqApi.execApi(api) ? null : "支付调用失败")
                    : "支付数据不完整";
        } catch (Exception e) {
            return "订单解析错误";
        }
    }
}
