package com.weldalin.mzcz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Unique ids: a new one per call (sync batches, records), and one fixed id of this installation.
 */
public class IdGenerator {
    private static String deviceId;

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String nextId() {
        return generate();
    }

    /** Made once and kept in the app's preferences, so it stays the same until the app data is cleared. */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences prefs = com.sellarel.fdroid.mvp.AppDelegate.getApplication().getSharedPreferences("id_generator", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                deviceId = generate();
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }
}
