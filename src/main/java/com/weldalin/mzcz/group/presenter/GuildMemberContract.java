/*
 * Declares the presenter and view pair for a guild member screen that reloads guild info and sends
 * a group join request. Each result is paired with an error message that is null on success.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;

public interface GuildMemberContract {
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadGuildInfo(String groupId);
        public abstract void addGroupMember(String groupId);
    }

    interface View2 extends BaseView<Object> {
        void getGuildInfoResult(GuildInfoDto guildInfo, String errorInfo);
        void addGroupMemberResult(GroupResultDto result, String errorInfo);
    }
}
