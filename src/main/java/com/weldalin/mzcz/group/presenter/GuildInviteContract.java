package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 公会 - 成员.
 */
public interface GuildInviteContract {
    /**
     * Presenter used by the invite screen; it loads and invites members and also reloads guild
     * info.
     */
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadMembers(String guildCode);
        public abstract void inviteMembers(String guildCode, List<String> uids);
        public abstract void loadGuildInfo(String guildCode);
    }

    interface View2 extends BaseView<Object> {
        /**
         * Receives the guild with its member markers, or an error message.
         */
        void showMembers(GuildInfo guildInfo, List<BizMarker> bizMarkers, String errorInfo);
        void inviteUser(String e);

        /**
         * Asks the view to reload its list.
         */
        void refreshList();
    }
}
