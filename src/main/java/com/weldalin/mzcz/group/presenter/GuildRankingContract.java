/*
 * Declares the guild ranking exchange. The presenter loads one page of a ranking chosen by
 * byWords, and the view, a GroupView, gets the list items or error text plus the user's own guild
 * entry.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.guild.GuildRankingInfoDto;
import com.weldalin.mzcz.group.notice.GroupView;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public interface GuildRankingContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {

        /**
         * Page 1 is the first page, and only that page also delivers the user's own guild entry.
         */
        public abstract void loadRanking(boolean byWords, int page);
    }

    interface View extends GroupView<Object> {

        void showRanking(List<BizMarker> data, String error);

        void showMyUnion(GuildRankingInfoDto.MyUnionBean data);
    }
}
