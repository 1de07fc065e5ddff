/*
 * Chapter row for a table of contents list, filled from a BookChapter and compared by id only.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.content.Context;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.DateUtils2;

import java.util.Objects;

/**
 * 章节卡片，用于目录Adapter
 */
public class BookChapterCardVo implements BizMarker {
    public String id;
    public BookVolumeCardVo volume;
    public String title;
    /**
     * 所属卷名称
     */
    public String volumeName;
    /**
     * 最后编辑时间
     */
    public String time;
    /**
     * 字数信息
     */
    public String wordsInfo;
    /**
     * 同步状态
     */
    public boolean synced;
    /**
     * 排序
     */
    public int sort;
    /**
     * 剩下日子
     */
    public int deadlineDay;
    /**
     * 是否书写中
     */
    public boolean writing;

    public BookChapterCardVo() {
    }

    /**
     * 分卷的创建项占位数据
     */
    public BookChapterCardVo(BookVolumeCardVo volume) {
        // Placeholder id is "create_" plus the volume id, for example volume "v1" gives
        // "create_v1", so it never equals a real chapter card from that volume.
        id = "create_" + volume.id;
        this.volume = volume;
    }

    /**
     * Copies id, title and sort, formats the update time and word count, and leaves volume fields
     * untouched.
     */
    public void fill(Context context, BookChapter chapter) {
        id = chapter.bookChapterId;
        title = chapter.title;
        time = DateUtils2.formatMillis(chapter.updateTime, "yyyy.MM.dd HH:mm");
        wordsInfo = context.getString(R.string.book_chapter_card_words, chapter.wordsCount);
        // A chapter flagged as modified is shown as not synced.
        synced = !chapter.modify;
        sort = chapter.sort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookChapterCardVo)) return false;
        BookChapterCardVo that = (BookChapterCardVo) o;
        // Equality and hash use only id and tolerate null, so two cards with a null id are equal.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
