/*
 * Pairs an empty backup view with an abstract presenter bound to it through NetworkBasePresenter;
 * neither adds members of its own.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface BackupContract {

    interface BackupView extends BaseView<Object> {

    }

    abstract class BackupPresenter extends NetworkBasePresenter<BackupView, Object> {

    }
}
