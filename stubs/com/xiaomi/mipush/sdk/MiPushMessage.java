/* Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which is not served and needs Xiaomi's push service on a Xiaomi
 * device: nothing registers and no message arrives. */
package com.xiaomi.mipush.sdk;

/** A pushed message; notified: shown as a notification. */
public class MiPushMessage implements java.io.Serializable {
    private String content;
    private boolean notified;

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
