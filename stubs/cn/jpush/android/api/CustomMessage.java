/* Stand-in for JPush (cn.jpush.android), which is not served and needs Jiguang's push servers: no push arrives from
 * outside; a broadcast with the JPush actions below is handed to the receiver as the SDK would. */
package cn.jpush.android.api;

/** A custom (in-app) message. */
public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;
}
