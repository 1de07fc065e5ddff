package com.weldalin.mzcz.mvp.view.write.article.write;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.weldalin.mzcz.base.BaseApp;

import java.io.File;

import okio.ByteString;

import ren.yale.android.cachewebviewlib.g_2;
import ren.yale.android.cachewebviewlib.i_2;

/**
 * 文章编辑器WebView缓存
 */
public class ArticleWebCache {
    private i_2 cache;

    public static ArticleWebCache getInstance() {
        return Holder.INSTANCE;
    }

    public WebResourceResponse interceptUrl(String url) {
        // The result is passed to the caller unchanged.
        return cache.b(url);
    }

    private ArticleWebCache() {
        g_2.b_2 builder = new g_2.b_2(BaseApp.getInstance());
        // 500 * 1024 * 1024 = 524,288,000 is computed in int before the cast. It fits below
        // Integer.MAX_VALUE (2,147,483,647).
        builder.a(new File(BaseApp.getInstance().getCacheDir(), "article"))
                .a((long) (500 * 1024 * 1024))
                .b(30)
                .c(30)
                .b(false);
        cache = builder.a();
    }

    public File getCacheFile(String url) {
        // An empty or null url gives null instead of a file.
        if (TextUtils.isEmpty(url))
            return null;
        // The name is the 32-character lowercase hex MD5 of the UTF-8 URL, and ".1" is appended.
        String fileName = ByteString.encodeUtf8(url).md5().hex();
        return new File(cache.b().getAbsolutePath(), fileName + ".1");
    }

    public WebResourceResponse interceptRequest(WebResourceRequest webResourceRequest) {
        return cache.a(webResourceRequest);
    }

    public void setPageUserAgent(String url, String ua) {
        cache.a(url, ua);
    }

    private static class Holder {
        /**
         * The JVM initializes Holder only once, on the first getInstance() call.
         */
        private static final ArticleWebCache INSTANCE = new ArticleWebCache();
    }
}
