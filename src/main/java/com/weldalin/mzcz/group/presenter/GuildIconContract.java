/*
 * Declares the presenter and view pair for picking a guild icon: the presenter loads the available
 * icons, and the view receives them as a list or as an error message.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.guild.GuildIconVo;

import java.util.List;

public interface GuildIconContract {
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadGuildIcons(int i);
    }

    interface View2 extends BaseView<Object> {
        void getGuildIconList(List<GuildIconVo> guildIconList, String errorInfo);
    }
}
