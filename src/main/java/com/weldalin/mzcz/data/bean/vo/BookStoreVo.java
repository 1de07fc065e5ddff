/*
 * Base value type for a book-store entry with id, name, sort order and last-write details; two
 * entries are equal and hash alike by id alone.
 */
package com.weldalin.mzcz.data.bean.vo;

public abstract class BookStoreVo {
    public String id;
    public String name;
    public String lastWriteTime;
    public String lastWriteChapterId;
    public long lastWriteTimeLong;
    public int sort;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookStoreVo)) return false;
        BookStoreVo that = (BookStoreVo) o;
        // id must be non-null on this side; other fields are ignored.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
