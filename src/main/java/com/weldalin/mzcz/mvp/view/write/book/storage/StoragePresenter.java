/*
 * Lets the user browse a storage folder and move chapter text between that folder and the app.
 * Each public method runs its file work in a BackgroundTask via runIO. It then hands the view
 * either the result or the failing exception's message, but only if the view is still attached.
 * loadDirectory lists subfolders and .txt files and pairs the sorted list with a DiffUtil result
 * computed against the list the view already holds. createDirectory makes one folder,
 * importChapter reads one text file, and exportChapter writes one. Listing, import and export wrap
 * their work in showLoading/hideLoading through the callback's start and stop; createDirectory
 * does not.
 */
package com.weldalin.mzcz.mvp.view.write.book.storage;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.ChapterExportVo;
import com.weldalin.mzcz.data.bean.vo.StorageDirectory;
import com.weldalin.mzcz.data.bean.vo.StorageFile;
import com.weldalin.mzcz.data.bean.vo.StorageTxt;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoragePresenter extends ChapterStorageContract.ChapterStoragePresenter {

    @Override
    public void loadDirectory(File file, List<StorageFile> old) {
        new BackgroundTask<Diffs<StorageFile>>() {
            @Override
            public Diffs<StorageFile> task() throws Exception {
                List<StorageFile> directoryList = new ArrayList<>();
                List<StorageFile> chapterList = new ArrayList<>();
                // listFiles returns null when the path is not a directory or cannot be read; an
                // error thrown inside task() reaches fail(), and its message becomes the view's
                // error text.
                File[] children = file.listFiles();
                if (children == null) {
                    throw error("目录加载失败，请返回重试");
                }
                for (File f : children) {
                    if (f.isDirectory()) {
                        // The item-count label comes from list(); when that returns null the label
                        // falls back to "0项".
                        String[] list = f.list();
                        directoryList.add(new StorageDirectory(f, f.getName(), DateUtils2.formatMillis(f.lastModified(), "yyyy.MM.dd HH:mm"), list == null ? "0项" : list.length + "项"));
                    } else if (f.isFile() && f.getName().endsWith(".txt")) {
                        chapterList.add(new StorageTxt(f, f.getName(), DateUtils2.formatMillis(f.lastModified(), "yyyy.MM.dd HH:mm")));
                    }
                }
                // String.compareTo orders by UTF-16 code unit, so "B" sorts before "a" and digits
                // sort before letters.
                Collections.sort(directoryList, (o1, o2) -> o1.name.compareTo(o2.name));
                Collections.sort(chapterList, (o1, o2) -> o1.name.compareTo(o2.name));
                // directories first, then text files
                directoryList.addAll(chapterList);
                // Moves are not detected, so an entry that changes position is dispatched as a
                // removal plus an insertion. Running the diff here keeps large listings off the
                // main thread.
                return new Diffs<>(directoryList, old, DiffUtil.calculateDiff(new StorageFileDiff(directoryList, old), false));
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<StorageFile>>() {
            @Override
            public void success(Diffs<StorageFile> callback) {
                // The callback can fire after the view has detached, so every result is dropped
                // unless a view is attached.
                if (isViewAttached()) {
                    view.showDirectoryList(callback, null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.showDirectoryList(null, throwable.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        });
    }

    /**
     * Two entries at matched positions count as unchanged when their formatted modification times
     * are equal; no other field is compared.
     */
    private class StorageFileDiff extends Diffs.SimpleDiff<StorageFile> {

        StorageFileDiff(List<StorageFile> newList, List<StorageFile> oldList) {
            super(newList, oldList);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            StorageFile oldFile = (StorageFile) getOldList(oldItemPosition);
            StorageFile newFile = (StorageFile) getNewList(newItemPosition);
            return TextUtils.equals(oldFile.time, newFile.time);
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            Bundle bundle = new Bundle();
            StorageFile oldFile = (StorageFile) getOldList(oldItemPosition);
            StorageFile newFile = (StorageFile) getNewList(newItemPosition);
            if (!TextUtils.equals(oldFile.time, newFile.time)) {
                bundle.putString("time", newFile.time);
            }
            return bundle.isEmpty() ? null : bundle;
        }
    }

    @Override
    public void createDirectory(File file, String name) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                if (!file.isDirectory()) {
                    throw error("当前目录无法创建文件夹");
                }
                File newFile = new File(file, name);
                if (newFile.exists()) {
                    throw error("文件夹已存在");
                }
                if (!newFile.mkdir()) {
                    throw error("文件夹创建失败");
                }
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult callback) {
                if (isViewAttached()) {
                    view.createDirectory(null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.createDirectory(throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void importChapter(File file) {
        new BackgroundTask<ChapterExportVo>() {
            @Override
            public ChapterExportVo task() throws Exception {
                ChapterExportVo vo = new ChapterExportVo();
                try {
                    // replace removes every ".txt" occurrence, not only the suffix: "a.txt.txt"
                    // becomes "a", and "ch.txt1.txt" becomes "ch1".
                    vo.name = file.getName().replace(".txt", "");
                    vo.content = FileUtils.readFileTextWithCharset(file);
                } catch (IOException e) {
                    // Only IOException is turned into this message; any other exception reaches
                    // fail() with its own message.
                    throw error("文本内容读取出错");
                }
                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<ChapterExportVo>() {
            @Override
            public void success(ChapterExportVo callback) {
                if (isViewAttached()) {
                    view.importChapter(callback, null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.importChapter(null, throwable.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        });
    }

    @Override
    public void exportChapter(File file, ChapterExportVo chapterExportVo) {
        new BackgroundTask<StorageFile>() {
            @Override
            public StorageFile task() throws Exception {
                File newFile = FileUtils.writeTextFile(file, chapterExportVo.name, chapterExportVo.content);
                return new StorageTxt(newFile, newFile.getName(), DateUtils2.formatMillis(newFile.lastModified(), "yyyy.MM.dd HH:mm"));
            }
        }.runIO(new BackgroundTask.TaskCallback<StorageFile>() {
            @Override
            public void success(StorageFile callback) {
                if (isViewAttached()) {
                    view.exportChapter(callback, null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.exportChapter(null, throwable.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        });
    }

}
