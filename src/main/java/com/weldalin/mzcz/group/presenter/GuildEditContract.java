/*
 * Declares the presenter and view pair for creating or editing a guild: the presenter takes name,
 * description and icon, and each view callback carries an error message that is null on success.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;

public interface GuildEditContract {
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void createGuild(String name, String description, String icon);

        public abstract void updateGuild(String groupId, String name, String description, String icon);
    }

    interface View2 extends BaseView<Object> {
        void create(GuildInfoDto result, String errorInfo);

        void updateGuildInfo(String errorInfo);

        String getGroupCode();
    }
}
