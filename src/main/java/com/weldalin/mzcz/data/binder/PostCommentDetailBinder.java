/*
 * Shows the header of a comment detail page by embedding one comment card inside the header's
 * RelativeLayout. On the first bind, it picks a PostCommentBinder subclass from the comment's
 * viewType, registers it with the shared adapter, creates its holder once and inserts that card
 * view at index 0. Later binds reuse the same holder and move its view under the current header
 * view if the header changed. Recycle, detach, pause and release are forwarded to the inner
 * binder. Payloads can request a full rebind or showing replies, and are then passed on to the
 * inner binder.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.mvp.view.community.post.comment.CommentReplyListener;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 评论详情
 */
public class PostCommentDetailBinder extends ItemViewBinder<PostCommentVo, PostCommentDetailBinder.PostCommentViewHolder> {
    
    private MultiTypeListAdapter<Object> adapter;
    private CommentReplyListener callback;

    public PostCommentDetailBinder(MultiTypeListAdapter<Object> adapter, CommentReplyListener callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * Both are created on the first bind and kept for the binder's lifetime. One header embeds
     * exactly one card.
     */
    private PostCommentBinder currentBinder;
    private PostCommentBinder.PostCommentViewHolder currentHolder;

    /**
     * Payload codes: ACTION_REBIND re-runs the full bind and then also shows replies;
     * ACTION_SHOW_REPLIES only shows replies.
     */
    public static final int ACTION_REBIND = 110;
    public static final int ACTION_SHOW_REPLIES = 111;

    @NonNull
    @Override
    protected PostCommentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostCommentViewHolder(inflater.inflate(R.layout.binder_post_comment_detail_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostCommentViewHolder holder, @NonNull PostCommentVo item) {
        holder.comment = item; // 新数据必须更新到 holder
        if (currentHolder == null) {
            // viewType 1 selects the text card binder, 2 the picture card binder and 3 the audio
            // card binder.
            switch (item.viewType) {
                case 1:
                    currentBinder = new PostCommentTextBinder(callback);
                    break;
                case 2:
                    currentBinder = new PostCommentPictureBinder(callback);
                    break;
                case 3:
                    currentBinder = new PostCommentAudioBinder(callback);
                    break;
            }

            // The chosen card binder is registered in the shared adapter under
            // BasePostBinder.class.
            adapter.register(BasePostBinder.class, currentBinder);

            // 评论卡片的 holder 插入到头部布局的最底层
            RelativeLayout itemLayout = (RelativeLayout) holder.itemView;

            // The header layout is passed as parent, so the card is inflated with the right layout
            // params. The inflater comes from the callback.
            currentHolder = currentBinder.onCreateViewHolder(callback.getLayoutInflater(), itemLayout);
            itemLayout.addView(currentHolder.itemView, 0);

            currentBinder.onBindViewHolder(currentHolder, holder.comment);
        } else {
            // If the header view was recreated, the card view is first removed from its old
            // parent, because a view that already has a parent cannot be added to another.
            if (currentHolder.itemView.getParent() != holder.itemView) {
                ViewGroup oldParent = (ViewGroup) currentHolder.itemView.getParent();
                if (oldParent != null) {
                    oldParent.removeView(currentHolder.itemView);
                }
                ((RelativeLayout) holder.itemView).addView(currentHolder.itemView, 0);
            }
            currentBinder.onBindViewHolder(currentHolder, holder.comment);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull PostCommentViewHolder holder, @NonNull PostCommentVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.comment = item; // 新数据必须更新到 holder

            for (Object value : payloads) {
                if (value instanceof Integer) {
                    switch ((Integer) value) {
                        // A rebind re-enters the full bind, which reuses the existing card holder
                        // rather than creating a new one.
                        case ACTION_REBIND:
                            onBindViewHolder(holder, item);
                            // Go on
                        case ACTION_SHOW_REPLIES:
                            callback.showReplies();
                            break;
                    }
                }
            }
            // Payloads are forwarded unchanged, so the inner card can also apply its own partial
            // updates.
            currentBinder.onBindViewHolder(currentHolder, holder.comment, payloads);
        }
    }

    @Override
    protected void onViewRecycled(@NonNull PostCommentViewHolder holder) {
        // Recycle and detach go to the embedded card's holder, not this header holder.
        currentBinder.onViewRecycled(currentHolder);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull PostCommentViewHolder holder) {
        currentBinder.onViewDetachedFromWindow(currentHolder);
    }

    public void pause() {
        /*
          语音评论滚动时要释放语音
         */
        if (currentBinder instanceof PostCommentAudioBinder) {
            ((PostCommentAudioBinder) currentBinder).stopAudio();
        }
    }

    public void release() {
        // Skipped when no bind has happened yet and no card binder exists.
        if (currentBinder != null) {
            currentBinder.release();
        }
    }

    public class PostCommentViewHolder extends RecyclerView.ViewHolder {
        PostCommentVo comment;

        PostCommentViewHolder(View v) {
            super(v);
        }
    }
}
