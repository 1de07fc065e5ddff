/*
 * Persists one outline of a work through LitePal and may back up its text through BackupManager
 * before each save or update. The backup path needs only the work's name, held in an ignored
 * column that fillBook must set first; otherwise nothing is backed up.
 */
package com.weldalin.mzcz.data.bean.po;

import android.text.TextUtils;

import com.weldalin.mzcz.backup.BackupManager;
import com.weldalin.mzcz.utils.DateUtils2;

import org.joda.time.DateTime;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class BookOutline extends LitePalSupport {
    /**
     * Delete is 1 and trash is 2 here, the reverse of BookChapter and BookVolume.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = 1;
    public static final int STATUS_TRASH = 2;

    public Long id;                     // 自增ID
    public String bookOutlineId;        // 作品大纲ID
    public String bookId;               // 作品ID
    public String userId;               // 用户ID
    public String title;                // 大纲标题
    public String content;              // 大纲正文
    public Integer words;               // 字数
    public Integer sort;                // 排序
    public Integer status;              // 状态
    public Long createTime;             // 创建时间
    public Long updateTime;             // 更新时间
    public Long deleteTime;             // 删除(入回收站)时间
    public Boolean modify;              // 标记数据是否更新，进行数据上传

    // 仅用于备份时获取大纲路径，不入库
    @Column(ignore = true)
    private String bookName;

    /**
     * Not stored; set it again on every instance that should be backed up.
     */
    public void fillBook(String bookName) {
        this.bookName = bookName;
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
        // Without the work's name there is no backup path, so the backup is skipped and the row is
        // still saved.
        if (bookName == null) return;
        // An empty body is skipped. The file name is the title plus a minute-level time stamp, so
        // repeated saves within one minute share a name.
        if (!TextUtils.isEmpty(content)) {
            // 备份文件名为 标题+当前时间
            BackupManager.getInstance().backupOutlineAsync(bookName, title + DateUtils2.formatDateTime(DateUtils2.truncateToMinute(DateTime.now()), "_yyyy_MM_dd_HH_mm"), content);
        }
    }

}
