/*
 * A text-only comment row for a post, built on PostCommentBinder, which holds the shared binding
 * and reply handling. onBindContent adds nothing, because this row has no content beyond what the
 * base binds. The holder only supplies the layout params for the replies area: full width and wrap
 * height, placed below and left-aligned with the view whose id is content, with a top margin of
 * DisplayUtils.dp15.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.mvp.view.community.post.comment.PostCommentListener;
import com.weldalin.mzcz.utils.DisplayUtils;

import me.drakeet.multitype.TypePool;

/**
 * Describe:评论
 */
public class PostCommentTextBinder extends PostCommentBinder<PostCommentTextBinder.PostCommentTextHolder> {

    /**
     * Passes only the listener. The public constructor also hands the reply TypePool and the reply
     * binders to the base class.
     */
    PostCommentTextBinder(PostCommentListener postListener) {
        super(postListener);
    }

    public PostCommentTextBinder(PostCommentListener postListener, TypePool replyPool, PostCommentReplyBinder replyBinder, ReplyAllBinder replyAllBinder) {
        super(postListener, replyPool, replyBinder, replyAllBinder);
    }

    @NonNull
    @Override
    public PostCommentTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostCommentTextHolder(inflater.inflate(R.layout.binder_post_comment_text, parent, false));
    }

    @Override
    protected void onBindContent(Context context, @NonNull PostCommentTextHolder holder, @NonNull PostCommentVo comment) {
    }

    public class PostCommentTextHolder extends PostCommentViewHolder implements View.OnClickListener {

        PostCommentTextHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected RelativeLayout.LayoutParams createRepliesLayoutParams() {
            // A new params object is built on each call. The BELOW and ALIGN_LEFT rules work only
            // if R.id.content is a sibling in the same RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.content);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.content);
            lp.topMargin = DisplayUtils.dp15;
            return lp;
        }
    }
}
