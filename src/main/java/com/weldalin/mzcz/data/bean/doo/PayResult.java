/*
 * Turns the payment callbacks of Alipay, WeChat Pay and QQ Wallet into one shape: a success flag,
 * an error code, the raw result text and an error message. Each factory goes through the private
 * constructor, which fixes payType to 1, 2 or 3 respectively, and then reads that SDK's own
 * response format. checkError builds a result for a type the caller chooses, using only an error
 * string.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.text.TextUtils;

import common.helper.app.util.Logger;

import com.weldalin.mzcz.data.type.PayType;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.Map;

/**
 * 支付结果
 *
 */
public class PayResult {
    public @PayType int payType;
    public boolean success;
    public String errorCode;
    /**
     * 原始数据
     */
    public String result;
    /**
     * 错误信息
     */
    public String error;

    private PayResult(@PayType int payType) {
        this.payType = payType;
    }

    /**
     * A null map gives a failed result with every text field null. Keys other than resultStatus,
     * result and memo are ignored.
     */
    public static PayResult fromAlipay(Map<String, String> map) {
        PayResult result = new PayResult(1);
        if (map != null) {
            for (String key : map.keySet()) {
                switch (key) {
                    case "resultStatus":
                        final String resultStatus = map.get(key);
                        // Success needs resultStatus to be exactly "9000". Any other status, for
                        // example "6001", is stored as errorCode, and a missing status also counts
                        // as a failure.
                        result.success = TextUtils.equals(resultStatus, "9000");
                        if (!result.success) {
                            // 错误码
                            result.errorCode = resultStatus;
                        }
                        break;
                    case "result":
                        result.result = map.get(key);
                        break;
                    case "memo":
                        // 错误或警告信息
                        result.error = map.get(key);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * resp must be non-null. Only response type 5 is read; any other type fails with a fixed
     * message and leaves errorCode null.
     */
    public static PayResult fromWXPay(BaseResp resp) {
        PayResult result = new PayResult(2);
        // 5: 支付响应
        if (resp.getType() == 5) {
            String rc = String.valueOf(resp.errCode);
            // errorCode is set for every code, including 0 on success.
            result.errorCode = rc;
            switch (resp.errCode) {
                case 0:
                    // 支付成功
                    result.success = true;
                    break;
                case -1:
                    // 支付错误
                    result.error = resp.errStr != null ? resp.errStr : "支付错误";
                    break;
                case -2:
                    result.error = "支付取消";
                    break;
                default:
                    result.error = "未知错误";
                    break;
            }
        } else {
            result.error = "无法识别支付响应";
        }
        return result;
    }

    /**
     * A null response and a response that is not a PayResponse both fail, with different fixed
     * messages, and leave errorCode null.
     */
    public static PayResult fromQQPay(BaseResponse resp) {
        PayResult result = new PayResult(3);
        if (resp == null) {
            result.error = "无法识别支付请求";
        } else if (resp instanceof PayResponse) {
            PayResponse response = (PayResponse) resp;
            Logger.log("QPayEntryActivity", " apiName:" + response.apiName + " serialnumber:" + response.serialNumber
                    + " isSucess:" + response.isSuccess() + " retCode:" + response.retCode + " retMsg:"
                    + response.retMsg + " transactionId:" + response.transactionId);

            // retCode is recorded whether or not the payment succeeded; success itself comes only
            // from isSuccess.
            result.errorCode = String.valueOf(response.retCode);
            if (response.isSuccess()) {
                result.success = true;
                result.error = null;
            } else {
                result.success = false;
                result.error = "支付失败";
            }
        } else {
            result.error = "无法识别支付响应";
        }
        return result;
    }

    /**
     * Success means only that error is null, so passing null gives a successful result of the
     * given type with no error code.
     */
    public static PayResult checkError(@PayType int payType, String error) {
        PayResult result = new PayResult(payType);
        result.success = error == null;
        result.error = error;
        return result;
    }

}
