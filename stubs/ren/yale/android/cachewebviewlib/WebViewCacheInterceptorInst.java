/* Stand-in for CacheWebView (ren.yale.android.cachewebviewlib), which is not served: a plain own version that keeps the
 * static resources a WebView loads (scripts, styles, images, fonts) in a disk folder and serves them from there. */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;

/** The app-wide interceptor; until init it intercepts nothing. */
public class WebViewCacheInterceptorInst implements WebViewRequestInterceptor {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private WebViewRequestInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) interceptor = builder.build();
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptor == null ? null : interceptor.interceptRequest(request);
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }

    @Override
    public void loadUrl(String url, String userAgent) {
        if (interceptor != null) interceptor.loadUrl(url, userAgent);
    }

    @Override
    public File getCachePath() {
        return interceptor == null ? null : interceptor.getCachePath();
    }

    @Override
    public void clearCache() {
        if (interceptor != null) interceptor.clearCache();
    }
}
