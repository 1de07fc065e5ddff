/* Stand-in for Tencent X5 WebView (com.tencent.smtt), which is not served and downloads its core from Tencent: it hands
 * on to android.webkit.WebView, as X5 itself does when its core is missing. */
package com.tencent.smtt.sdk;

/** Settings of a WebView, handed on to the system WebView's settings. */
public class WebSettings {
    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    /** The system WebView no longer takes a render priority. */
    public void setRenderPriority(RenderPriority priority) {
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        settings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        settings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    /** The system WebView dropped the application cache (API 33). */
    public void setAppCacheEnabled(boolean flag) {
    }

    /** The system WebView no longer saves passwords. */
    public void setSavePassword(boolean save) {
    }

    public void setSaveFormData(boolean save) {
        settings.setSaveFormData(save);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void setMixedContentMode(int mode) {
        settings.setMixedContentMode(mode);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }
}
