/* Stand-in for vivo Push (com.vivo.push), which is not served and needs vivo's push service on a vivo device: turning
 * push on answers with a failure state and there is no reg id. */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** vivo's "push is not supported on this device" state. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public String getRegId() {
        return null;
    }
}
