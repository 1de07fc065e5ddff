/*
 * Loads one book setting by id on a background task and folds it and its child settings into a
 * single card whose intro holds all their text. The card, or the failure's message, goes to the
 * view only while it is attached. Only the lookup and the card building run inside the task; the
 * callbacks just forward the result.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;

import java.util.List;

import common.helper.async.task.BackgroundTask;

public class BookSettingCardPresenter extends BookSettingCardContract2.BookSettingCardBasePresenter {

    @Override
    public void loadBookSettingCard(String settingId) {
        new BackgroundTask<BookSettingCardVo>() {
            @Override
            public BookSettingCardVo task() {
                BookSetting setting = BookSettingDao.getInstance().findById(settingId);
                // An unknown id throws here instead of returning an empty card.
                if (setting == null) throw error("设定不存在");
                BookSettingCardVo card = new BookSettingCardVo();
                fillBookSettingCard(setting, card);
                return card;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookSettingCardVo>() {
            @Override
            public void success(BookSettingCardVo bookSettingCard) {
                if (isViewAttached()) view.showBookSettingCard(bookSettingCard, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBookSettingCard(null, e.getMessage());
            }
        });
    }

    /** 填充指定设定的卡片 */
    private void fillBookSettingCard(BookSetting po, BookSettingCardVo card) {
        card.settingGroupId = po.bookSettingGroupId;
        card.id = po.bookSettingId;
        card.name = po.title;
        // StringBuilder(String) throws on null, so po.content must be non-null; the blank line
        // that separates the parent text from the children is added only when that text is
        // non-empty.
        StringBuilder intro = new StringBuilder(po.content);
        if (intro.length() > 0) intro.append("\n\n");
        List<BookSetting> children = BookSettingDao.getInstance().listChildren(po.bookSettingId);
        // Each child becomes title, separator and content, with blank lines only between children:
        // content "A" with children (x, 1) and (y, 2) yields A, blank line, x sep 1, blank line, y
        // sep 2. With no children, a non-empty content keeps one trailing blank line.
        for (int i = 0; i < children.size(); i++) {
            BookSetting child = children.get(i);
            intro.append(child.title)
                    .append("\uff1a")
                    .append(child.content);
            if (i != children.size() - 1) {
                intro.append("\n\n");
            }
        }
        card.intro = intro.toString();
    }

}
