/*
 * Lists the settings of one group as cards on a background task, each card's intro built from the
 * setting's content followed by its children, and passes the list, or the failure's message, to
 * the attached view. Each setting triggers its own child lookup while its card is filled.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.booksetting.BookSettingListContract2.BookSettingListBasePresenter;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class BookSettingListPresenter extends BookSettingListBasePresenter {

    @Override
    public void loadBookSettings(String groupId) {
        new BackgroundTask<List<BookSettingCardVo>>() {
            @Override
            public List<BookSettingCardVo> task() throws Exception {
                List<BookSettingCardVo> data = new ArrayList<>();
                List<BookSetting> settings = BookSettingDao.getInstance().listByGroup(groupId);
                for (BookSetting setting : settings) {
                    BookSettingCardVo st = new BookSettingCardVo();
                    fillCard(setting, st);
                    data.add(st);
                }
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookSettingCardVo>>() {
            @Override
            public void success(List<BookSettingCardVo> data) {
                if (isViewAttached()) view.showBookSettings(data, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBookSettings(null, e.getMessage());
            }
        });
    }

    /**
     * Unlike the card presenter's builder, a blank line goes before every child even when the
     * content is empty: content "" with child (x, 1) yields a leading blank line, then x,
     * separator, 1; with no children the intro equals the content. Content must be non-null, since
     * StringBuilder(String) throws on null.
     */
    private void fillCard(BookSetting po, BookSettingCardVo card) {
        List<BookSetting> children = BookSettingDao.getInstance().listChildren(po.bookSettingId);
        card.id = po.bookSettingId;
        card.name = po.title;
        StringBuilder intro = new StringBuilder(po.content);
        for (BookSetting child : children) {
            intro.append("\n\n").append(child.title).append("\uff1a").append(child.content);
        }
        card.intro = intro.toString();
    }


}
