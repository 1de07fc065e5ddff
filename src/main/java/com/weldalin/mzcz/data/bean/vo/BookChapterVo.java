/*
 * Chapter display data compared by id.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.text.TextUtils;

public class BookChapterVo {
    public int deadlineDay;
    public String id;// 章节Id
    public String name; // 章节名称
    /**
     * Nullable
     */
    public String volume; // 分卷名称
    /**
     * 最后编辑时间
     */
    public String time;
    /**
     * 字数
     */
    public String words;
    /**
     * 章节内容
     */
    public String content;

    @Override
    public int hashCode() {
        // Calls id.hashCode directly, so id must be non-null before hashing, even though equals
        // accepts a null id through TextUtils.equals.
        return id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookChapterVo)) return false;
        BookChapterVo that = (BookChapterVo) o;
        return TextUtils.equals(id, that.id);
    }
}
