/*
 * Loads a book's editable settings into a BookSetupVo on a background task and writes edited
 * settings back to the same Book record. loadSetup reads the Book and keeps it in a field.
 * saveSetup copies name, intro, cover and category onto that kept object, saves it with
 * updateWithTime and posts a sync prompt. Both report to the view only while it is attached,
 * passing null as the error on success.
 */
package com.weldalin.mzcz.backup.filebackup;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.data.bean.vo.BookSetupVo;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.event.EventPoster;

/**
 * 册子编辑
 */
public class BookSetupPresenterImpl extends BookSetupContract.BookSetupPresenter {
    /**
     * Set by loadSetup's background task and reused by saveSetup, so saveSetup needs a loadSetup
     * that has completed successfully or it dereferences null.
     */
    private Book book;

    @Override
    public void loadSetup(String id) {
        new BackgroundTask<BookSetupVo>() {
            @Override
            public BookSetupVo task() throws Exception {
                book = BookDao.getInstance().findByBookId(id);
                // A missing book ends the task through error(...), whose message reaches fail and
                // is shown as desc with a null vo.
                if (book == null) throw error("书籍不存在");

                BookSetupVo vo = new BookSetupVo();
                vo.id = book.bookId;
                vo.name = book.name;
                vo.cover = book.cover;
                vo.intro = book.intro;
                vo.category = new BookCategoryVo(book.typeId, book.typeName, book.type);
                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookSetupVo>() {
            @Override
            public void success(BookSetupVo vo) {
                if (isViewAttached()) view.showBookSetup(vo, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBookSetup(null, e.getMessage());
            }
        });
    }

    @Override
    public void saveSetup(BookSetupVo setup) {
        new BackgroundTask<BookSetupVo>() {
            @Override
            public BookSetupVo task() throws Exception {
                book.name = setup.name;
                book.intro = setup.intro;
                book.cover = setup.cover;
                // category must be non-null here. Its type, id and name map onto the book's three
                // type fields, the reverse of the BookCategoryVo built in loadSetup.
                book.type = setup.category.type;
                book.typeId = setup.category.id;
                book.typeName = setup.category.name;
                BookDao.getInstance().updateWithTime(book);

                // 发送通知
                EventPoster.postSyncPromptIfWifi();
                return null;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookSetupVo>() {
            @Override
            public void success(BookSetupVo vo) {
                if (isViewAttached()) view.modify(null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.modify(e.getMessage());
            }
        });
    }
}
