/*
 * Declares the comment-detail contract: the presenter loads a comment and its replies, replies to
 * it, likes it and deletes comments or replies. Each view callback pairs the affected item with an
 * error string; the shown presenter passes null there on success.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.List;

public interface PostCommentContract {
    interface View2 extends BaseView<Object> {
        /** 点赞评论 */
        void likeComment(PostCommentVo comment, boolean like, String errorMsg);
        /** 提交评论 */
        void reply(String errorMsg);
        /** 显示评论 */
        void showPostComment(PostCommentVo comment, String errorMsg, String apiErrorMsg);
        /** 显示评论的回复 */
        void showPostCommentReplies(List<Object> bizMarkers, String errorMsg);
        /** 删除评论 */
        void deleteComment(PostCommentVo comment, String errorMsg);
        /** 删除回复 */
        void deleteReply(PostCommentReplyVo reply, String errorMsg);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /** 加载评论 */
        public abstract void loadComment(int commentId, boolean forSync);
        /** 加载评论的回复 */
        public abstract void loadReplies(PostCommentVo comment, long replyCursor, boolean forSync);
        /** 评论 */
        public abstract void replyComment(PostCommentVo commentVo, String toUserId, String content, PostPicture picture, PostAudio audio, List<UserAt> atList);
        /** 点赞评论 */
        public abstract void likeComment(PostCommentVo comment, boolean like);
        /** 删除评论 */
        public abstract void deleteComment(PostCommentVo comment);
        /** 删除回复 */
        public abstract void deleteReply(PostCommentReplyVo reply);
    }
}
