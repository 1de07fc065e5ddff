/*
 * Holds one detail value of a book setting for a backup, with the same fields as BackupBookSetting
 * except the nested list.
 */
package com.weldalin.mzcz.data.bean.doo;

public class BackupBookSettingValue {
    public String bookSettingContentUuid;
    public String bookSettingUuid;
    public String parentUuid;
    public String title;
    public String content;
    public int type;

    /**
     * 创建时间
     */
    public long createTime;

    public int status;

}
