/*
 * Persists one volume of a work through LitePal. BookChapter rows refer to it through
 * bookVolumeId, and TYPE_SYSTEM marks the default volume whose title is DEFAULT_VOLUME.
 */
package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

public class BookVolume extends LitePalSupport {
    public static final String DEFAULT_VOLUME = "默认卷";
    /**
     * Uses the same status numbering as BookChapter: trash is 1 and delete is 2.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_TRASH = 1;
    public static final int STATUS_DELETE = 2;

    public static final int TYPE_USER = 0;
    public static final int TYPE_SYSTEM = 1;//系统默认卷

    public Long id;                 // 自增ID
    public String bookVolumeId;     // 作品卷ID
    public String bookId;           // 作品ID
    public String userId;           // 用户ID
    public int type;                 // 0.普通卷，1.默认卷
    public String title;            // 卷标题
    public String intro;            // 卷介绍
    public int sort;                // 排序
    public Integer status;          // 状态
    public long createTime;         // 创建时间
    public long updateTime;         // 更新时间
    /**
     * Set when the volume moves to the recycle bin; a plain long, so 0 is its value when never
     * set.
     */
    public long deleteTime;         // 删除（入回收站）时间
    public Boolean modify;         // 标记数据是否更新，进行数据上传
}
