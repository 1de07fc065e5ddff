/*
 * Streams a successful OkHttp response body into the file dir/name and reports what happens
 * through four abstract hooks that a subclass implements. Start is reported when the callback is
 * constructed. After that, a network failure, a bad response or a write error goes to onError.
 * Otherwise progress reports arrive while the body is copied, followed by one onSuccess.
 */
package com.weldalin.mzcz.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a downloaded response body as dir/name, reporting start, progress (0..1 of the total
 * length), the saved file or the error.
 */
public abstract class FileDownloadCallback implements Callback {
    private final String dir;
    private final String name;

    public FileDownloadCallback(String dir, String name) {
        this.dir = dir;
        this.name = name;
        onStart();
    }

    public abstract void onStart();

    public abstract void onError(@NonNull Exception e);

    public abstract void onProgress(float progress, long total);

    public abstract void onSuccess(@NonNull File file);

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        onError(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        ResponseBody body = response.body();
        // An error status or a missing body ends the call here, and the body is closed first so
        // its connection is released.
        if (!response.isSuccessful() || body == null) {
            if (body != null) body.close();
            onError(new IOException("下载失败: HTTP " + response.code()));
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        File file = new File(folder, name);
        // This is -1 when the length is unknown, and then no progress is reported at all.
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // For example, with a total of 16384, progress is 0.5 after the first 8192-byte
                // read.
                if (total > 0) onProgress(done / (float) total, total);
            }
        } catch (IOException e) {
            onError(e);
            return;
        }
        // This is reached only after both streams are closed, so the file is complete.
        onSuccess(file);
    }
}
