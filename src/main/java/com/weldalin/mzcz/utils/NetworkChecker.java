package com.weldalin.mzcz.utils;

import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import com.sellarel.fdroid.exception.ApiException;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;

public class NetworkChecker {
    
    /**
     * Fails before any request. The ApiException carries code -3 and the network_unavailable
     * string.
     */
    public static void checkNetworkAvailable() throws ApiException {
        if (!NetworkUtils.isNetworkAvailable(BaseApp.getInstance())) {
            throw new ApiException(-3, BaseApp.getInstance().getString(R.string.network_unavailable));
        }
    }
}
