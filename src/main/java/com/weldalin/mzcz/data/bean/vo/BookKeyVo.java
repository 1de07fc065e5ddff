/*
 * Minimal book reference of id and name, built from a Book or a BookStoreVo and passable through a
 * Parcel.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.po.Book;

/**
 * 书籍信息
 */
public class BookKeyVo implements Parcelable {
    public String id;
    public String name;

    public BookKeyVo() {}

    /**
     * Private, so outside code builds instances through the from factories or the empty
     * constructor.
     */
    private BookKeyVo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Takes bookId and name from a stored Book.
     */
    public static BookKeyVo from(Book book) {
        return new BookKeyVo(book.bookId, book.name);
    }

    /**
     * Takes id and name from any shelf item, card or group.
     */
    public static BookKeyVo from(BookStoreVo book) {
        return new BookKeyVo(book.id, book.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookKeyVo)) return false;
        BookKeyVo that = (BookKeyVo) o;
        // Only id is compared, so two keys with the same id but different names are equal; id must
        // be non-null here and in hashCode.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then name, the order the Parcel constructor reads.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected BookKeyVo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<BookKeyVo> CREATOR = new Parcelable.Creator<BookKeyVo>() {
        @Override
        public BookKeyVo createFromParcel(Parcel source) {
            return new BookKeyVo(source);
        }

        @Override
        public BookKeyVo[] newArray(int size) {
            return new BookKeyVo[size];
        }
    };
}
