/*
 * Runs backup directory work on BackgroundTask: reading its size, making a backup, and deleting it
 * together with orphan sync data. Each task ends by measuring the directory again through
 * computeBackupSize, so on success the view receives the size after the operation; backup and
 * clear also show loading while they run.
 */
package com.weldalin.mzcz.presenter.settings.account;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.backup.BackupManager;
import com.weldalin.mzcz.utils.FileUtils;

import java.io.File;

public class BackupPresenter extends BackupContract.BaseBackupPresenter {

    /**
     * Measures the backup directory with FileUtils and formats the result for display; shared by
     * all three tasks.
     */
    private String computeBackupSize() {
        File dir = BackupManager.getInstance().getBackupDir();
        return FileUtils.formatSize(FileUtils.getDirectorySize(dir));
    }

    @Override
    public void loadBackupSize() {
        new BackgroundTask<String>() {

            @Override
            public String task() {
                return computeBackupSize();
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String result) {
                if (isViewAttached()) {
                    view.showBackupSize(result);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    // A failed size read is not surfaced as an error; the view receives a fixed
                    // string instead of the exception message.
                    view.showBackupSize("");
                }
            }
        });
    }

    @Override
    public void backup() {
        new BackgroundTask<String>() {

            @Override
            public String task() {
                // The size is measured after backup returns, so it includes the new backup.
                BackupManager.getInstance().backup();
                return computeBackupSize();
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
               hideLoading();
            }

            @Override
            public void success(String s) {
                if (isViewAttached()) {
                    view.backup(s, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.backup(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void clearBackup() {
        new BackgroundTask<String>() {

            @Override
            public String task() {
                FileUtils.deleteDirectory(BackupManager.getInstance().getBackupDir());
                // Orphan sync data is deleted after the directory, then the size is measured
                // again.
                SyncManager.getInstance().deleteOrphanData();
                return computeBackupSize();
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(String s) {
                if (isViewAttached()) {
                    // Clearing reports through showBackupSize rather than backup, the same way
                    // loadBackupSize does.
                    view.showBackupSize(s);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showBackupSize("");
                }
            }
        });
    }

    @Override
    public String getBackupPath() {
        String path = BackupManager.getInstance().getBackupDir().getAbsolutePath();
        path = path.substring(path.indexOf(""));
        return "" + path;
    }
}
