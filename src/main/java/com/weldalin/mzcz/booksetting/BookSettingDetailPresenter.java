/*
 * Loads one setting and its direct children on a background task and returns a view object with
 * the setting's id, title and content and one attribute per child, in the order the DAO lists
 * them. A successful load is shown only while the view is attached.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class BookSettingDetailPresenter extends BookSettingDetailContract2.BookSettingDetailBasePresenter {

    @Override
    public void loadBookSetting(String bookSettingId) {
        new BackgroundTask<BookSettingVo>() {
            @Override
            public BookSettingVo task() throws Exception {
                BookSetting setting = BookSettingDao.getInstance().findById(bookSettingId);
                // A missing id throws rather than producing an empty object.
                if (setting == null) throw error("\u8bbe\u5b9a\u4e0d\u5b58\u5728");

                BookSettingVo vo = new BookSettingVo();
                vo.id = setting.bookSettingId;
                vo.name = setting.title;
                vo.intro = setting.content;

                // Starts empty, so a setting without children still yields a non-null, empty attrs
                // list.
                vo.attrs = new ArrayList<>();
                List<BookSetting> children = BookSettingDao.getInstance().listChildren(bookSettingId);
                for (BookSetting child : children) {
                    // Each attribute carries the child's own id, title and content.
                    vo.attrs.add(new BookSettingAttrVo(child.bookSettingId, child.title, child.content));
                }
                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookSettingVo>() {
            @Override
            public void success(BookSettingVo vo) {
                if (isViewAttached()) view.showBookSetting(vo, null);
            }

            @Override
            public void fail(Throwable e) {
                view.showBookSetting(null, e.getMessage());
            }
        });
    }
}
