/*
 * Changes the write-statistics mode on a background thread, first on the server through ApiService
 * and then in the locally stored AppSetup. A loading indicator is shown while the task runs. The
 * view learns the outcome through updateWriteStatMode, with null on success or the exception's
 * message on failure.
 */
package com.weldalin.mzcz.backup.filebackup;

import common.helper.async.task.BackgroundTask;
import common.helper.async.result.VoidResult;

import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;

public class WriteStatModePresenterImpl extends WriteStatModeContract.WriteStatModePresenter {

    @Override
    public void changeWriteStatMode(String mode) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The server update comes first; if it throws, the local AppSetup is left
                // unchanged and fail reports the message.
                ApiService.getInstance().updateSetting("writeStatisticsType", (Object) mode);
                // The setup is read fresh, only writeStatisticsType is changed, and the whole
                // object is saved back.
                AppSetup appSetup = SetupRepository.loadAppSetup();
                appSetup.writeStatisticsType = mode;
                SetupRepository.saveAppSetup(appSetup);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(VoidResult result) {
                // Results can arrive after the view has detached, so each callback checks
                // isViewAttached before touching view.
                if (isViewAttached()) {
                    view.updateWriteStatMode(null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.updateWriteStatMode(t.getMessage());
                }
            }

        }, view);
    }
}
