/* Stand-in for XUpdate (com.xuexiang.xupdate), which is not served: a plain own version of its check / prompt /
 * download / install flow over the app's own http service, parser and prompter. */
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;
import java.util.HashMap;

/** One check: ask the URL, parse the answer, prompt when there is a new version; download and install on request. */
public class UpdateManager implements IUpdateProxy {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String updateUrl;
    private final IUpdatePrompter prompter;
    private UpdateEntity downloading;

    private UpdateManager(Builder builder) {
        context = builder.context;
        updateUrl = builder.updateUrl;
        prompter = builder.prompter;
    }

    public void update() {
        XUpdate x = XUpdate.get();
        if (!x.isInit() || x.httpService == null || x.parser == null || updateUrl == null) return;
        // When wifiOnly is set and the device is not on Wi-Fi, this stub returns without a word,
        // while XUpdate reports a no-Wi-Fi update error to its error listener.
        if (x.wifiOnly && !onWifi()) return;
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    UpdateEntity entity = x.parser.parseJson(result);
                    if (entity != null && entity.isHasUpdate() && prompter != null && !_XUpdate.isShowUpdatePrompter()) {
                        entity.getDownLoadEntity().setCacheDir(x.getApkCacheDir());
                        prompter.showPrompt(entity, UpdateManager.this, new PromptEntity());
                    }
                } catch (Exception e) {
                    Log.e("XUpdate", "cannot parse the update answer", e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed check is only logged here, while XUpdate passes it to its update error
                // listener.
                Log.e("XUpdate", "update check failed", throwable);
            }
        };
        if (x.isGet) x.httpService.asyncGet(updateUrl, new HashMap<>(), callback);
        else x.httpService.asyncPost(updateUrl, new HashMap<>(), callback);
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** Downloads the apk (progress on the main thread); installs it when the listener's onCompleted says so. */
    @Override
    public void startDownload(UpdateEntity entity, OnFileDownloadListener listener) {
        downloading = entity;
        File target = UpdateUtils.getApkFileByUpdateEntity(entity);
        XUpdate.get().httpService.download(entity.getDownloadUrl(), target.getParent(), target.getName(),
                new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        MAIN.post(listener::onStart);
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        MAIN.post(() -> listener.onProgress(progress, total));
                    }

                    @Override
                    public void onSuccess(File file) {
                        MAIN.post(() -> {
                            downloading = null;
                            if (listener.onCompleted(file)) _XUpdate.startInstallApk(context, file, entity.getDownLoadEntity());
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        MAIN.post(() -> {
                            downloading = null;
                            listener.onError(throwable);
                        });
                    }
                });
    }

    @Override
    public void cancelDownload() {
        if (downloading != null) XUpdate.get().httpService.cancelDownload(downloading.getDownloadUrl());
        downloading = null;
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdatePrompter prompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }

        public void update() {
            build().update();
        }
    }
}
