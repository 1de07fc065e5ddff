/*
 * Base thread for one sync job: run() calls the subclass's doSync() and reports the result once to
 * the listener, passing null on success or an error message. Subclasses poll shouldContinue() in
 * their loops, so requestStop() or an interrupt ends them after the current request.
 */
package com.weldalin.mzcz.sync2;

import java.io.InterruptedIOException;

/**
 * @Description 数据同步线程基类
 */
public abstract class SyncThread extends Thread {

    // 同步类型名称，如 "book"、"volume"、"outline" 等
    private String syncName;
    // 同步完成回调
    private SyncListener listener;
    // 是否请求停止
    private volatile boolean stopRequested;

    public SyncThread(String syncName, SyncListener listener) {
        this.syncName = syncName;
        this.listener = listener;
    }

    /**
     * 子类在同步循环中轮询此方法决定是否继续
     */
    public boolean shouldContinue() {
        return !stopRequested && !isInterrupted();
    }

    /**
     * 请求停止同步（设置标志位）
     */
    public void requestStop() {
        stopRequested = true;
    }

    public String getSyncName() {
        return syncName;
    }

    @Override
    public void run() {
        // The flag is cleared when run begins, so a requestStop() made before the thread starts
        // has no effect.
        stopRequested = false;
        try {
            doSync();
            if (listener != null) listener.onComplete(syncName, null);
        } catch (InterruptedIOException e) {
            // Interrupted I/O is reported with a fixed message built from syncName instead of the
            // exception's own message.
            if (listener != null) listener.onComplete(syncName, syncName + "同步被中断");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onComplete(syncName, e.getMessage());
        }
    }

    /**
     * 子类实现具体的同步逻辑
     */
    public abstract void doSync() throws Exception;

    /**
     * 同步完成回调
     */
    public interface SyncListener {
        /**
         * @param syncName 同步类型名称
         * @param errorMsg 错误信息，null 表示成功
         */
        void onComplete(String syncName, String errorMsg);
    }
}
