/*
 * Builds the profile screen's data from the signed-in user's session copy, sends profile edits to
 * the server and uploads avatar images. Each operation reports back through one ProfileView
 * method, passing a null reason on success and a message on failure, and every callback first
 * checks that a view is still attached. Only saveProfile writes into the session copy, and only
 * after the server accepts the change; uploadAvatar just hands the image URL to the view.
 */
package com.weldalin.mzcz.presenter.profile;

import common.helper.async.task.BackgroundTask;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.ProfileVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.io.File;

public class ProfilePresenter extends ProfileContract.BaseProfilePresenter {

    @Override
    public void loadProfile() {
        // Copies session fields into a new ProfileVo inside a background task; age and
        // constellation are not copied.
        new BackgroundTask<ProfileVo>() {
            @Override
            public ProfileVo task() {
                final SelfInfo self = SessionManager.getSelf();
                ProfileVo vo = new ProfileVo();
                vo.mz = self.mz;
                vo.nickname = self.nickname;
                vo.avatar = self.avatar;
                vo.gender = self.getGenderInfo();
                vo.birthday = self.birthday;
                vo.phone = self.phone;
                vo.qq = self.qq;
                vo.wx = self.wx;
                vo.wb = self.wb;
                vo.sign = self.signature;
                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<ProfileVo>() {
            @Override
            public void success(ProfileVo resp) {
                // The view may have detached while the task ran, in which case the result is
                // dropped.
                if (isViewAttached()) {
                    view.showProfile(resp, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showProfile(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void saveProfile(ProfileVo vo) {
        // The request sends avatar, nickname, gender, birthday, age, constellation, sign, qq and
        // wx; wb and phone are not part of it.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateProfile(
                vo.avatar,
                vo.nickname,
                vo.gender == null ? null : Integer.valueOf(vo.gender),
                vo.birthday,
                vo.age,
                vo.constellation,
                vo.sign,
                vo.qq,
                vo.wx
        ), this)).subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(Void data) {
                // Only non-null fields overwrite the session copy, so a vo carrying just a new
                // nickname leaves every other stored field as it was.
                final SelfInfo self = SessionManager.getSelf();
                if (vo.avatar != null) {
                    self.avatar = vo.avatar;
                }
                if (vo.nickname != null) {
                    self.nickname = vo.nickname;
                }
                if (vo.gender != null) {
                    self.gender = Integer.valueOf(vo.gender);
                }
                // A new birthday also replaces age and constellation, copying them even when they
                // are null.
                if (vo.birthday != null) {
                    self.birthday = vo.birthday;
                    self.age = vo.age;
                    self.constellation = vo.constellation;
                }
                if (vo.qq != null) {
                    self.qq = vo.qq;
                }
                if (vo.wx != null) {
                    self.wx = vo.wx;
                }
                if (vo.wb != null) {
                    self.wb = vo.wb;
                }
                if (vo.sign != null) {
                    self.signature = vo.sign;
                }
                // Runs after every field above is written.
                SessionManager.postUserInfoEvent();

                if (isViewAttached()) {
                    view.saveProfile(null);
                }
            }

            @Override
            public void onError(Throwable e, String error) {
                if (isViewAttached()) {
                    view.saveProfile(error);
                }
            }
        }));
    }

    @Override
    public void uploadAvatar(File file) {
        // Unlike saveProfile, the upload is not wrapped with bindPresenter, and success changes
        // nothing in the session copy.
        bindLifecycle(MzczApiService.getInstance().uploadImage(file)).subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<ImageUploadDto>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(ImageUploadDto data) {
                if (isViewAttached()) {
                    // The view gets the server's image URL; it reaches the stored profile only if
                    // later passed to saveProfile.
                    view.uploadAvatar(data.imageUrl, null);
                }
            }

            @Override
            public void onError(Throwable e, String error) {
                if (isViewAttached()) {
                    view.uploadAvatar(null, error);
                }
            }
        }));
    }
}
