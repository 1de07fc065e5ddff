/*
 * Holds one book's data for a backup, with its setting groups nested as a list. Each group in turn
 * nests its own setting entries.
 */
package com.weldalin.mzcz.data.bean.doo;

import java.util.List;

public class BackupBook {

    /**
     * 书籍ID
     */
    public String bookUuid;


    /**
     * 书名
     */
    public String name;

    /**
     * 图片
     */
    public String imageUrl;

    public int bookTypeId;

    public int bookType;


    public String brief;

    public String bookTypeName;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 更新时间
     */
    public long updateTime;

    public int status;

    public List<BackupBookSettingGroup> bookSetting;

}
