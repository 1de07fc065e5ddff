/*
 * Declares the presenter and view pair for a guild member list that loads members with their
 * markers and deletes members by user code.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 公会 - 成员.
 */
public interface GuildMemberListContract2 {
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadMembers(String guildCode);
        public abstract void deleteMembers(String guildCode, List<String> userCodes);
    }

    interface View2 extends BaseView<Object> {
        void showMembers(GuildMember guildMember, List<BizMarker> cooperation, String errorInfo);
        /**
         * Takes the user codes of a deletion together with its error message, which is null on
         * success.
         */
        void deleteMember(List<String> userCodes, String errorInfo);
    }
}
