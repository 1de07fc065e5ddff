package com.weldalin.mzcz.constant;

/**
 * Business ids the IM service gives each vendor's offline-push certificate (Huawei, Xiaomi, Oppo,
 * Meizu, vivo). They come from the IM console of a real deployment; these are placeholders.
 */
public class AppConstants {
    public static final long notifyIdOne = 1L;
    public static final long notifyIdTwo = 2L;
    public static final long notifyIdThree = 3L;
    public static final long notifyIdFour = 4L;
    public static final long startTimeMillis = 5L;
}
