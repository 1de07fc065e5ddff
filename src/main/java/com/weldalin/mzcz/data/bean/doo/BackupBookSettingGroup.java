/*
 * Holds a titled group of book setting entries for a backup; settingContentList nests the group's
 * BackupBookSetting items.
 */
package com.weldalin.mzcz.data.bean.doo;

import java.util.List;

public class BackupBookSettingGroup {

    public String bookSettingUuid;


    public String bookUuid;

    public String title;

    public int type;


    /**
     * 创建时间
     */
    public long createTime;

    public int status;

    public List<BackupBookSetting> settingContentList;

}
