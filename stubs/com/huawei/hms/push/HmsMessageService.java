/* Stand-in for Huawei HMS Push (com.huawei.hms), which is not served and needs HMS Core on a Huawei device: no token
 * is issued here. */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives HMS messages and tokens; HMS Core sends none here. */
public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
