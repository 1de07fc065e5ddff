/*
 * Plain event holder. The one-argument constructor leaves data false, so new RefreshEvent(3)
 * carries type 3 only.
 */
package com.weldalin.mzcz.event;

/**
 * 模式改变通知：type 1 开始同步（data 为是否手动），2 上传章节历史，3 重置
 */
public class RefreshEvent {
    public int type;
    public boolean data;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public RefreshEvent(int type, boolean data) {
        this.type = type;
        this.data = data;
    }
}
