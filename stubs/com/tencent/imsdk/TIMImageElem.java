/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
