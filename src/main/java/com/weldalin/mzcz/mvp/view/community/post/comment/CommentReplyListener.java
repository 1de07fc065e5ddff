/*
 * Combines the comment-row and audio callbacks with what a reply row needs: showing replies,
 * replying to one reply and opening its extra options.
 */
package com.weldalin.mzcz.mvp.view.community.post.comment;

import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.mvp.view.community.post.PostAudioFragment;

/**
 * 回复列表项点击的监听
 */
public interface CommentReplyListener extends PostCommentListener, PostAudioFragment.AudioCallback {

    /**
     * 展示回复
     */
    void showReplies();

    /**
     * 回复某条回复
     */
    void reply(PostCommentReplyVo reply);

    void replyMore(PostCommentReplyVo reply);

}
