/*
 * Deleted chapter or volume entry for the outline trash list, equal when ids match.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.Objects;

/**
 * 章节大纲列表
 * 将删除状态展示
 */
public class BookChapterOutlineTrashVo implements BizMarker {
    public String id;
    public String title;
    /**
     * Boxed flag: true marks a chapter, false a volume.
     */
    public Boolean isChapter; // true 章节， false 分卷
    public Long deleteTime; // 删除时间
    public Integer deadlineDay; // 距离提醒时间的剩余天数

    public String subtitle; // 子标题
    public String content;

    public String words; // 总字数

    @Override
    public int hashCode() {
        // Null-safe id hash, matching the Objects.equals comparison in equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookChapterOutlineTrashVo)) return false;
        BookChapterOutlineTrashVo that = (BookChapterOutlineTrashVo) o;
        return Objects.equals(id, that.id);
    }
}
