/*
 * Registers with the phone maker's push service, chosen by device brand, and hands the resulting
 * token to the Tencent IM SDK as its offline push token. Tokens arrive through setPushToken, from
 * the Huawei fetch thread, the vivo callback or outside callers, and login state arrives through
 * setLoggedIn. Both of these call pushTokenToTim, which uploads only when a token exists and a
 * user is logged in. tokenSet records a successful upload and is cleared on logout, so each login
 * uploads once.
 */
package com.weldalin.mzcz.lib.push;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.weldalin.mzcz.constant.AppConstants;
import com.weldalin.mzcz.lib.push.coloros.ColorOsPushListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.utils.IMFunc;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import common.helper.app.util.Logger;
import com.huawei.agconnect.config.AGConnectServicesConfig;

public class ThirdPushTokenManager {
    private static final String TAG = "ThirdPushTokenMgr";

    private static class InstanceHolder {
        private static final ThirdPushTokenManager INSTANCE = new ThirdPushTokenManager();
    }

    /**
     * Latest token from any vendor; each setPushToken call overwrites it.
     */
    private String pushToken;
    private boolean tokenSet = false, loggedIn = false;

    private String getPushToken() {
        return pushToken;
    }

    /**
     * Uploads at most once per login. It is skipped when already set, when the token is empty, or
     * when logged out. A skipped upload is tried again on the next setPushToken call or on
     * login.
     */
    private void pushTokenToTim() {
        if (tokenSet) {
            QLog.i(TAG, "setPushTokenToTIM mIsTokenSet true, ignore");
            return;
        }
        String thirdToken = getInstance().getPushToken();
        if (TextUtils.isEmpty(thirdToken)) {
            QLog.i(TAG, "setPushTokenToTIM third token is empty");
            tokenSet = false;
            return;
        }
        if (!loggedIn) {
            QLog.i(TAG, "setPushTokenToTIM not login, ignore");
            return;
        }

        // The brand picks the IM business id for the token; a brand outside these five returns
        // with nothing uploaded and tokenSet left false.
        TIMOfflinePushToken token;
        if (IMFunc.isBrandXiaoMi()) {
            token = new TIMOfflinePushToken(AppConstants.XIAOMI_PUSH_BUSINESS_ID, thirdToken);
        } else if (IMFunc.isBrandHuawei()) {
            token = new TIMOfflinePushToken(AppConstants.HUAWEI_PUSH_BUSINESS_ID, thirdToken);
        } else if (IMFunc.isBrandMeizu()) {
            token = new TIMOfflinePushToken(AppConstants.MEIZU_PUSH_BUSINESS_ID, thirdToken);
        } else if (IMFunc.isBrandOppo()) {
            token = new TIMOfflinePushToken(AppConstants.OPPO_PUSH_BUSINESS_ID, thirdToken);
        } else if (IMFunc.isBrandVivo()) {
            token = new TIMOfflinePushToken(AppConstants.VIVO_PUSH_BUSINESS_ID, thirdToken);
        } else {
            return;
        }

        // The result arrives later in the callback: success marks the token as set, and failure
        // clears the flag so the next setPushToken or login tries again.
        TIMManager.getInstance().setOfflinePushToken(token, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                tokenSet = false;
                Logger.log("离线推送配置失败 TIMOfflinePushToken  onError:" + i + "---s:" + s);
            }

            @Override
            public void onSuccess() {
                tokenSet = true;
                Logger.log("离线推送配置成功 TIMOfflinePushToken  onSuccess");
            }
        });
    }

    public static ThirdPushTokenManager getInstance() {
        return ThirdPushTokenManager.InstanceHolder.INSTANCE;
    }

    private void fetchHuaweiToken(FragmentActivity activity) {
        final FragmentActivity finalActivity = activity;
        Log.i(TAG, "get token: begin");
        // The HMS getToken call blocks on network I/O, so it runs on its own thread and passes the
        // token back through setPushToken from that thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The app id comes from the AppGallery Connect config under client/app_id; an
                    // empty token is dropped and a failure is only logged.
                    String appId = AGConnectServicesConfig.fromContext(finalActivity).getString("client/app_id");
                    final String token = HmsInstanceId.getInstance(finalActivity).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        Log.i(TAG, "get token:" + token);
                        setPushToken(token);
                    }
                } catch (Exception ex) {
                    Log.i(TAG, "getToken failed, " + ex);
                }
            }
        }.start();
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        // Logging out clears tokenSet so the next login uploads again; logging in tries the upload
        // with whatever token is already stored.
        if (!loggedIn) {
            tokenSet = false;
        } else {
            pushTokenToTim();
        }
    }

    public void setPushToken(String token) {
        pushToken = token;
        pushTokenToTim();
    }

    public void register(FragmentActivity activity) {
        // Each brand branch only starts registration; Huawei and vivo hand their tokens back
        // through setPushToken here, and other brands get no registration at all.
        if (IMFunc.isBrandXiaoMi()) {
            MiPushClient.checkManifest(activity);
            MiPushClient.registerPush(activity, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        } else if (IMFunc.isBrandHuawei()) {
            fetchHuaweiToken(activity);
        } else if (IMFunc.isBrandOppo()) {
            com.coloros.mcssdk.PushManager.getInstance().register(activity, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new ColorOsPushListener());
        } else if (IMFunc.isBrandMeizu()) {
            PushManager.register(activity, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        } else if (IMFunc.isBrandVivo()) {
            Logger.log("vivo 离线推送");
            PushClient.getInstance(activity).initialize();
            // turnOnPush reports its result asynchronously; only the success state reads the
            // registration id and stores it as the push token.
            PushClient.getInstance(activity).turnOnPush(state -> {
                // state 为 0 表示成功
                if (state == 0) {
                    String regId = PushClient.getInstance(activity).getRegId();
                    Logger.log("vivopush open vivo push success regId = " + regId);
                    setPushToken(regId);
                } else {
                    Logger.log("vivopush open vivo push fail state = " + state);
                }
            });
        }
    }

}
