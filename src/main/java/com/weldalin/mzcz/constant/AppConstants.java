package com.weldalin.mzcz.constant;

/**
 * Business ids the IM service gives each vendor's offline-push certificate (Huawei, Xiaomi, Oppo,
 * Meizu, vivo). They come from the IM console of a real deployment; these are placeholders.
 */
public class AppConstants {
    public static final long HUAWEI_PUSH_BUSINESS_ID = 1L;
    public static final long XIAOMI_PUSH_BUSINESS_ID = 2L;
    public static final long OPPO_PUSH_BUSINESS_ID = 3L;
    public static final long MEIZU_PUSH_BUSINESS_ID = 4L;
    public static final long VIVO_PUSH_BUSINESS_ID = 5L;
}
