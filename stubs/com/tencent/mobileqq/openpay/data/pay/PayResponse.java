/* Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which is not served and needs the QQ app: QQ is
 * not installed here, so no payment starts (unpaid); a test may build its own PayResponse. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String serialNumber;
    public String transactionId;
}
