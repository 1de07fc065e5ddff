/* Stand-in for Tencent X5 WebView (com.tencent.smtt), which is not served and downloads its core from Tencent: it hands
 * on to android.webkit.WebView, as X5 itself does when its core is missing. */
package com.tencent.smtt.sdk;

/** Web storage of the WebViews: the system one. */
public class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
