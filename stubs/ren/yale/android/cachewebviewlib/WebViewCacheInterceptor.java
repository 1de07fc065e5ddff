/* Stand-in for CacheWebView (ren.yale.android.cachewebviewlib), which is not served: a plain own version that keeps the
 * static resources a WebView loads (scripts, styles, images, fonts) in a disk folder and serves them from there. */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Serves GET requests for static resources from the cache folder (file: md5 of the URL + ".1"), fetching and
 * storing them on a miss; anything else is left to the WebView. The folder is emptied when it outgrows its size.
 */
public class WebViewCacheInterceptor implements WebViewRequestInterceptor {
    private static final Set<String> STATIC = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg", "woff", "woff2", "ttf", "otf", "eot"));

    private final File cachePath;
    private final long cacheSize;
    private final OkHttpClient client;
    private volatile String userAgent;
    private volatile String referer;

    private WebViewCacheInterceptor(Builder builder) {
        cachePath = builder.cachePath != null ? builder.cachePath : new File(builder.context.getCacheDir(), "CacheWebViewCache");
        cacheSize = builder.cacheSize;
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) return null;
        return interceptRequest(request.getUrl().toString());
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        if (url == null || !url.startsWith("http")) return null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase(Locale.US);
        if (!STATIC.contains(ext)) return null;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        File file = new File(cachePath, ByteString.encodeUtf8(url).md5().hex() + ".1");
        try {
            // A stored file is served as it is, with no check of its age or the response's HTTP
            // cache headers. CacheWebView keeps responses in OkHttp's HTTP cache, which honours
            // those headers.
            if (!file.isFile()) fetch(url, file);
            InputStream in = new FileInputStream(file);
            return new WebResourceResponse(mime != null ? mime : "application/octet-stream", "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }

    private void fetch(String url, File file) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (userAgent != null) request.header("User-Agent", userAgent);
        if (referer != null) request.header("Referer", referer);
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
            // Once the folder's files add up to more than cacheSize, this stub deletes all of them
            // before storing the new one. CacheWebView's OkHttp disk cache instead evicts its
            // least recently used entries.
            trim();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            if (!tmp.renameTo(file)) throw new IOException("cannot store " + file);
        }
    }

    private void trim() {
        File[] files = cachePath.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        if (total > cacheSize) clearCache();
    }

    @Override
    public void loadUrl(String url, String userAgent) {
        Uri uri = url == null ? null : Uri.parse(url);
        referer = uri == null || uri.getHost() == null ? null : uri.getScheme() + "://" + uri.getHost() + "/";
        this.userAgent = userAgent;
    }

    @Override
    public File getCachePath() {
        return cachePath;
    }

    @Override
    public void clearCache() {
        File[] files = cachePath.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    public static class Builder {
        final Context context;
        File cachePath;
        long cacheSize = 100 * 1024 * 1024;
        long connectTimeoutSecond = 20;
        long readTimeoutSecond = 20;
        boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        /**
         * The debug flag is stored but never read in this stub. In CacheWebView it switches on the
         * library's logging.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public WebViewRequestInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
