/*
 * Keeps the current user as a static AnnouncementEvent, reading its info, title and message fields
 * as id, name and avatar. The getters dereference it directly, so they throw NullPointerException
 * unless hasCurrentUser is true.
 */
package com.weldalin.mzcz.mvp.model.biz;

import com.weldalin.mzcz.event.AnnouncementEvent;

/**
 * 用于存放当前用户
 */
public class CurrentUserHolder {
    private static AnnouncementEvent currentUser;

    public static void setCurrentUser(AnnouncementEvent currentUser) {
        CurrentUserHolder.currentUser = currentUser;
    }

    public static String getUserId() {
        return currentUser.info;
    }

    public static String getUserName() {
        return currentUser.title;
    }

    public static boolean hasCurrentUser() {
        return currentUser != null;
    }

    public static String getUserAvatar() {
        return currentUser.message;
    }
    
}
