/*
 * Shelf group holding several book cards, parcelable and shown with the latest write among its
 * books. fitWrite must run after bookCardVos is filled, since it derives the group's last-write
 * and sort fields from the cards.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组展示
 */
public class BookGroupVo extends BookStoreVo implements Parcelable {

    /**
     * 书籍列表
     */
    public List<BookCardVo> bookCardVos;

    /**
     * Starts with an empty mutable list, so fitWrite on a new group changes nothing.
     */
    public BookGroupVo(String groupId, String groupName) {
        this.id = groupId;
        this.name = groupName;
        this.bookCardVos = new ArrayList<>();
    }

    /**
     * 计算最新编辑时间
     */
    public void fitWrite() {
        // Keeps the card with the largest lastWriteTimeLong, starting from the group's current
        // value. Ties overwrite, so the later card wins; for times 5, 9, 9 the third card's time
        // and chapter are taken.
        for (BookCardVo bookCardVo : bookCardVos) {
            if (lastWriteTimeLong > bookCardVo.lastWriteTimeLong) continue;
            lastWriteTimeLong = bookCardVo.lastWriteTimeLong;
            lastWriteTime = bookCardVo.lastWriteTime;
            lastWriteChapterId = bookCardVo.lastWriteChapterId;
        }
        // With an empty list sort keeps its previous value.
        if (!bookCardVos.isEmpty()) {
            // 顺序和第一本书一致
            sort = bookCardVos.get(0).sort;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typed list is written first and the constructor reads it first; the remaining fields
        // follow in the same order.
        dest.writeTypedList(this.bookCardVos);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeLong(this.lastWriteTimeLong);
        dest.writeString(this.lastWriteTime);
        dest.writeString(this.lastWriteChapterId);
    }

    protected BookGroupVo(Parcel in) {
        // Rebuilds the card list through BookCardVo.CREATOR, so card fields not parcelled by
        // BookCardVo are lost.
        this.bookCardVos = in.createTypedArrayList(BookCardVo.CREATOR);
        this.id = in.readString();
        this.name = in.readString();
        this.sort = in.readInt();
        this.lastWriteTimeLong = in.readLong();
        this.lastWriteTime = in.readString();
        this.lastWriteChapterId = in.readString();
    }

    public static final Parcelable.Creator<BookGroupVo> CREATOR = new Parcelable.Creator<BookGroupVo>() {
        @Override
        public BookGroupVo createFromParcel(Parcel source) {
            return new BookGroupVo(source);
        }

        @Override
        public BookGroupVo[] newArray(int size) {
            return new BookGroupVo[size];
        }
    };
}
