/*
 * Drives the setting editor: loadBookSettingGroup resolves the group and its book on a background
 * task and caches them, loadBookSetting builds either a blank form or one filled from an existing
 * setting and its children, and saveBookSetting writes through the DAO. The cached group and book
 * are shared across tasks, so loadBookSettingGroup must have finished before a blank form is built
 * or anything is saved. A successful save sets a flag that makes onDestroy post one sync prompt.
 */
package com.weldalin.mzcz.booksetting;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.booksetting.BookSettingEditContract.BookSettingEditBasePresenter;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class BookSettingEditPresenter extends BookSettingEditBasePresenter {
    /**
     * Group and book are set by loadBookSettingGroup's task; reading them in the other tasks
     * before that has happened dereferences null and throws NullPointerException.
     */
    private BookSettingGroup currentGroup;
    private Book currentBook;
    /**
     * Set only by a successful save; any number of successful saves still lead to a single sync
     * prompt when the presenter is destroyed.
     */
    private boolean saved;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saved) {
            EventPoster.postSyncPromptIfWifi();
        }
    }

    @Override
    public void loadBookSetting(String bookSettingId) {
        new BackgroundTask<BookSettingVo>() {
            @Override
            public BookSettingVo task() throws Exception {
                BookSettingVo bookSetting = new BookSettingVo();
                bookSetting.attrs = new ArrayList<>();
                // An empty id means a new setting: id, name and intro stay unset and only preset
                // attributes may be added, which reads currentGroup.
                if (TextUtils.isEmpty(bookSettingId)) {
                    // 人物设定组: 添加默认属性
                    if (currentGroup.type == BookSettingGroup.TYPE_SYSTEM && currentGroup.title.contains("\u4eba\u7269")) {
                        // The presets get fresh random ids, empty content and a last argument of
                        // 1, whereas attributes loaded from existing children get 0.
                        bookSetting.attrs.add(new BookSettingAttrVo(TextHelper.randomUuid(), "\u6027\u522b", "", 1));
                        bookSetting.attrs.add(new BookSettingAttrVo(TextHelper.randomUuid(), "\u5e74\u9f84", "", 1));
                        bookSetting.attrs.add(new BookSettingAttrVo(TextHelper.randomUuid(), "\u6027\u683c\u7279\u5f81", "", 1));
                    }
                } else {
                    // For an existing setting a missing id throws; otherwise the parent's fields
                    // and one attribute per child are copied.
                    BookSetting po = BookSettingDao.getInstance().findById(bookSettingId);
                    if (po == null) throw error("\u8bbe\u5b9a\u4e0d\u5b58\u5728");
                    bookSetting.id = po.bookSettingId;
                    bookSetting.name = po.title;
                    bookSetting.intro = po.content;

                    List<BookSetting> children = BookSettingDao.getInstance().listChildren(bookSettingId);
                    for (BookSetting child : children) {
                        bookSetting.attrs.add(new BookSettingAttrVo(child.bookSettingId, child.title, child.content, 0));
                    }
                }
                return bookSetting;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookSettingVo>() {
            @Override
            public void success(BookSettingVo bookSetting) {
                if (isViewAttached()) view.showBookSetting(bookSetting, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBookSetting(null, e.getMessage());
            }
        });
    }

    @Override
    public void loadBookSettingGroup(String settingGroupId) {
        new BackgroundTask<BookSettingGroupCardVo>() {
            @Override
            public BookSettingGroupCardVo task() throws Exception {
                // Assigned on the background thread and kept for later calls; when the group is
                // missing it is left null before the throw.
                currentGroup = BookSettingGroupDao.getInstance().findById(settingGroupId);
                if (currentGroup == null) throw error("\u8bbe\u5b9a\u4e0d\u5b58\u5728");
                // The book is found through the group's bookId; its name is passed to the DAO on
                // every save.
                currentBook = BookDao.getInstance().findByBookId(currentGroup.bookId);
                if (currentBook == null) throw error("\u4e66\u7c4d\u4e0d\u5b58\u5728");
                BookSettingGroupCardVo group = new BookSettingGroupCardVo();
                // Only id and name are filled into the group card.
                group.id = currentGroup.bookSettingGroupId;
                group.name = currentGroup.title;
                return group;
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
    public void saveBookSetting(boolean buildLabels, @Nullable String bookSettingId, String title, String content, List<BookSettingAttrVo> attrList) {
        new BackgroundTask<String>() {
            @Override
            public String task() {
                BookSetting setting;
                // An empty id adds a new setting with its attributes under the cached group;
                // otherwise syncAttrs updates the given setting and its attributes. Both calls
                // also receive the book name and group title.
                if (TextUtils.isEmpty(bookSettingId)) {
                    setting = BookSettingDao.getInstance().addSettingWithAttrs(currentBook.name, currentGroup.title, currentGroup.bookSettingGroupId, title, content, attrList);
                } else {
                    setting = BookSettingDao.getInstance().syncAttrs(currentBook.name, currentGroup.title, bookSettingId, title, content, attrList);
                }
                // The returned setting's id is what reaches the view on success, including the id
                // of a newly created setting.
                return setting.bookSettingId;
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String bookSettingId) {
                // Failures leave the flag unchanged, so only a real save leads to the prompt in
                // onDestroy.
                saved = true;
                if (isViewAttached()) view.create(buildLabels, bookSettingId, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.create(buildLabels, null, e.getMessage());
            }

            @Override
            public void start() {
                // The loading indicator appears only for saves with buildLabels set, and stop
                // hides it under the same condition.
                if (buildLabels) showLoading();
            }

            @Override
            public void stop() {
                if (buildLabels) hideLoading();
            }
        });
    }
}
