/* Stand-in for Umeng U-Share / U-App / common (com.umeng), which is not served and needs Umeng's servers and the
 * WeChat, QQ and Weibo apps, none of which are on this device: sign-in and sharing answer "app not installed". */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** The app keys per platform, kept for the platforms' SDKs (absent here). */
public class PlatformConfig {
    private static final Map<String, String[]> CONFIGS = new HashMap<>();

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put("qq", new String[]{appId, appKey});
    }

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CONFIGS.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }
}
