/*
 * Defines the profile screen's contract: the presenter loads, saves or uploads, and answers
 * through the matching view method with a result and a reason, where a null reason marks success.
 */
package com.weldalin.mzcz.presenter.profile;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ProfileVo;

import java.io.File;

public interface ProfileContract {

    interface ProfileView extends BaseView<Object> {

        /**
         * vo is null whenever reason is set.
         */
        void showProfile(ProfileVo vo, String reason);

        void saveProfile(String reason);

        void uploadAvatar(String url, String reason);
    }

    abstract class BaseProfilePresenter extends NetworkBasePresenter<ProfileView, Object> {

        public abstract void loadProfile();

        /**
         * 保存资料
         */
        public abstract void saveProfile(ProfileVo vo);

        /**
         * 上传头像
         */
        public abstract void uploadAvatar(File file);
    }
}
