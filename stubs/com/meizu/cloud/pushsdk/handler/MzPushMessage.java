/* Stand-in for Meizu Push (com.meizu.cloud.pushsdk), which is not served and needs Meizu's push service on a Meizu
 * device: registering gives no push id. */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String title;
    private String content;
    private String selfDefineContentString;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelfDefineContentString(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }
}
