/*
 * Builds one card per setting group of a book on a background task, each with the group's id,
 * title and a formatted count of its settings, then hands the list, or the failure's message, to
 * the attached view. The view is also passed to runIO alongside the callback.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class BookSettingGroupListPresenter extends BookSettingGroupListContract.BookSettingGroupListBasePresenter {

    @Override
    public void loadBookSettingGroups(String bookId) {
        new BackgroundTask<List<BookSettingGroupCardVo>>() {
            @Override
            public List<BookSettingGroupCardVo> task() {
                List<BookSettingGroupCardVo> data = new ArrayList<>();
                // One count query runs per group; a book without groups yields an empty list
                // rather than an error.
                List<BookSettingGroup> groups = BookSettingGroupDao.getInstance().listByBook(bookId);
                for (BookSettingGroup group : groups) {
                    BookSettingGroupCardVo pt = new BookSettingGroupCardVo();
                    pt.id = group.bookSettingGroupId;
                    pt.name = group.title;
                    // 统计
                    pt.count = getContext().getString(R.string.book_setting_group_count,
                            BookSettingDao.getInstance().countInGroup(group.bookSettingGroupId));
                    data.add(pt);
                }
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookSettingGroupCardVo>>() {
            @Override
            public void success(List<BookSettingGroupCardVo> data) {
                if (isViewAttached()) view.showBookSettings(data, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBookSettings(null, e.getMessage());
            }
        }, view);
    }

}
