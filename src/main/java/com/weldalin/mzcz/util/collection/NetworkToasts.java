/*
 * Builds the network_unavailable message from resources and shows it through
 * SnackbarUtils.showError; the message method can also be used alone with any Context.
 */
package com.weldalin.mzcz.util.collection;

import android.app.Activity;
import android.content.Context;

import com.weldalin.mzcz.R;

/**
 * 用户网络错误提示
 */
public class NetworkToasts {

    public static void showNetworkUnavailable(Activity activity) {
        SnackbarUtils.showError(activity, getNetworkUnavailableMessage(activity));
    }

    public static String getNetworkUnavailableMessage(Context context) {
        return context.getString(R.string.network_unavailable);
    }
}
