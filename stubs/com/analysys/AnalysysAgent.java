/* Stand-in for the Analysys (com.analysys) analytics SDK, which is not served and needs its server: events and
 * profile properties are written to the log of this device instead of being uploaded. */
package com.analysys;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AnalysysAgent {
    private static final String TAG = "AnalysysAgent";
    private static AnalysysConfig config;
    private static String distinctId;

    public static void setDebugMode(Context context, int mode) {
    }

    public static void setVisitorDebugURL(Context context, String url) {
    }

    public static void setVisitorConfigURL(Context context, String url) {
    }

    /**
     * The address is ignored in this stub, while the Analysys SDK sends its events to the server
     * this call names; here they only reach the log.
     */
    public static void setUploadURL(Context context, String url) {
    }

    public static void init(Context context, AnalysysConfig analysysConfig) {
        config = analysysConfig;
    }

    public static void alias(Context context, String aliasId) {
        distinctId = aliasId;
    }

    public static void profileSet(Context context, Map<String, Object> properties) {
        Log.d(TAG, "profile " + distinctId + " " + properties);
    }

    public static void setPushID(Context context, String provider, String pushId) {
        Log.d(TAG, "push id " + provider + " " + pushId);
    }

    public static void trackCampaign(Context context, String campaign, boolean isClick) {
        Log.d(TAG, "campaign " + campaign + " click=" + isClick);
    }

    public static void track(Context context, String eventName, Map<String, Object> properties) {
        Log.d(TAG, "event " + eventName + " " + properties);
    }

    public static void pageView(Context context, String pageName, Map<String, Object> properties) {
        Log.d(TAG, "page " + pageName + " " + properties);
    }
}
