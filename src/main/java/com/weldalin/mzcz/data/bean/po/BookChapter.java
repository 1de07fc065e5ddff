/*
 * Persists one chapter through LitePal and may back up its text through BackupManager before each
 * save or update. The book and volume names for the backup path are ignored columns, so they are
 * never stored. fillBook must set them on each loaded or new instance before saving, or the backup
 * is skipped.
 */
package com.weldalin.mzcz.data.bean.po;

import android.text.TextUtils;

import com.weldalin.mzcz.backup.BackupManager;
import com.weldalin.mzcz.utils.DateUtils2;

import org.joda.time.DateTime;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class BookChapter extends LitePalSupport {
    /**
     * Trash is 1 and delete is 2 here, the reverse of BookOutline, so compare against this class's
     * own constants.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_TRASH = 1;
    public static final int STATUS_DELETE = 2;
    public Long id;                 // 自增ID
    public String bookChapterId;    // 作品章节ID
    public String bookId;           // 作品ID
    public String bookVolumeId;     // 作品卷ID
    public String userId;           // 用户ID
    public String title;            // 章节标题
    public String content;          // 章节正文
    public int usnCode;             // 编辑版本号
    /**
     * Holds the server's version, kept apart from the local usnCode so a sync can tell when both
     * sides changed at once.
     */
    public int lastUpdateUsn;       // 服务上的版本号（防止同一时间单方更新）
    public long wordsCount;         // 字数
    public int sort;                // 排序
    public Integer status;          // 状态
    public long updateTime;         // 更新时间
    public long createTime;         // 创建时间
    public long deleteTime;         // 删除（入回收站）时间
    public Boolean modify;          // 标记数据是否更新，进行数据上传

    // 仅用于备份时获取章节路径，不入库
    @Column(ignore = true)
    private String bookName;
    @Column(ignore = true)
    private String volumeName;

    /**
     * Call this before save or update whenever a backup is wanted; the values last only for this
     * object.
     */
    public void fillBook(String bookName, String volumeName) {
        this.bookName = bookName;
        this.volumeName = volumeName;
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

    private void backup() {
        // If either path part is missing, the backup is skipped silently and the database write
        // still goes ahead.
        if (bookName == null || volumeName == null) return;
        // A null or empty body is never backed up. The file name is the title plus the time cut
        // down to the minute, so saves of one title within the same minute produce the same name.
        if (!TextUtils.isEmpty(content)) {
            // 备份文件名为 标题+当前时间
            BackupManager.getInstance().backupChapterAsync(bookName, volumeName,
                    title + DateUtils2.formatDateTime(DateUtils2.truncateToMinute(DateTime.now()), "_yyyy_MM_dd_HH_mm"), content);
        }
    }
}
