package com.weldalin.mzcz.appupdate;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.FileDownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.f0;
import okhttp3.h0;
import okhttp3.j0;
import okhttp3.j_2;
import okhttp3.k;
import okhttp3.k0;

/**
 * 升级更新实现
 */
public class UpdateHttpManager implements c.q.a.h.c_2 {

    /**
     * Holds only the latest download call; cancelling always targets that one.
     */
    private j_2 call;
    
    @Override
    public void a(@NonNull String url, @NonNull Map<String, Object> params, @NonNull c.q.a.h.c_2.a callback) {
        // Plain GET to the url; params are not sent.
        h0 request = new h0.a().b(url).a();
        // The check uses the shared app client, while downloads build their own client.
        j_2 call = MzczApiService.getInstance().getOkHttpClient().a(request);
        call.a(new k() {
            @Override
            public void a(@NonNull j_2 call, @NonNull j0 response) throws IOException {
                k0 body = response.a();
                if (body != null) {
                    callback.a(body.j());
                } else {
                    // A missing body is reported as an error instead of passing null on.
                    callback.onError(new Exception("body is null"));
                }
            }
    
            @Override
            public void a(@NonNull j_2 call, @NonNull IOException e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void b(@NonNull String url, @NonNull Map<String, Object> params, @NonNull c.q.a.h.c_2.a callback) {
        // 暂不实现
    }

    @Override
    public void a(@NonNull String url, @NonNull String targetPath, @NonNull String apkName, @NonNull c.q.a.h.c_2.b_2 callback) {
        h0 request = new h0.a().b(url).a();
        // Each download gets a new client, separate from the shared one.
        f0 okHttpClient = new f0();
        call = okHttpClient.a(request);
        call.a(new FileDownloadCallback(targetPath, apkName) {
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
                callback.a(progress, total);
            }

            @Override
            public void onSuccess(@NonNull File file) {
                callback.a(file);
            }
        });
    }

    @Override
    public void a(@NonNull String url) {
        if (call != null && !call.V()) {
            call.cancel();
        }
    }
}
