/*
 * Lists the settings of one group as cards and saves the order the user gives them. Each method
 * wraps its BookSettingDao work in a BackgroundTask. The task() value or thrown error is handed to
 * a callback, and the callback reaches the view only while isViewAttached() is true. The view's
 * error argument is null on success and holds the exception message otherwise.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.event.EventPoster;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

public class BookSettingCardPresenterImpl extends BookSettingCardContract.BookSettingCardPresenter {
    @Override
    public void saveBookSettings(List<BookSettingCardVo> cards) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                // Store the list order as sort values spaced by 100
                int sort = 0;
                for (BookSettingCardVo card: cards) {
                    // The card's position in the list becomes its stored sort. Three cards get 0,
                    // 100 and 200. An empty list writes nothing but still posts the event below.
                    BookSettingDao.getInstance().updateSort(card.id, sort * 100);
                    sort++;
                }
                // This line runs only after every update returned without throwing. If an update
                // fails partway, the earlier cards stay updated and no event is posted.
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }
        .runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                // A result that arrives after the view is detached is dropped, so save is never
                // called for it.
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
    public void loadBookSettings(String groupId) {
        new BackgroundTask<List<BookSettingCardVo>>() {
            @Override
            public List<BookSettingCardVo> task() {
                List<BookSetting> settings = BookSettingDao.getInstance().listByGroup(groupId);
                // Only three fields are copied: id, title as name, and content as intro. Cards
                // keep the order listDao returns.
                List<BookSettingCardVo> cards = new ArrayList<>(settings.size());
                for (BookSetting setting: settings) {
                    BookSettingCardVo card = new BookSettingCardVo();
                    card.id = setting.bookSettingId;
                    card.name = setting.title;
                    card.intro = setting.content;
                    cards.add(card);
                }
                return cards;
            }
        }
        .runIO(new BackgroundTask.TaskCallback<List<BookSettingCardVo>>() {
            @Override
            public void success(List<BookSettingCardVo> result) {
                if (!isViewAttached()) return;
                view.showBookSettings(result, null);
            }
            
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                // On failure the card list is null, so the view has to check error before it uses
                // the list.
                view.showBookSettings(null, e.getMessage());
            }
        }, view);
    }
}
