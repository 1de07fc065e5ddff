/*
 * Contract for changing the write-statistics mode: the presenter takes the new mode string, and
 * the view hears back through updateWriteStatMode with an error message.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface WriteStatModeContract {

    interface WriteStatModeView extends BaseView<Object> {

        void updateWriteStatMode(String errorMessage);
    }

    abstract class WriteStatModePresenter extends NetworkBasePresenter<WriteStatModeView, Object> {

        public abstract void changeWriteStatMode(String mode);
    }
}
