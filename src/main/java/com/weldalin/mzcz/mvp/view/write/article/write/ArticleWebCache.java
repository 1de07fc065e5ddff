/*
 * Keeps one process-wide WebView resource cache for the article pages and routes page requests
 * through it. getInstance builds the interceptor on first use. interceptUrl and interceptRequest
 * hand requests to it, setPageUserAgent passes it a page's user agent, and getCacheFile maps a URL
 * to a path in its cache folder.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.weldalin.mzcz.base.BaseApp;

import java.io.File;

import okio.ByteString;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewRequestInterceptor;

/**
 * 文章编辑器WebView缓存
 */
public class ArticleWebCache {
    private WebViewRequestInterceptor cache;

    public static ArticleWebCache getInstance() {
        // The JVM initializes Holder only once, on the first call here, so the builder in the
        // constructor runs a single time.
        return Holder.INSTANCE;
    }

    public WebResourceResponse interceptUrl(String url) {
        return cache.interceptRequest(url);
    }

    private ArticleWebCache() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(BaseApp.getInstance());
        // 500 * 1024 * 1024 = 524,288,000 bytes. The product still fits in an int and is then
        // widened to long.
        builder.setCachePath(new File(BaseApp.getInstance().getCacheDir(), "article"))
                .setCacheSize((long) (500 * 1024 * 1024))
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(30)
                .setDebug(false);
        cache = builder.build();
    }

    public File getCacheFile(String url) {
        // A null or empty URL returns null.
        if (TextUtils.isEmpty(url))
            return null;
        // The name is the 32-character lowercase hex MD5 of the URL's UTF-8 bytes, and ".1" is
        // appended to it. The file is only named here; nothing checks that it exists.
        String fileName = ByteString.encodeUtf8(url).md5().hex();
        return new File(cache.getCachePath().getAbsolutePath(), fileName + ".1");
    }

    public WebResourceResponse interceptRequest(WebResourceRequest webResourceRequest) {
        return cache.interceptRequest(webResourceRequest);
    }

    public void setPageUserAgent(String url, String ua) {
        cache.loadUrl(url, ua);
    }

    private static class Holder {
        private static final ArticleWebCache INSTANCE = new ArticleWebCache();
    }
}
