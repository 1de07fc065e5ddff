/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long bussid;
    private final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }
}
