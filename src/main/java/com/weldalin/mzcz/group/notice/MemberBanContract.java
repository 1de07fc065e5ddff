/*
 * Pairs a presenter that bans a group member from speaking, given a group code, a member code and
 * an int type, with a view whose callback receives only a message string.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * Describe:群成员禁言 Contract
 */
public interface MemberBanContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /**
         * 禁言群成员
         */
        public abstract void setMemberBanned(String groupCode, String memberCode, int type);
    }

    interface View2 extends BaseView<Object> {

        /**
         * 禁言群成员回调
         */
        void setMemberBannedInfo(String message);
    }
}
