/* Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which is not served and needs the QQ app: QQ is
 * not installed here, so no payment starts (unpaid); a test may build its own PayResponse. */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String callbackScheme;

    public abstract boolean checkParams();
}
