/*
 * Creates and configures SDK WebViews and can route their resource loads through a local web
 * cache. createScrollWebView builds a ScrollWebView and passes it to configure, which sets
 * JavaScript, storage, zoom and mixed-content options and installs CacheWebViewClient with the
 * cache flag from isCacheEnabled. When caching is on, the client hands each request to
 * WebViewCacheInterceptorInst; the two wrapper classes convert between the SDK request and
 * response types and the android.webkit types the interceptor uses. loadUrlWithCache and
 * postUrlWithCache start a page load and then notify the same interceptor.
 */
package com.weldalin.mzcz.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.widget.ScrollWebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 加载H5工具类
 */
public class WebViewUtils {

    /**
     * 缓存策略
     * 夜间模式 不缓存
     */
    public static boolean isCacheEnabled() {
        // The flag is read once when a view is configured, so switching theme later does not
        // change caching for a view that already exists.
        return !ThemeHelper.isNightMode();
    }

    /**
     * 新建 WebView
     */
    public static @Nullable ScrollWebView createScrollWebView(Context context) {
        return createScrollWebView(context, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 新建 WebView
     */
    public static @Nullable ScrollWebView createScrollWebView(Context context, ViewGroup.LayoutParams lp) {
        // Any exception during construction or configuration is printed, reported through
        // MobclickAgent and turned into a null return, so callers must handle null.
        try {
            ScrollWebView webView = new ScrollWebView(context);
            if (lp != null) webView.setLayoutParams(lp);
            return configure(webView, isCacheEnabled());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
            return null;
        }
    }

    /**
     * 配置
     * @param webView 将要配置的视图
     * @param cacheEnabled 缓存策略，夜间模式 false
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static <T extends WebView> T configure(WebView webView, boolean cacheEnabled) {
        // 取消滚动条
        IX5WebViewExtension ext = webView.getX5WebViewExtension();
        // getX5WebViewExtension may return null, and then the scrollbar setting is skipped.
        if (ext != null) ext.setScrollBarFadingEnabled(false);

        // 取消滚动过度
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 启动JS
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled and the searchBoxJavaBridge_ interface is removed right after it,
        // before any page is loaded.
        settings.setJavaScriptEnabled(true);
        // 移除有安全隐患的JS接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 支持file
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // File URLs may reach the file system, but the two settings above stop their scripts from
        // reading other files or other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // 支持放大缩小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 不显示webview缩放按钮
        settings.setDisplayZoomControls(false);
        // 字体不随系统字体放大缩小
        settings.setTextZoom(100);
        // The mixed-content setting exists from API 21, but this check requires a level above
        // LOLLIPOP (22 or later), so on 21 the WebView keeps its default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0); // 允许https加载http
        }
        // 不使用 WebView 自身缓存
        settings.setCacheMode(2);
        // 设置 User-Agent
        settings.setUserAgentString(settings.getUserAgentString() + "");
        // 事件
        webView.setWebViewClient(new CacheWebViewClient(cacheEnabled));
        // Unchecked cast: the caller's T must match the runtime class of webView, or a
        // ClassCastException appears at the call site.
        return (T) webView;
    }

    private static class CacheWebViewClient extends WebViewClient {

        private boolean cacheEnabled;

        CacheWebViewClient(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL itself after DeepLinkUtils has
            // handled it; false lets the WebView load it normally.
            if (url != null && url.startsWith("")) {
                DeepLinkUtils.openUrl(view.getContext(), url);
                return true;
            }
            return false;
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // With caching on, the interceptor's android.webkit response is wrapped for the SDK; a
            // null from it stays null, which is the WebViewClient signal for not intercepting.
            if (cacheEnabled) {
                return WebResourceResponseWrapper.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (cacheEnabled) {
                // The SDK request is wrapped as an android.webkit request so the interceptor can
                // read its method, headers and URL.
                WebResourceRequestWrapper requestWrapper = WebResourceRequestWrapper.wrap(request);
                return WebResourceResponseWrapper.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(requestWrapper));
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }

    /**
     * ren.yale.android.cachewebviewlib 需要装换
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class WebResourceRequestWrapper implements android.webkit.WebResourceRequest {

        private WebResourceRequest request;

        private WebResourceRequestWrapper(WebResourceRequest request) {
            this.request = request;
        }

        public static WebResourceRequestWrapper wrap(WebResourceRequest request) {
            return new WebResourceRequestWrapper(request);
        }

        @Override
        public String getMethod() {
            return request.getMethod();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return request.getRequestHeaders();
        }

        @Override
        public Uri getUrl() {
            return request.getUrl();
        }

        @Override
        public boolean hasGesture() {
            return request.hasGesture();
        }

        @Override
        public boolean isForMainFrame() {
            return request.isForMainFrame();
        }

        @Override
        public boolean isRedirect() {
            return request.isRedirect();
        }
    }

    /**
     * ren.yale.android.cachewebviewlib 需要装换
     */
    public static class WebResourceResponseWrapper extends WebResourceResponse {

        private android.webkit.WebResourceResponse response;

        /**
         * Only the overridden getters expose the wrapped response's data; the superclass fields
         * stay at their no-argument defaults.
         */
        private WebResourceResponseWrapper(android.webkit.WebResourceResponse response) {
            this.response = response;
        }

        public static WebResourceResponseWrapper wrap(android.webkit.WebResourceResponse response) {
            // Mapping null to null keeps a cache miss meaning "not intercepted" instead of
            // producing an empty response.
            if (response == null) return null;
            return new WebResourceResponseWrapper(response);
        }

        @Override
        public InputStream getData() {
            return response.getData();
        }

        @Override
        public String getEncoding() {
            return response.getEncoding();
        }

        @Override
        public String getMimeType() {
            return response.getMimeType();
        }

        @Override
        @RequiresApi(21)
        public String getReasonPhrase() {
            return response.getReasonPhrase();
        }

        @Override
        @RequiresApi(21)
        public Map<String, String> getResponseHeaders() {
            return response.getResponseHeaders();
        }

        @Override
        @RequiresApi(api = 21)
        public int getStatusCode() {
            return response.getStatusCode();
        }
    }

    /**
     * 通用 loadUrl 增加缓存
     */
    public static void loadUrlWithCache(WebView webView, String url) {
        // The page is loaded first, and then the interceptor gets the same URL with the view's
        // current user agent.
        webView.loadUrl(url);
        WebViewCacheInterceptorInst.getInstance().loadUrl(url, webView.getSettings().getUserAgentString());
    }

    public static void postUrlWithCache(WebView webView, String url, byte[] postData) {
        // postData goes only to the WebView; the interceptor is told just the URL and the user
        // agent.
        webView.postUrl(url, postData);
        WebViewCacheInterceptorInst.getInstance().loadUrl(url, webView.getSettings().getUserAgentString());
    }

    /**
     * 转义单引号
     */
    public static String escapeQuotes(String value) {
        // Backslash-escapes single quotes for use inside a single-quoted JavaScript string, so
        // it's becomes it\'s; value must not be null.
        return value.replace("'", "\\'");
    }

}
