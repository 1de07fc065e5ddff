/*
 * Specialises PostCommentReplyBinder2 for comment replies shown as text. It inflates
 * binder_post_comment_reply_text into a holder that adds nothing to PostCommentReplyViewHolder.
 * The reply listener goes to the base constructor, and bindContent is overridden with an empty
 * body, so this class binds no content of its own.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.mvp.view.community.post.comment.CommentReplyListener;

public class PostCommentReplyBinder3 extends PostCommentReplyBinder2<PostCommentReplyBinder3.PostCommentReplyHolder> {
    protected CommentReplyListener view;

    public PostCommentReplyBinder3(CommentReplyListener view) {
        super(view);
    }

    @NonNull
    @Override
    public PostCommentReplyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostCommentReplyHolder(inflater.inflate(R.layout.binder_post_comment_reply_text, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull PostCommentReplyHolder holder, @NonNull PostCommentReplyVo item) {}

    public class PostCommentReplyHolder extends PostCommentReplyViewHolder {
        PostCommentReplyHolder(View itemView) {
            super(itemView);
        }
    }
}
