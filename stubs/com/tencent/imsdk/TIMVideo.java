/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

public class TIMVideo {
    private String type;
    private long duaration;

    public void setType(String type) {
        this.type = type;
    }

    /** The SDK spells it this way. */
    public void setDuaration(long duaration) {
        this.duaration = duaration;
    }
}
