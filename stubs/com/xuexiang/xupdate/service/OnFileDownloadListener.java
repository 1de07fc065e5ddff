/* Stand-in for XUpdate (com.xuexiang.xupdate), which is not served: a plain own version of its check / prompt /
 * download / install flow over the app's own http service, parser and prompter. */
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    /** @return whether to install the downloaded apk */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
