/*
 * Defines the view and presenter contract for a share screen. The presenter loads recent contacts
 * and sends a file to a user id, and the view gets the contact list and per-friend send results,
 * each paired with an error string.
 */
package com.weldalin.mzcz.widget.dialog;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.io.File;
import java.util.List;

public interface ShareContract2 {

    interface ShareView extends BaseView<Object> {

        /**
         * 展示最近聊天和好友
         *
         * @param error       错误
         */
        void showShareUsers(List<BizMarker> markers, String error);

        /**
         * 发送朋友结果
         */
        void onShareToFriend(Friend friend, String error);
    }

    /**
     * Extends NetworkBasePresenter bound to ShareView. Subclasses supply sendFile and
     * loadRecentContacts.
     */
    abstract class SharePresenter extends NetworkBasePresenter<ShareView, Object> {

        /**
         * 分享到朋友
         */
        public abstract void sendFile(File file, String uid);

        /**
         * 加载最近联系人
         */
        public abstract void loadRecentContacts();
    }
}
