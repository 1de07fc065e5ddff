/*
 * Base binder for comment and reply rows in a post's comment list. Subclasses create the view
 * holder, add their own content in bindContent, and can add partial updates in bindPayload. The
 * full bind fills the shared header (verified icon, avatar, nickname, poster badge, time) and the
 * text, then calls bindContent. A payload bind only refreshes the holder's comment and calls
 * bindPayload. The holder builds the reply text with a clickable target nickname, routes taps on
 * the avatar, row and text, and sends long presses to the listener's replyMore.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.comment.CommentReplyListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * [社区]帖子 - 评论列表。
 */
public abstract class PostCommentReplyBinder2<VH extends PostCommentReplyBinder2.PostCommentReplyViewHolder>
        extends ItemViewBinder<PostCommentReplyVo, VH> {
    /**
     * Also supplies the Glide context used for image loading, and receives reply and long-press
     * actions.
     */
    protected CommentReplyListener replyCallback;
    
    public PostCommentReplyBinder2(CommentReplyListener listener) {
        replyCallback = listener;
    }
    
    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull PostCommentReplyVo vo) {
        holder.comment = vo;
        Context context = holder.itemView.getContext();
    
        UserTypeUtils.setUserVIcon(replyCallback.getGlideContext(), vo.userVImage, holder.userVView);
        GlideImageLoader2.loadObject(replyCallback.getGlideContext(), holder.avatarView, vo.avatar);
        holder.nicknameView.setText(vo.nickname);
        ViewUtils.setVisible(holder.posterView, vo.poster);
        holder.timeView.setText(vo.time);
        holder.bindText(context);
        // Runs after the shared fields and text are set, so subclasses can read or override them.
        bindContent(context, holder, vo);
    }
    
    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull PostCommentReplyVo vo, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, vo);
        } else {
            // The comment is refreshed even in a partial bind so that click handlers act on the
            // current item.
            holder.comment = vo;
            bindPayload(holder.itemView.getContext(), holder, vo, payloads);
        }
    }
    
    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
    }
    
    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
    }
    
    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return null;
    }
    
    /**
     * No-op by default, so subclasses that send payloads must override it or those updates change
     * nothing on screen.
     */
    protected void bindPayload(Context context, @NonNull VH holder, @NonNull PostCommentReplyVo comment,
                               @NonNull List<Object> payloads) {}
    
    protected abstract void bindContent(Context context, @NonNull VH holder, @NonNull PostCommentReplyVo comment);
    
    public void release() {
    }
    
    public class PostCommentReplyViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        PostCommentReplyVo comment;
    
        ImageView avatarView;
        ImageView userVView;
        TextView nicknameView;
        TextView posterView;
        TextView timeView;
        TextView contentView;
        
        /**
         * Reused for every bind of this holder; the old text is cleared first.
         */
        SpannableStringBuilder contentBuilder;
        /**
         * Set by the nickname span so that the contentView click arriving right after it is
         * swallowed once.
         */
        boolean spanClicked;
        
        PostCommentReplyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            userVView = itemView.findViewById(R.id.userV);
            nicknameView = itemView.findViewById(R.id.nickname);
            posterView = itemView.findViewById(R.id.poster);
            timeView = itemView.findViewById(R.id.time);
            contentView = itemView.findViewById(R.id.content);
            contentView.setOnClickListener(this);
            contentView.setOnLongClickListener(this);
            contentBuilder = new SpannableStringBuilder();
            
            avatarView.setOnClickListener(this);
        }
    
        public void bindText(Context context) {
            // Deleted or banned comments show their stored content as plain text, with no reply
            // prefix, span or rich formatting.
            if (comment.del || comment.ban) {
                ViewUtils.show(contentView);
                contentView.setSelected(false);
                contentView.setText(comment.content);
            } else {
                final boolean isReply = comment.toUid != null;
                String content = isReply ?
                        String.format("回复 %s：%s", comment.toNickname, comment.content) : comment.content;
                if (content.isEmpty()) {
                    ViewUtils.hide(contentView);
                } else {
                    ViewUtils.show(contentView);
                    contentView.setSelected(true);
                    contentBuilder.clear();
                    contentBuilder.append(content);
                    if (isReply) {
                        // highlight the "回复 " target nickname and make it open the user's homepage
                        int end = 3 + comment.toNickname.length();
                        contentBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                                3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                spanClicked = true;
                                HomepageActivity.start(itemView.getContext(), comment.toUid);
                            }
        
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // contentView gets no text directly in this branch. Instead, the builder and
                    // the view both go to RichTextHelper, along with the comment id and its
                    // mentions.
                    RichTextHelper.getInstance().applyRichText(contentBuilder, contentView, comment.postCommentId,
                            comment.ats);
                }
            }
        }
    
        @Override
        public void onClick(View v) {
            // Checked before the fast-click guard so that the flag is always reset on the next
            // content click.
            if (v == contentView && spanClicked) {
                spanClicked = false;
                return;
            }
            if (ViewUtils2.isFastClick(v))
                return;
            
            if (v == avatarView) {
                HomepageActivity.start(itemView.getContext(), comment.uid);
            } else if (v == itemView || v == contentView) {
                replyCallback.reply(comment);
            } else {
                onChildClick(v);
            }
        }
    
        /**
         * Hook for subclasses that attach this holder as the click listener of extra views.
         */
        protected void onChildClick(View v) {
        }
    
        @Override
        public boolean onLongClick(View v) {
            replyCallback.replyMore(comment);
            // Returning true consumes the press, so no click follows it.
            return true;
        }
    }
}
