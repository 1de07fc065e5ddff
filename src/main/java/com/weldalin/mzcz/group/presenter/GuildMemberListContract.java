/*
 * Declares the guild member list exchange: the presenter loads the members for a guild code, and
 * the view gets the list or error text.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;

import java.util.List;

public interface GuildMemberListContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {

        public abstract void loadMembers(String guildCode);
    }

    interface View extends BaseView<Object> {

        void showMembers(List<GuildMemberVo> data, String error);
    }
}
