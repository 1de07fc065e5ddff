/*
 * Installs a process-wide HttpResponseCache of up to 128 MB in the "http" folder under the app
 * cache directory; if install throws IOException, the trace is printed and the app continues
 * without the cache.
 */
package com.weldalin.mzcz.h.httpcache;

import android.net.http.HttpResponseCache;

import com.weldalin.mzcz.account.AppStorage;

import java.io.File;
import java.io.IOException;

public class HttpCacheInstaller {
    public static void installHttpCache() {
        File httpCacheDir = new File(AppStorage.getCacheDir2(), "http");
        long httpCacheSize = 128 * 1024 * 1024; // 128 MB
        try {
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
