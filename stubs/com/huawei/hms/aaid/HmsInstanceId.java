/* Stand-in for Huawei HMS Push (com.huawei.hms), which is not served and needs HMS Core on a Huawei device: no token
 * is issued here. */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** HMS Core is not on this device. */
    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(907135000, "HMS Core is not available");
    }
}
