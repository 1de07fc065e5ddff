/*
 * Callback contract reporting an upload's start, progress, success, cancellation or error.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

public interface UploadListener {
    void onStart();
    void onProgress(long progress);
    void onSuccess();
    void onCancel();
    void onError(String error);
}
