/* Stand-in for Tencent X5 WebView (com.tencent.smtt), which is not served and downloads its core from Tencent: it hands
 * on to android.webkit.WebView, as X5 itself does when its core is missing. */
package com.tencent.smtt.export.external.extension.interfaces;

/** The X5 core's extras; there is no X5 core here, so no WebView has one. */
public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
