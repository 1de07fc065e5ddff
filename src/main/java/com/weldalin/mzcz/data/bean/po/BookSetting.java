/*
 * Persists one setting entry through LitePal and backs up its content through BackupManager before
 * each save or update. The path parts sit in ignored columns that fillSetting or fillSettingGroup
 * fill in. A top-level entry (parentId "0") needs the work and group names and goes to
 * backupSettingAsync. A child entry also needs settingName and goes to backupSettingItemAsync.
 */
package com.weldalin.mzcz.data.bean.po;

import android.text.TextUtils;

import com.weldalin.mzcz.backup.BackupManager;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class BookSetting extends LitePalSupport {
    public static final String CHARACTER = "性格特征";
    public static final String AGE = "年龄";
    public static final String GENDER = "性别";

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = 1;

    /**
     * These two values are the ones type takes; BookSettingGroup uses the same numbering.
     */
    public static final int TYPE_USER = 0;//用户自定义
    public static final int TYPE_SYSTEM = 1;//系统默认设定

    public Long id;                     // 自增ID
    public String bookSettingId;        // 作品设定ID
    public String bookSettingGroupId;   // 作品设定组ID
    public String parentId;             // 父级ID
    public String userId;               // 用户ID
    public int type;                    // 0：用户自定义，1：系统设定
    public String title;                // 设定标题
    public String content;              // 设定正文
    public int sort;                    // 排序
    public Integer status;              // 状态
    public long createTime;             // 创建时间
    public long updateTime;             // 更新时间
    public Boolean modify;              // 标记数据是否更新，进行数据上传

    // 仅用于备份时获取设定路径，不入库
    @Column(ignore = true)
    private String bookName;
    @Column(ignore = true)
    private String settingGroupName;
    @Column(ignore = true)
    private String settingName;

    /**
     * Use for a child entry: settingName is the parent setting's name, used as the extra path
     * level.
     */
    public void fillSetting(String bookName, String settingGroupName, String settingName) {
        this.bookName = bookName;
        this.settingGroupName = settingGroupName;
        this.settingName = settingName;
    }

    /**
     * Enough for a top-level entry only; settingName keeps whatever it held before, so a child
     * entry filled this way is backed up only if fillSetting set it earlier.
     */
    public void fillSettingGroup(String bookName, String settingGroupName) {
        this.bookName = bookName;
        this.settingGroupName = settingGroupName;
    }

    @Override
    public boolean save() {
        backup();
        return super.save();
    }

    @Override
    public int update(long id) {
        backup();
        return super.update(id);
    }

    private void backup() {
        // Without the work or group name there is no path, so no backup of any kind happens.
        if (bookName == null || settingGroupName == null) return;
        // The parent is compared as the string "0", so a null parentId takes the child branch.
        if ("0".equals(parentId)) {
            // 顶级设定
            if (!TextUtils.isEmpty(content)) BackupManager.getInstance().backupSettingAsync(bookName, settingGroupName, title, content);
        } else {
            // A child entry with no parent name is skipped, while the row is still saved.
            if (settingName == null) return;
            if (!TextUtils.isEmpty(content)) BackupManager.getInstance().backupSettingItemAsync(bookName, settingGroupName, settingName, title, content);
        }
    }
}
