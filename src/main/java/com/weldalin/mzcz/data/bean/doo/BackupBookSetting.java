/*
 * Holds one book setting entry for a backup, with its detail values nested as a list of
 * BackupBookSettingValue.
 */
package com.weldalin.mzcz.data.bean.doo;

import java.util.List;

public class BackupBookSetting {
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

    public List<BackupBookSettingValue> details;

}
