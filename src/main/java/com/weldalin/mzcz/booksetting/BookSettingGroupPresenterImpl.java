/*
 * Loads a book's setting groups as cards and saves their order. Loading reads groups through
 * BookSettingGroupDao, counts each group's settings through BookSettingDao and formats that number
 * into the card's count text. Saving writes each card's list position as a sort value. Both
 * methods run in a BackgroundTask and report to the view only while it is attached, with a null
 * error on success.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.event.EventPoster;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

public class BookSettingGroupPresenterImpl extends BookSettingGroupContract.BookSettingGroupPresenter {
    @Override
    public void saveGroupOrder(List<BookSettingGroupCardVo> cards) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                // Store the list order as sort values spaced by 100
                int sort = 0;
                for (BookSettingGroupCardVo card: cards) {
                    // Cards at positions 0, 1 and 2 get sort values 0, 100 and 200. Each card's id
                    // alone picks the row to update.
                    BookSettingGroupDao.getInstance().updateSort(card.id, sort * 100);
                    sort++;
                }
                // This runs once after the loop and is skipped if any update throws. Updates
                // already made stay written.
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }
        .runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (!isViewAttached()) return;
                view.save(null);
            }
        
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                view.save(e.getMessage());
            }
        });
    }
    
    @Override
    public void loadBookSettingGroups(String bookId) {
        new BackgroundTask<List<BookSettingGroupCardVo>>() {
            @Override
            public List<BookSettingGroupCardVo> task() {
                // Cards keep the order in which listByBook returns the groups.
                List<BookSettingGroup> groups = BookSettingGroupDao.getInstance().listByBook(bookId);
                List<BookSettingGroupCardVo> cards = new ArrayList<>(groups.size());
                for (BookSettingGroup group: groups) {
                    BookSettingGroupCardVo card = new BookSettingGroupCardVo();
                    card.id = group.bookSettingGroupId;
                    card.name = group.title;
                    // One countInGroup query runs per group. The number is formatted through a
                    // string resource, so count holds display text.
                    card.count = getContext().getString(R.string.book_setting_group_count,
                            BookSettingDao.getInstance().countInGroup(group.bookSettingGroupId));
                    cards.add(card);
                }
                return cards;
            }
        }
        .runIO(new BackgroundTask.TaskCallback<List<BookSettingGroupCardVo>>() {
            @Override
            public void success(List<BookSettingGroupCardVo> result) {
                if (!isViewAttached()) return;
                view.showBookSettingGroups(result, null);
            }
    
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                // On failure the list is null and only the message is passed.
                view.showBookSettingGroups(null, e.getMessage());
            }
        }, view);
    }
}
