/*
 * Shelf card for one book, filled from a Book record plus cached statistics and parcelable for
 * passing between screens. fillBookCard copies the book fields and builds display strings from
 * string resources, CacheStore values and date formatting.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.NumberFormatUtils;

/**
 * 数据填充出来的卡片
 */
public class BookCardVo extends BookStoreVo implements Parcelable {
    /**
     * 封面
     */
    public String cover;
    /**
     * 统计   总字数 ***
     */
    public String totalWords;
    /**
     * 最新章节     最新章节：第12章 换人换脑
     */
    public String latestChapter;
    /**
     * 是否正在为此书统计字数
     */
    public boolean isStatBookValue;
    /**
     * 书架选中
     */
    public boolean isCheck;
    /**
     * 是否参加活动
     */
    public boolean joinActivity;

    /**
     * Overwrites every card field it handles and returns this, so one instance can be refilled and
     * chained.
     */
    public BookCardVo fillBookCard(Context context, Book book) {
        id = book.bookId;
        name = book.name;
        sort = book.sort;
        cover = book.cover;
        // Reads the cached total for key "book_total_words" plus the book id, formats it with
        // NumberFormatUtils.formatWan and inserts it into the resource string.
        totalWords = context.getString(R.string.book_total_words, NumberFormatUtils.formatWan(CacheStore.getInstance().getLongOrZero("book_total_words" + book.bookId)));
        // When no latest chapter is cached under "book_latest_chapter" plus the book id, "无" is
        // shown instead.
        String latestChapterCache = CacheStore.getInstance().getString("book_latest_chapter" + book.bookId, "无");
        latestChapter = context.getString(R.string.book_chapter_latest, latestChapterCache);
        // The last-write fields are filled only when both the chapter id is non-empty and the time
        // is non-null.
        if (!TextUtils.isEmpty(book.lastWriteBookChapterId) && book.lastWriteBookTime != null) {
            lastWriteChapterId = book.lastWriteBookChapterId;
            lastWriteTime = DateUtils2.formatDate(book.lastWriteBookTime, "yyyy.MM.dd HH:mm");
            lastWriteTimeLong = book.lastWriteBookTime.getTime();
        } else {
            // Resetting the three fields keeps a refilled card from showing the previous book's
            // last write.
            lastWriteTimeLong = 0L;
            lastWriteTime = null;
            lastWriteChapterId = null;
        }
        joinActivity = book.hasActivity;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id, name, cover, totalWords, latestChapter and the three last-write fields are written;
     * sort, isCheck, isStatBookValue and joinActivity come back as defaults after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.totalWords);
        dest.writeString(this.latestChapter);
        dest.writeLong(this.lastWriteTimeLong);
        dest.writeString(this.lastWriteTime);
        dest.writeString(this.lastWriteChapterId);
    }

    public BookCardVo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected BookCardVo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cover = in.readString();
        this.totalWords = in.readString();
        this.latestChapter = in.readString();
        this.lastWriteTimeLong = in.readLong();
        this.lastWriteTime = in.readString();
        this.lastWriteChapterId = in.readString();
    }

    public static final Parcelable.Creator<BookCardVo> CREATOR = new Parcelable.Creator<BookCardVo>() {
        @Override
        public BookCardVo createFromParcel(Parcel source) {
            return new BookCardVo(source);
        }

        @Override
        public BookCardVo[] newArray(int size) {
            return new BookCardVo[size];
        }
    };
}
