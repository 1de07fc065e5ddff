/*
 * Contract between a share screen and its presenter. The presenter loads recent chat targets and
 * sends posts, articles, user, circle, group and guild cards or share info to one user or group,
 * chosen by toUid or toGid.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.CircleCardVo;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;
import com.weldalin.mzcz.lib.share.ShareInfo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.UserCard;

import java.util.List;

public interface ShareContract {

    interface View2 extends BaseView<Object> {
        /**
         * recentList or msg carries the result. The implementation passes a null msg on success
         * and a null list with the message on failure.
         */
        void showRecentContacts(List<BizMarker> recentList, String msg);

        /**
         * A null msg means the share succeeded.
         */
        void showShareResult(String msg);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        public abstract void loadRecentContacts();

        public abstract void shareInfo(ShareInfo shareInfo, String toUid, String toGid);

        public abstract void sharePost(PostVo post, String toUid, String toGid);

        public abstract void shareArticle(ArticleDetailVo article, String toUid, String toGid);

        public abstract void shareUserCard(UserCard user, String toUid, String toGid);

        public abstract void shareCircle(CircleCardVo circle, String toUid, String toGid);

        public abstract void shareGroup(GroupCardVo group, String toUid, String toGid);

        public abstract void shareGuild(GuildCardVo guild, String toUid, String toGid);
    }
}
