/* Stand-in for JPush (cn.jpush.android), which is not served and needs Jiguang's push servers: no push arrives from
 * outside; a broadcast with the JPush actions below is handed to the receiver as the SDK would. */
package cn.jpush.android.api;

/** A notification shown by the push service. */
public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
