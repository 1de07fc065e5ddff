/*
 * Persists a named group of works through LitePal. A Book points to it through its bookGroupId
 * string, and the group carries the two status constants below.
 */
package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

/**
 * 作品组
 */
public class BookGroup extends LitePalSupport {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = 1;
    public Long id;                 // 自增ID
    public String bookGroupId;      // 作品组ID
    public String userId;           // 用户ID
    public String name;             // 组名称
    public Integer status;          // 状态
    public long updateTime;         // 更新时间
    public long createTime;         // 创建时间
    /**
     * Set when the row has local changes that still need uploading.
     */
    public Boolean modify;          // 标记数据是否更新，进行数据上传
}
