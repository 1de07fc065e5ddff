/* Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which is not served and needs the QQ app: QQ is
 * not installed here, so no payment starts (unpaid); a test may build its own PayResponse. */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class OpenApiFactory {
    /** The QQ app is not on this device: no api is supported and no request is sent. */
    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return false;
            }

            @Override
            public boolean execApi(BaseApi api) {
                return false;
            }
        };
    }
}
