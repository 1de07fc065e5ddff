/*
 * Process-wide static store for the chat user's id and signature; both are null until set.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

public class ImSession {
    private static String userId;
    private static String userSig;

    public static String getUserId() {
        return userId;
    }

    public static String getUserSig() {
        return userSig;
    }

    public static void setUserId(String userId) {
        ImSession.userId = userId;
    }

    public static void setUserSig(String userSig) {
        ImSession.userSig = userSig;
    }
}
