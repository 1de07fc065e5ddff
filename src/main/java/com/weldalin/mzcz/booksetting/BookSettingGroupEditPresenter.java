/*
 * Loads a setting group's title for editing and saves a group by creating or renaming it, each on
 * a background task that reports to the view only while it is attached. Creation first rejects a
 * title already present in the book; renaming marks the group modified. Both paths post the sync
 * prompt inside the task before returning the group id.
 */
package com.weldalin.mzcz.booksetting;

import android.text.TextUtils;

import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.event.EventPoster;

import common.helper.async.task.BackgroundTask;

public class BookSettingGroupEditPresenter extends BookSettingGroupEditContract2.BookSettingGroupEditBasePresenter {

    @Override
    public void loadBookSettingGroup(String settingGroupId) {
        new BackgroundTask<BookSettingGroupCardVo>() {
            @Override
            public BookSettingGroupCardVo task() throws Exception {
                BookSettingGroup group = BookSettingGroupDao.getInstance().findById(settingGroupId);
                if (group == null) throw error("\u8bbe\u5b9a\u4e0d\u5b58\u5728");
                // Only the name is filled; the card's id stays unset.
                BookSettingGroupCardVo groupCard = new BookSettingGroupCardVo();
                groupCard.name = group.title;
                return groupCard;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookSettingGroupCardVo>() {
            @Override
            public void success(BookSettingGroupCardVo bookSettingGroup) {
                if (isViewAttached()) view.showBookSettingGroup(bookSettingGroup, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBookSettingGroup(null, e.getMessage());
            }
        });
    }

    @Override
    public void saveBookSettingGroup(String bookId, String settingGroupId, String settingGroupTitle) {
        new BackgroundTask<String>() {
            @Override
            public String task() throws Exception {
                BookSettingGroup group;
                // The title check against the book applies only on creation; renames do not run
                // it.
                if (TextUtils.isEmpty(settingGroupId)) {
                    if (BookSettingGroupDao.getInstance().existsTitle(bookId, settingGroupTitle)) throw error("\u8bbe\u5b9a\u5df2\u5b58\u5728");
                    group = BookSettingGroupDao.getInstance().addDefaultGroup(bookId, settingGroupTitle);
                } else {
                    // Renaming ignores bookId and changes only the title before the group is
                    // handed to markModified.
                    group = BookSettingGroupDao.getInstance().findById(settingGroupId);
                    if (group == null) throw error("\u8bbe\u5b9a\u4e0d\u5b58\u5728");
                    group.title = settingGroupTitle;
                    BookSettingGroupDao.getInstance().markModified(group);
                }
                // Reached on both paths only when nothing above threw, so failed saves post no
                // prompt.
                EventPoster.postSyncPromptIfWifi();
                // The new or existing group's id is what the view receives through create.
                return group.bookSettingGroupId;
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String settingId) {
                if (isViewAttached()) view.create(settingId, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.create(null, e.getMessage());
            }
        });
    }

}
