/*
 * Carries one step of write-sync progress. silent is the inverse of manual, so new
 * ProgressEvent(2, false) is a silent success.
 */
package com.weldalin.mzcz.event;

/**
 * 写作同步进度：state 1 开始，2 成功，3 失败（message 为原因），4 结束。
 * 自动同步的进度是静默的，只有手动同步显示进度。
 */
public class ProgressEvent {
    public int state;
    public String message;
    public boolean silent;

    public ProgressEvent(int state, boolean manual) {
        this.state = state;
        this.silent = !manual;
    }

    public ProgressEvent(int state, String message, boolean manual) {
        this(state, manual);
        this.message = message;
    }
}
