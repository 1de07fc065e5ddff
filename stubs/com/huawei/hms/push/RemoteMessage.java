/* Stand-in for Huawei HMS Push (com.huawei.hms), which is not served and needs HMS Core on a Huawei device: no token
 * is issued here. */
package com.huawei.hms.push;

/** A push message: its data and its notification, if any. */
public class RemoteMessage {
    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
