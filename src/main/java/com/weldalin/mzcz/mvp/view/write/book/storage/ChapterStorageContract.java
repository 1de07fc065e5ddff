/*
 * Defines the calls between the chapter storage screen and its presenter. Presenter methods take
 * folders, files or chapter data; each view method gets the outcome with an error message, which
 * the activity treats as failure when it is non-null.
 */
package com.weldalin.mzcz.mvp.view.write.book.storage;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.ChapterExportVo;
import com.weldalin.mzcz.data.bean.vo.StorageFile;

import java.io.File;
import java.util.List;

public interface ChapterStorageContract {
    interface ChapterStorageView extends BaseView<Object> {

        void showDirectoryList(Diffs<StorageFile> diffs, String errorMessage);

        void createDirectory(String errorMessage);

        void exportChapter(StorageFile file, String errorMessage);

        void importChapter(ChapterExportVo result, String errorMessage);
    }

    abstract class ChapterStoragePresenter extends NetworkBasePresenter<ChapterStorageView, Object> {

        /**
         * locals are the items the view shows now; the answer goes to showDirectoryList as a
         * Diffs.
         */
        public abstract void loadDirectory(File directory, List<StorageFile> locals);

        public abstract void createDirectory(File directory, String folderName);

        /**
         * The answer goes to the view's exportChapter.
         */
        public abstract void exportChapter(File directory, ChapterExportVo vo);

        /**
         * The answer goes to importChapter with the chapter read from the file.
         */
        public abstract void importChapter(File file);
    }
}
