/*
 * Event posted by EventPoster.postSyncState to report the cached sync state.
 */
package com.weldalin.mzcz.event;

/**
 * 同步状态缓存有变化
 */
public class SyncStateEvent {
    /**
     * true.正在同步中
     */
    public boolean enabled;

    public SyncStateEvent(boolean enabled) {
        super();
        this.enabled = enabled;
    }
}
