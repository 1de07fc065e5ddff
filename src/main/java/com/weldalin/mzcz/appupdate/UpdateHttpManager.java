/*
 * Serves XUpdate's HTTP needs with OkHttp: asyncGet fetches the version-check response, download
 * saves the APK, and cancelDownload stops the last download that was started. The version check
 * uses the app's shared OkHttpClient. Each download builds a new client and keeps its Call in a
 * field, which is the state cancelDownload reads. Both requests are enqueued, so their results
 * reach XUpdate's callbacks on OkHttp worker threads.
 */
package com.weldalin.mzcz.appupdate;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.FileDownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 升级更新实现
 */
public class UpdateHttpManager implements IUpdateHttpService {

    /**
     * Holds the most recent download call; each new download replaces it.
     */
    private Call call;
    
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull IUpdateHttpService.Callback callback) {
        // Only the URL is requested; the params map is not read.
        Request request = new Request.Builder().url(url).build();
        Call call = MzczApiService.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    // string() reads the whole body into memory; an empty body still counts as
                    // success, and only a missing body is reported as an error.
                    callback.onSuccess(body.string());
                } else {
                    callback.onError(new Exception("body is null"));
                }
            }
    
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull IUpdateHttpService.Callback callback) {
        // 暂不实现
    }

    @Override
    public void download(@NonNull String url, @NonNull String targetPath, @NonNull String apkName, @NonNull IUpdateHttpService.DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        call = okHttpClient.newCall(request);
        // Each FileDownloadCallback event is passed unchanged to XUpdate's DownloadCallback.
        call.enqueue(new FileDownloadCallback(targetPath, apkName) {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(@NonNull Exception e) {
                callback.onError(e);
            }

            @Override
            public void onProgress(float progress, long total) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onSuccess(@NonNull File file) {
                callback.onSuccess(file);
            }
        });
    }

    @Override
    public void cancelDownload(@NonNull String url) {
        // The url argument is not used: the last download call started is cancelled, and a call
        // that is already cancelled is left alone.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
