/*
 * Declares the backup settings pair: the presenter measures, creates, clears and locates the local
 * backup directory, and the view receives a formatted size either as plain information or as the
 * result of a backup with an error.
 */
package com.weldalin.mzcz.presenter.settings.account;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface BackupContract {

    interface BackupView extends BaseView<Object> {

        /**
         * 显示备份目录相关信息
         */
        void showBackupSize(String info);

        /**
         * 备份提醒
         */
        void backup(String size, String error);
    }

    abstract class BaseBackupPresenter extends NetworkBasePresenter<BackupView, Object> {

        public abstract void loadBackupSize();

        public abstract void backup();

        public abstract void clearBackup();

        public abstract String getBackupPath();
    }
}
