package com.weldalin.mzcz.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.type.H5;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.common.web.WebConfig;
import com.weldalin.mzcz.mvp.view.community.vip.VipBuyActivity;

import java.util.Map;

public class WebRouter {
    /**
     * resolveUrl replaces this placeholder with the H5 base URL. The encoded form is the same
     * token with each '%' percent-encoded.
     */
    public static final String H5_TOKEN         = "%H5%";
    public static final String H5_TOKEN_ENCODED = "%25H5%25";

    public static void openHelp(Context context) {
        DeepLinkUtils.openUrl(context, "mzcz://help");
    }

    public static void openMsTask(Context context) {
        DeepLinkUtils.openUrl(context, "mzcz://ms_task");
    }

    public static void openRoute(Context context, @H5 String subPath) {
        switch (subPath) {
            case "/personal/buyVip":
                VipBuyActivity.start(context);
                break;
            case "/personal/level":
                WebConfig config = new WebConfig();
                config.fullscreen = true;
                config.titleBarStyle = 1;
                WebActivity.start(context, "https://share.example/member/#/grade/", config);
                break;
            // Any other sub-path opens as a local H5 page with no arguments.
            default:
                openH5Page(context, subPath, null);
        }
    }

    public static void openH5Page(Context context, @H5 String path, @Nullable Map<String, String> args) {
        StringBuilder deepLinkArgs = new StringBuilder();
        StringBuilder webArgs = new StringBuilder(getH5BaseUrl() + path + ".html");
        // Each argument goes into both strings: into the page URL's query, and again, unencoded,
        // after the encoded url parameter. The trailing '&' left by the loop is then removed from
        // both.
        if (args != null && !args.isEmpty()) {
            deepLinkArgs.append("&");
            webArgs.append("?");
            for (Map.Entry<String, String> entry : args.entrySet()) {
                deepLinkArgs.append(entry.getKey());
                deepLinkArgs.append("=");
                deepLinkArgs.append(entry.getValue());
                deepLinkArgs.append("&");
                webArgs.append(entry.getKey());
                webArgs.append("=");
                webArgs.append(entry.getValue());
                webArgs.append("&");
            }
            deepLinkArgs.deleteCharAt(deepLinkArgs.length() - 1);
            webArgs.deleteCharAt(webArgs.length() - 1);
        }
        DeepLinkUtils.openUrl(context, "mzcz://url?url=" + Uri.encode(webArgs.toString()) + deepLinkArgs);
    }

    /**
     * 转换Web视图支持打开的地址
     *
     * @param url 页面地址
     */
    public static String resolveUrl(String url) {
        // The plain token is checked before the encoded one, and every occurrence of the matched
        // token is replaced.
        String token = url.contains(H5_TOKEN) ?
                H5_TOKEN : (url.contains(H5_TOKEN_ENCODED) ? H5_TOKEN_ENCODED : null);
        if (token != null) {
            url = url.replace(token, getH5BaseUrl());
            Uri uri = Uri.parse(url);
            String deepUrl = uri.getQueryParameter("url");
            if (deepUrl == null) {
                return url;
            }

            if (deepUrl.contains("/personal/buyVip")) { // 购买会员链接
                url = uri.buildUpon().authority("vip_buy").build().toString();
            }
        } else {
            // url 格式跳转
            if (url.startsWith("http")) {
                // The "http" prefix also matches https addresses. Any other URL without the token
                // is returned unchanged.
                url = WebConfig.buildUrl(url);
            }
        }
        return url;
    }

    /**
     * H5页面根地址（本地资源）
     */
    public static String getH5BaseUrl() {
        return "file:///android_asset/web/html";
    }
}
