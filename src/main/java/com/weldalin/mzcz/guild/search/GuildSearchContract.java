/*
 * Declares the member search contract: the view gets one call with either a member list or an
 * error message, and the presenter's searchMembers takes a guild code and a keyword.
 */
package com.weldalin.mzcz.guild.search;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;

import java.util.List;

public interface GuildSearchContract {

    interface GuildSearchContractView extends BaseView<Object> {
        void showMembers(List<GuildMemberVo> members, String errorMessage);
    }


    abstract class GuildSearchContractPresenter extends NetworkBasePresenter<GuildSearchContractView, Object> {

        public abstract void searchMembers(String guildCode, String keyword);
    }
}
