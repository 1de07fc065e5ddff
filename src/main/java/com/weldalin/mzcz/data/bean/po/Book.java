/*
 * Persists one work through LitePal. Two works are the same when their bookId matches, and they
 * sort by sort. Every save or update first asks BackupManager to back up the intro under the
 * work's name, then writes the row, so the backup is requested whether or not the database write
 * succeeds.
 */
package com.weldalin.mzcz.data.bean.po;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.type.BookCategoryType;
import com.weldalin.mzcz.backup.BackupManager;

import java.util.Date;

import org.litepal.crud.LitePalSupport;

public class Book extends LitePalSupport implements Comparable<Book> {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = 1;
    public Long id;                 // 自增ID
    public String bookId;           // 作品ID
    public String userId;           // 用户ID
    /**
     * The BookCategoryType annotation limits type to that annotation's constants; typeId and
     * typeName hold the separate category chosen by the user.
     */
    @BookCategoryType
    public int type;                // 类别类型
    public int typeId;              // 作品分类 ID
    public String typeName;         // 作品分类名称
    public String name;             // 名称
    public String cover;            // 封面图地址
    public String intro;            // 内容摘要
    public int sort;                // 排序
    public Integer status;          // 状态
    public boolean hasActivity;         // 是否初始化有活动
    public int words;               // 字数
    /**
     * Durations and the two activity times are in milliseconds; updateTime and createTime are
     * plain longs too.
     */
    public int duration;       // 总时长 （毫秒）
    public String faster;       // 非初始化活动 七天前达成
    public long activityStartTime;       // 活动开始时间  今日写作统计 （毫秒）
    public long activityStopTime;       // 活动结束时间  今日写作统计 （毫秒）
    public long updateTime;         // 更新时间
    public long createTime;         // 创建时间
    /**
     * Unlike the long timestamps, this field is a Date, so code that reads or writes it must
     * convert.
     */
    public Date lastWriteBookTime;         // 最后编辑时间
    public String lastWriteBookChapterId;         // 最后编辑章节ID
    public Boolean modify;         // 标记数据是否更新，进行数据上传
    public String bookGroupId;   // 作品组ID
    /**
     * A float amount in yuan.
     */
    public float money; // 收益（元）

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Book)) return false;
        Book book = (Book) o;
        // Only bookId decides equality, so two rows with different ids but the same bookId count
        // as one work.
        return this.bookId.equals(book.bookId);
    }

    @Override
    public int hashCode() {
        return bookId.hashCode();
    }

    @Override
    public boolean save() {
        backup();
        return super.save();
    }

    @Override
    public int update(long id) {
        backup();
        return super.update(id);
    }

    @Override
    public int compareTo(@NonNull Book o) {
        // Ascending by sort: sort 1 comes before sort 4.
        return Integer.compare(sort, o.sort);
    }

    private void backup() {
        // A null or empty intro skips the backup. Otherwise the call is asynchronous, so save does
        // not wait for the file to be written.
        if (!TextUtils.isEmpty(intro)) BackupManager.getInstance().backupBookAsync(name, intro);
    }
}
