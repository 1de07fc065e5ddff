/*
 * Declares the single-post page contract: the presenter loads a post and its comments, likes the
 * post or a comment, comments, follows the author and deletes the post or a comment, and the view
 * gets one callback per result with an error string beside it.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.List;

public interface PostDetailContract {
    interface View2 extends BaseView<Object> {
        /** 显示动态 */
        void showPost(PostVo post, String errorMsg, String needSync);
        /** 点赞评论 */
        void likeComment(PostCommentVo comment, boolean like, String errorMsg);
        /** 点赞动态 */
        void like(PostVo post, boolean like, String errorMsg);
        /** 提交评论 */
        void commentPost(String errorMsg);
        /** 显示评论 */
        void showPostComments(List<BizMarker> bizMarkers, String errorMsg);
        /** 关注 */
        void follow(PostVo post, @FollowStatus int status, String errorMsg);
        /** 删除动态 */
        void delete(PostVo post, String errorMsg);
        /** 删除评论 */
        void deleteComment(PostCommentVo comment, String errorMsg);
    }

    /**
     * Presenter for a single post page. It covers loading, likes, comments, following, deleting
     * and reporting. loadComments receives the sort type and the page.
     */
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /** 加载帖子 */
        public abstract void loadPost(int postId, boolean forSync);
        /** 删除评论 */
        public abstract void deleteComment(PostCommentVo comment);
        /** 点赞评论 */
        public abstract void likeComment(PostCommentVo comment, boolean like);
        /** 删除动态 */
        public abstract void deletePost(PostVo post);
        /** 点赞动态 */
        public abstract void likePost(PostVo post, boolean like);
        /** 加载评论 */
        public abstract void loadComments(PostVo post, int sortType, int page, boolean showLoading);
        /** 评论 */
        public abstract void commentPost(String toUuid, Integer pid,PostVo post, String content, PostPicture picture, PostAudio audio, List<UserAt> atList);
        /** 取消关注作者 */
        public abstract void followUser(PostVo post);
    }
}
