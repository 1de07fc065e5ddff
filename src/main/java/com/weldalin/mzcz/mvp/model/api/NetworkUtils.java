/*
 * Reports whether the device has a connected network, and whether it is Wi-Fi, from the
 * connectivity service's active network; the forms without a context use the application context.
 * checkNetwork turns a missing network into an ApiException so a request can fail before it is
 * sent, while showNetworkError only shows the same message as a toast.
 */
package com.weldalin.mzcz.mvp.model.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellarel.fdroid.exception.ApiException;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;

/** The device's network state; the forms without a context use the application's. */
public final class NetworkUtils {

    /** The code of the {@link ApiException} that {@link #checkNetwork()} throws. */
    private static final int CODE_NO_NETWORK = -3;

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(app());
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Null info means there is no active network or no connectivity service; a network that
        // exists but is not yet connected also counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Fails before a request when there is no network. */
    public static void checkNetwork() throws ApiException {
        Context context = app();
        if (!isNetworkAvailable(context)) {
            throw new ApiException(CODE_NO_NETWORK, context.getString(R.string.network_unavailable));
        }
    }

    public static void showNetworkError(Context context) {
        ToastUtils.show(context, context.getString(R.string.network_unavailable));
    }

    /**
     * Returns null for a null context or a missing service, so callers only have to test one null.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static Context app() {
        return com.sellarel.fdroid.mvp.AppDelegate.getApplication();
    }
}
