/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk.log;

import android.util.Log;

/** The SDK's log: hands on to android.util.Log. */
public class QLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
