/*
 * Creates a qualifying room and then enters it, both inside one background task, and reports the
 * outcome to the view. The create call and the connect run in sequence in the same task, so a
 * failure in either reaches onError, and the connect needs the code that the create returns.
 * Loading is shown at start and hidden at stop, and the view is only called while attached.
 */
package com.weldalin.mzcz.chat.room.presenter;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.spelling.CreateRoomParams;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class QualifyingCreatePresenterImpl extends QualifyingCreateContract.QualifyingCreatePresenter {
	@Override
	public void requestCreate(boolean isSingle) {
		new BackgroundTask<VoidResult>() {
			@Override
			public VoidResult task() throws Exception {
				CreateRoomParams params = new CreateRoomParams();
				params.setGameType(SpellingPatternParam.QUALIFY.getPlayType());
				// The flag becomes a numeric status: isSingle true sends 2, false sends 1.
				params.singlesStatus = isSingle ? 2 : 1;
				final SpellingRoomDto dto = MzczApiService.getInstance().createRoom(params);
				// The new room is entered through SpellingController.connect with the room's code.
				SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(5,dto.currentCode,null));
				return VoidResult.INSTANCE;
			}
		}.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
			@Override
			public void start() {
				showLoading();
			}

			@Override
			public void stop() {
				hideLoading();
			}

			@Override
			public void onSuccess(VoidResult data) {
				if (isViewAttached()) {
					// A null error marks success, and the caller's isSingle is passed back
					// unchanged.
					view.createQualifying(isSingle,null);
				}
			}

			@Override
			public void onError(Throwable error, String errorMessage) {
				if (isViewAttached()) {
					view.createQualifying(isSingle, errorMessage);
				}
			}
		}), view);
	}

}
