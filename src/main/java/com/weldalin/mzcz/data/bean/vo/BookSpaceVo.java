/*
 * Backup listing that keeps size and update time both as display strings and as raw longs.
 */
package com.weldalin.mzcz.data.bean.vo;

public class BookSpaceVo {
    public String name;
    public String size; // 2.5M
    public String updateTime; // 备份时间
    public boolean newest; // 是否为最新备份
    public String cover; // 封面地址
    public long updateTimeLong;
    public long sizeLong;
}
