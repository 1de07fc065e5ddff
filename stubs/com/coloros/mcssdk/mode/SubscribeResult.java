/* Stand-in for OPPO / ColorOS Push (com.coloros.mcssdk), which is not served and needs OPPO's push service on an OPPO
 * device: registering answers with a failure code. */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private String content;
    private String subscribeId;

    public String getContent() {
        return content;
    }

    public String getSubscribeId() {
        return subscribeId;
    }
}
