/*
 * Outline volume card with name and word total string, equal when ids match.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 大纲分卷
 */
public class BookOutlineCardVo {
    public String id;
    public String name; // 分卷名称
    public String words; // 总字数

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookOutlineCardVo)) return false;
        BookOutlineCardVo that = (BookOutlineCardVo) o;
        // id must be non-null for equals and hashCode.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
