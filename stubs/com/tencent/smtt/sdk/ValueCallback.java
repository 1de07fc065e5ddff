/* Stand-in for Tencent X5 WebView (com.tencent.smtt), which is not served and downloads its core from Tencent: it hands
 * on to android.webkit.WebView, as X5 itself does when its core is missing. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
