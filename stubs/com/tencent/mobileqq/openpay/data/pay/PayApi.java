/* Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which is not served and needs the QQ app: QQ is
 * not installed here, so no payment starts (unpaid); a test may build its own PayResponse. */
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

/** A QQ Wallet pay request. */
public class PayApi extends BaseApi {
    public String serialNumber;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** Whether every field the request needs is there. */
    @Override
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(tokenId)
                && !TextUtils.isEmpty(nonce) && timeStamp > 0 && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType) && !TextUtils.isEmpty(callbackScheme);
    }
}
