/*
 * Refreshes and deletes the settings of one group. Refresh first loads the group, then its
 * settings, and maps each setting to a card through fillCardVo. It runs DiffUtil from those stored
 * cards to the caller's cards and returns the group card and the Diffs together as one ResultPair.
 * Delete marks a setting deleted and fails when the dao reports no change. BookSettingDiffCallback
 * compares cards by name and intro and builds payloads holding only the changed fields.
 */
package com.weldalin.mzcz.booksetting;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.event.EventPoster;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class BookSettingListPresenterImpl extends BookSettingListContract.BookSettingListPresenter {
    
    @Override
    public void deleteBookSetting(String id) {
        new BackgroundTask<String>() {
            @Override
            public String task() throws Exception {
                boolean delete = BookSettingDao.getInstance().markDeleted(id);
                // A false result from markDeleted becomes a failure with a message, so the sync
                // event is posted only after a deletion the dao confirmed.
                if (!delete) throw error("删除失败，设定不存在");
                EventPoster.postSyncPromptIfWifi();
                return id;
            }
        }
        .runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String result) {
                if (!isViewAttached()) return;
                view.delete(result, null);
            }
    
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                view.delete(null, e.getMessage());
            }
        });
    }
    
    @Override
    public void refreshBookSettings(String groupId, List<BookSettingCardVo> newCards) {
        new BackgroundTask<BackgroundTask.ResultPair<BookSettingGroupCardVo, Diffs<BookSettingCardVo>>>() {
            @Override
            public BackgroundTask.ResultPair<BookSettingGroupCardVo, Diffs<BookSettingCardVo>> task() throws Exception {
                BookSettingGroup group = BookSettingGroupDao.getInstance().findById(groupId);
                // A missing group fails the whole refresh before any setting is read. The view
                // then gets a null group, null diffs and the message.
                if (group == null) throw error("设定不存在");
    
                // Only name is filled on this group card; its id and count are never set here.
                BookSettingGroupCardVo groupCard = new BookSettingGroupCardVo();
                groupCard.name = group.title;
    
                List<BookSetting> settings = BookSettingDao.getInstance().listByGroup(group.bookSettingGroupId);
                List<BookSettingCardVo> oldCards = new ArrayList<>();
                for (BookSetting setting: settings) {
                    BookSettingCardVo card = new BookSettingCardVo();
                    fillCardVo(setting, card);
                    oldCards.add(card);
                }
                // first() is the group card and second() the diffs. The diff's old side is the
                // stored settings and its new side is newCards.
                return BackgroundTask.ResultPair.of(groupCard, new Diffs<>(oldCards, newCards, DiffUtil.calculateDiff(new BookSettingDiffCallback(oldCards, newCards))));
            }
        }
        .runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<BookSettingGroupCardVo, Diffs<BookSettingCardVo>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<BookSettingGroupCardVo, Diffs<BookSettingCardVo>> pair) {
                if (!isViewAttached()) return;
                view.showBookSettings(pair.first(), pair.second(), null);
            }
    
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                // Both the group and the diffs are null on failure, so the view has to check error
                // first.
                view.showBookSettings(null, null, e.getMessage());
            }
        }, view);
    }
    
    /**
     * Maps title to name and content to intro. These are the two fields the diff callback
     * compares.
     */
    private void fillCardVo(BookSetting setting, BookSettingCardVo card) {
        card.id = setting.bookSettingId;
        card.name = setting.title;
        card.intro = setting.content;
    }
    
    private class BookSettingDiffCallback extends Diffs.SimpleDiff<BookSettingCardVo> {
        
        BookSettingDiffCallback(List<BookSettingCardVo> oldList, List<BookSettingCardVo> newList) {
            super(oldList, newList);
        }
        
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BookSettingCardVo oldCard = getOldList(oldItemPosition);
            BookSettingCardVo newCard = getNewList(newItemPosition);
            if (!TextUtils.equals(oldCard.name, newCard.name)) return false;
            if (!TextUtils.equals(oldCard.intro, newCard.intro)) return false;
            return true;
        }
        
        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Only changed fields go into the payload, under the keys name and intro. An edited
            // intro with the same name yields just intro, and null is returned when nothing
            // differs.
            Bundle diff = new Bundle();
            BookSettingCardVo oldCard = getOldList(oldItemPosition);
            BookSettingCardVo newCard = getNewList(newItemPosition);
            if (!TextUtils.equals(oldCard.name, newCard.name)) diff.putString("name", newCard.name);
            if (!TextUtils.equals(oldCard.intro, newCard.intro)) diff.putString("intro", newCard.intro);
            return diff.isEmpty() ? null : diff;
        }
    }
}
