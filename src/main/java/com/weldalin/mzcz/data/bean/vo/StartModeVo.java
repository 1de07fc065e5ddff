/*
 * Result of a start check: NORMAL or UPGRADE with no info, or FAIL carrying a message. The private
 * constructor leaves the three factory methods as the only way to create one.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * Description:开始写作
 */
public class StartModeVo {
    public static final byte NORMAL = 1;
    public static final byte UPGRADE = 2;
    public static final byte FAIL = 3;

    public byte mode;
    public String info;

    private StartModeVo(byte mode, String info) {
        this.mode = mode;
        this.info = info;
    }

    public static StartModeVo normal() {
        return new StartModeVo(NORMAL, null);
    }

    public static StartModeVo upgrade() {
        return new StartModeVo(UPGRADE, null);
    }

    public static StartModeVo fail(String info) {
        return new StartModeVo(FAIL, info);
    }
}
