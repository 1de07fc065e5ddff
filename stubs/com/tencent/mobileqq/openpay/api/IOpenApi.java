/* Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which is not served and needs the QQ app: QQ is
 * not installed here, so no payment starts (unpaid); a test may build its own PayResponse. */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {
    boolean isMobileQQSupportApi(String apiName);

    boolean execApi(BaseApi api);
}
