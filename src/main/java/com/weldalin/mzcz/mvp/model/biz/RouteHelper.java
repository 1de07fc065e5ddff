package com.weldalin.mzcz.mvp.model.biz;

import android.content.Context;
import android.net.Uri;

import com.weldalin.mzcz.utils.DeepLinkUtils;

/**
 * 路由跳转
 */
public class RouteHelper {
    public static final String HOST_APP = "app";
    /** 创作 */
    public static final String HOST_WRITE = "write";
    /** 兴趣 */
    public static final String HOST_INTEREST = "interest";

    public static void openUrl(Context context, String host) {
        // host is joined to the scheme as is, with no encoding.
        DeepLinkUtils.openUrl(context, "mzcz://" + host);
    }

    public static void openUrlWithParam(Context context, String host, String key, String value) {
        Uri uri = Uri.parse("mzcz://" + host);
        // appendQueryParameter encodes key and value; a value of "a b" is sent as a%20b.
        uri = uri.buildUpon().appendQueryParameter(key, value).build();
        DeepLinkUtils.openUrl(context, uri.toString());
    }
}
