/*
 * Links the reader screen to its presenter: loadDirectory answers through showBookDirectory, and
 * loadChapter answers through showChapter. In BookReadPresenterImpl each answer carries either a
 * result with a null error or a null result with an error message. The mode given to loadChapter
 * comes back unchanged in showChapter.
 */
package com.weldalin.mzcz.mvp.view.write.book.read;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookDirectoryVo;

import java.util.List;

public interface ReadContract {

    interface BookReadView extends BaseView<Object> {

        void showBookDirectory(List<BookDirectoryVo> directory, String error);

        void showChapter(int mode, ChapterContent content, String error);
    }

    abstract class BookReadPresenter extends NetworkBasePresenter<BookReadView, Object> {

        public abstract void loadDirectory(String bookId);
        
        public abstract void loadChapter(int mode, String chapterId);
        
    }
}
