/*
 * Declares the guild invite screen: the presenter loads the member list, invites one member and
 * sends an invite message to a guild chat, and each has a view callback carrying the result or an
 * error text.
 */
package com.weldalin.mzcz.guild.invite;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public interface GuildInviteContract {

    interface View2 extends BaseView<Object> {

        /**
         * 展示成员
         */
        void showMembers(GuildInfo guild, List<BizMarker> list, String error);

        /**
         * 发送邀请结果
         */
        void invite(UserInvite item, String error);

        /**
         * 发送当前在线联合征文邀请结果
         */
        void sendSpellingInvite(String error);
    }

    /**
     * All presenter methods return nothing; their results arrive only through the matching View2
     * methods.
     */
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        /**
         * 刷新成员列表（搜索 + 列表）
         */
        public abstract void loadMembers(String gid);

        /**
         * 邀请联合征文
         */
        public abstract void invite(UserInvite bean);

        /**
         * 发送联合征文到消息列表
         */
        public abstract void sendSpellingInvite(String gid);
    }
}
