/*
 * Loads and saves a single setting by id. Both methods look the setting up with findActiveById and
 * fail with a message when the lookup returns null. Saving replaces only the content and passes
 * the object to markModified. Loading copies id, title, content and type into a BookSettingAttrVo.
 * Loading shows and hides the loading indicator in start and stop unconditionally, while saving
 * does so only when showProgress is true.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

public class BookSettingPresenterImpl extends BookSettingContract.BookSettingPresenter {
    
    @Override
    public void saveBookSetting(boolean showProgress, String id, String content) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                BookSetting bookSetting = BookSettingDao.getInstance().findActiveById(id);
                // A null lookup fails the save before anything is written.
                if (bookSetting == null) throw error("设定属性不存在");
                // Only content changes; title and type keep their stored values.
                bookSetting.content = content;
    
                // Unlike the delete and reorder paths in this package, this save posts no sync
                // event.
                BookSettingDao.getInstance().markModified(bookSetting);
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
         
            @Override
            public void start() {
                // The same flag gates both start and stop, so the indicator is shown and hidden in
                // pairs.
                if (showProgress) showLoading();
            }
            
            @Override
            public void stop() {
                if (showProgress) hideLoading();
            }
        });
    }
    
    @Override
    public void loadBookSetting(String id) {
        new BackgroundTask<BookSettingAttrVo>() {
            @Override
            public BookSettingAttrVo task() throws Exception {
                BookSetting bookSetting = BookSettingDao.getInstance().findActiveById(id);
                if (bookSetting == null) throw error("设定属性不存在");
                
                // The view receives a new value object instead of the stored BookSetting.
                return new BookSettingAttrVo(bookSetting.bookSettingId,
                        bookSetting.title, bookSetting.content, bookSetting.type);
            }
        }
        .runIO(new BackgroundTask.TaskCallback<BookSettingAttrVo>() {
            @Override
            public void success(BookSettingAttrVo bookSetting) {
                if (!isViewAttached()) return;
                view.show(bookSetting, null);
            }
            
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                view.show(null, e.getMessage());
            }
            
            @Override
            public void start() {
                // The indicator is toggled for every load, whatever the caller wants.
                showLoading();
            }
            
            @Override
            public void stop() {
                hideLoading();
            }
        });
    }
}
