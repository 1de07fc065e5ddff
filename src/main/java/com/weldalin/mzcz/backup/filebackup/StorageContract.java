/*
 * Contract between a storage browser view and its presenter for listing device directories,
 * creating folders, importing books and backing them up. The presenter takes files and folders as
 * input, and results come back through the view callbacks. Each callback carries an errorMessage
 * beside any result: a Diffs of StorageFile for directory listings, and the exported StorageBook
 * and StorageTxt for exports.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookBackupVo;
import com.weldalin.mzcz.data.bean.vo.StorageBook;
import com.weldalin.mzcz.data.bean.vo.StorageFile;
import com.weldalin.mzcz.data.bean.vo.StorageTxt;

import java.io.File;
import java.util.List;

public interface StorageContract {

    interface StorageView extends BaseView<Object> {

        /**
         * 存储设备文件
         */
        void showDirectoryList(Diffs<StorageFile> fileDiffs, String errorMessage);

        /**
         * 创建文件夹
         */
        void createDirectory(String errorMessage);

        /**
         * 导入书籍
         */
        void bookImport(String errorMessage);

        /**
         * 导出书籍
         */
        void bookExport(StorageBook book, StorageTxt txt, String errorMessage);
    }

    abstract class StoragePresenter extends NetworkBasePresenter<StorageView, Object> {

        /** 展示文件*/
        public abstract void showFiles(File file, List<StorageFile> lastFiles);

        /** 备份书籍 */
        public abstract void backupBook(File folder, BookBackupVo bookBackupVo);

        /** 在目录下创建文件夹 */
        public abstract void createDirectory(File directory, String name);

        /** 导入书籍文件：how 为 1 时是 .txt，否则是 .icz */
        public abstract void importBook(int how, File bookFile);
    }
}
