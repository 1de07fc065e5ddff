/* Stand-in for JPush (cn.jpush.android), which is not served and needs Jiguang's push servers: no push arrives from
 * outside; a broadcast with the JPush actions below is handed to the receiver as the SDK would. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Told when the push service woke the app (extra "1": the wake type). */
public abstract class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(intent.getIntExtra("1", 0));
    }

    public void onWake(int wakeType) {
    }
}
