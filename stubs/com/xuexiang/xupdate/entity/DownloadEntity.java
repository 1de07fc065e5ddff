/* Stand-in for XUpdate (com.xuexiang.xupdate), which is not served: a plain own version of its check / prompt /
 * download / install flow over the app's own http service, parser and prompter. */
package com.xuexiang.xupdate.entity;

/** Where the new version's apk comes from and goes to. */
public class DownloadEntity {
    private String downloadUrl;
    private String cacheDir;
    private long size;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DownloadEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public DownloadEntity setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    public long getSize() {
        return size;
    }

    public DownloadEntity setSize(long size) {
        this.size = size;
        return this;
    }
}
