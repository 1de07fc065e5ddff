/*
 * Computes list updates for a book's setting groups and deletes groups. Refresh reads the stored
 * groups and turns each into a card with a formatted setting count. It then runs DiffUtil from
 * those stored cards to the cards the caller passes in, so the view can apply the resulting change
 * set. Delete marks one group deleted and fails when the dao reports no change. GroupDiffCallback
 * decides which matched cards changed and what payload they carry; matching items by identity is
 * left to Diffs.SimpleDiff.
 */
package com.weldalin.mzcz.booksetting;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.event.EventPoster;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class BookSettingGroupEditPresenterImpl extends BookSettingGroupEditContract.BookSettingGroupEditPresenter {
    @Override
    public void refreshBookSettingGroups(String bookId, List<BookSettingGroupCardVo> newCards) {
        new BackgroundTask<Diffs<BookSettingGroupCardVo>>() {
            @Override
            public Diffs<BookSettingGroupCardVo> task() {
                // The stored groups form the old side of the diff and newCards the new side. The
                // result therefore describes how to turn what is stored into what the caller
                // holds.
                List<BookSettingGroup> groups = BookSettingGroupDao.getInstance().listByBook(bookId);
                List<BookSettingGroupCardVo> oldCards = new ArrayList<>(groups.size());
                for (BookSettingGroup group: groups) {
                    BookSettingGroupCardVo card = new BookSettingGroupCardVo();
                    card.id = group.bookSettingGroupId;
                    card.name = group.title;
                    // count is display text, not a number, and the diff compares it as text. One
                    // countInGroup query runs per group, so ten groups cost ten extra queries.
                    card.count = getContext().getString(R.string.book_setting_group_count,
                            BookSettingDao.getInstance().countInGroup(group.bookSettingGroupId));
                    oldCards.add(card);
                }
                // The diff is computed inside task(), together with the reads. The view gets the
                // old list, the new list and the DiffUtil result as one Diffs value.
                return new Diffs<>(oldCards, newCards, DiffUtil.calculateDiff(new GroupDiffCallback(oldCards, newCards)));
            }
        }
        .runIO(new BackgroundTask.TaskCallback<Diffs<BookSettingGroupCardVo>>() {
            @Override
            public void success(Diffs<BookSettingGroupCardVo> diffs) {
                if (!isViewAttached()) return;
                view.showGroupDiffs(diffs, null);
            }
        
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                view.showGroupDiffs(null, e.getMessage());
            }
        }, view);
    }
    
    @Override
    public void deleteBookSettingGroup(String id) {
        new BackgroundTask<String>() {
            @Override
            public String task() throws Exception {
                boolean success = BookSettingGroupDao.getInstance().markDeleted(id);
                // A false result from markDeleted becomes a failure, so the view gets a null id
                // plus the message, and no sync event is posted.
                if (!success) throw error("删除失败，设定不存在");
                EventPoster.postSyncPromptIfWifi();
                return id;
            }
        }
        .runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String result) {
                if (!isViewAttached()) return;
                // result is the id that was passed in, echoed back so the view knows which group
                // to remove.
                view.delete(result, null);
            }
        
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                view.delete(null, e.getMessage());
            }
        });
    }
    
    private class GroupDiffCallback extends Diffs.SimpleDiff<BookSettingGroupCardVo> {
    
        GroupDiffCallback(List<BookSettingGroupCardVo> oldList, List<BookSettingGroupCardVo> newList) {
            super(oldList, newList);
        }
    
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BookSettingGroupCardVo oldCard = getOldList(oldItemPosition);
            BookSettingGroupCardVo newCard = getNewList(newItemPosition);
            if (!TextUtils.equals(oldCard.name, newCard.name)) return false;
            if (!TextUtils.equals(oldCard.count, newCard.count)) return false;
            return true;
        }
    
        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The payload holds only the fields that differ. For example, renaming a group while
            // its count stays the same gives a Bundle with just the new name under the key name.
            Bundle diff = new Bundle();
            BookSettingGroupCardVo oldCard = getOldList(oldItemPosition);
            BookSettingGroupCardVo newCard = getNewList(newItemPosition);
            if (!TextUtils.equals(oldCard.name, newCard.name)) diff.putString("name", newCard.name);
            if (!TextUtils.equals(oldCard.count, newCard.count)) diff.putString("count", newCard.count);
            // Returns null rather than an empty Bundle when nothing differs.
            return diff.isEmpty() ? null : diff;
        }
    }
}
