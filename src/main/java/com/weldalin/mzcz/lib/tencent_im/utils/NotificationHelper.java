/*
 * Posts system notifications for incoming chat messages and for spelling-room events through the
 * platform NotificationManager. On Android O and later, each method creates its channel on first
 * use and reuses it afterwards: the chat channel has high importance and a badge, the spelling
 * channel minimum importance and no badge. Tapping a chat notification opens the single or group
 * chat screen for that conversation; spelling notifications carry text only.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.room.RoomController;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

public class NotificationHelper {

    public static void showChatNotification(TIMConversation conversation, int requestCode, long unReadCount, String title, String content){
        // While the spelling controller has started or a room is running, chat notifications are
        // suppressed entirely: the method returns before touching the notification manager.
        if(SpellingController.getInstance().isStarted()){
            return;
        }
        if (RoomController.isRunning()) {
            return;
        }

        Context context = BaseApp.getInstance();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Checking for the channel first means it is created only once. Later calls reuse the
            // existing channel, so changing the importance here would not affect devices where the
            // channel already exists.
            if (notificationManager.getNotificationChannel("chat") == null) {
                NotificationChannel mChannel = new NotificationChannel("chat", "聊天",
                        NotificationManager.IMPORTANCE_HIGH);
                mChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(context, "chat");
        } else {
            // Below Android O the platform does not use channel ids, so "default" only satisfies
            // the builder constructor.
            builder = new NotificationCompat.Builder(context, "default");
        }

        Intent intent = new Intent();
        String peer = conversation.getPeer();
        // For a C2C conversation the peer is passed as "p_u" to SingleChatActivity. Every other
        // conversation type is treated as a group, and its peer is passed as "groupId".
        if (conversation.getType() == TIMConversationType.C2C) {
            intent.setClass(context, SingleChatActivity.class);
            intent.putExtra("p_u", peer);
        } else {
            intent.setClass(context, GroupChatActivity.class);

            intent.putExtra("groupId", peer);
        }

        // The notification id is used as the request code, so each notification keeps its own
        // PendingIntent and extras. FLAG_UPDATE_CURRENT refreshes the extras when the same id is
        // posted again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An unread count above one is appended to the title: title "Group" with 3 unread shows
        // "Group(3条未读消息)". With 0 or 1 unread, only the title is shown.
        builder.setContentTitle(unReadCount > 1 ? title + "(" + unReadCount + "条未读消息)" : title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).build();
        Notification notify = builder.build();

        // Posting again with the same requestCode replaces the earlier notification instead of
        // adding a second one.
        notificationManager.notify(requestCode, notify);
    }

    public static void showSpellingNotification(String title, String message, String content) {
        int icon = R.drawable.jpush_notification_icon;

        Context context = BaseApp.getInstance();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel("Spelling") == null) {
                String name = "拼字房间";
                NotificationChannel mChannel = new NotificationChannel("Spelling", name,
                        NotificationManager.IMPORTANCE_MIN);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Spelling");
        builder.setAutoCancel(true)
                .setTicker(title)
                .setContentTitle(message)
                .setContentText(content)
                .setSmallIcon(icon);
        Notification notify = builder.build();
        // The fixed id 1 means each new spelling notification replaces the previous one. No
        // content intent is set, so the notification carries only ticker, title and text.
        notificationManager.notify(1, notify);
    }
}
