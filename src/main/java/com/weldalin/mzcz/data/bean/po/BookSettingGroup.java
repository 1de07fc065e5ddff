/*
 * Persists one setting group of a work through LitePal, linked to the work by bookId. BookSetting
 * rows refer to it through bookSettingGroupId, and type separates groups made by the user from
 * system defaults. No backup hook is attached, unlike BookSetting.
 */
package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

public class BookSettingGroup extends LitePalSupport {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = 1;

    public static final int TYPE_USER = 0;//用户自定义
    public static final int TYPE_SYSTEM = 1;//系统默认设定

    public Long id;                     // 自增ID
    public String bookSettingGroupId;   // 作品设定组ID
    public String bookId;               // 作品ID
    public String userId;               // 用户ID
    public int type;                    // 0：用户自定义，1：系统设定
    public String title;                // 设定组标题
    /**
     * Sets the display order among the groups of one work; nothing in this class compares by it.
     */
    public int sort;                    // 排序
    public Integer status;              // 状态
    public long createTime;             // 创建时间
    public long updateTime;             // 更新时间
    /**
     * Flags local changes awaiting upload, like the other work tables.
     */
    public Boolean modify;              // 标记数据是否更新，进行数据上传
}
