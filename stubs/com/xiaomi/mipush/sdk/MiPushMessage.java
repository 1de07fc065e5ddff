/* Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which is not served and needs Xiaomi's push service on a Xiaomi
 * device: nothing registers and no message arrives. */
package com.xiaomi.mipush.sdk;

/** A pushed message. */
public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
