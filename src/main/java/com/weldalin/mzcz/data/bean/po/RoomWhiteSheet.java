/*
 * Persists one app package name with a list type and a creation date through LitePal; the
 * constructor is the only place that sets all three.
 */
package com.weldalin.mzcz.data.bean.po;

import java.util.Date;

import org.litepal.crud.LitePalSupport;

/**
 * 手机房间白名单
 */
public class RoomWhiteSheet extends LitePalSupport {
    public String pkg;      // 应用包名
    public int type;        // 1.房间白名单, 2.每日提醒应用白名单
    public Date createAt;   // 创建日期

    /**
     * The caller supplies createAt, so the stored date is whatever the caller passes, not taken
     * here from the clock.
     */
    public RoomWhiteSheet(String pkg, int type, Date createAt) {
        this.pkg = pkg;
        this.type = type;
        this.createAt = createAt;
    }
}
