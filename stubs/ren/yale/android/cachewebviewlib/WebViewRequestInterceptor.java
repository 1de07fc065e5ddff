/* Stand-in for CacheWebView (ren.yale.android.cachewebviewlib), which is not served: a plain own version that keeps the
 * static resources a WebView loads (scripts, styles, images, fonts) in a disk folder and serves them from there. */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;

public interface WebViewRequestInterceptor {
    WebResourceResponse interceptRequest(WebResourceRequest request);

    WebResourceResponse interceptRequest(String url);

    /** The page being loaded and the user agent its resources are fetched with. */
    void loadUrl(String url, String userAgent);

    File getCachePath();

    void clearCache();
}
