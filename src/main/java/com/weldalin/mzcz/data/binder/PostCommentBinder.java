/*
 * Base binder for one post comment, with an optional nested list of its replies. A full bind fills
 * in the author, verified icon, time, poster label, content and like state. It creates the replies
 * RecyclerView lazily the first time replies exist, then hands over to the subclass's
 * onBindContent. A payload bind with PAYLOAD_LIKE_CHANGED refreshes only the like count and state.
 * All other payloads go to onBindPayload. Clicks, long clicks and single taps on the replies list
 * all go to the shared PostCommentListener callback. Subclasses supply the holder and the layout
 * params that place the replies list.
 */
package com.weldalin.mzcz.data.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.comment.PostCommentListener;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.GridSpacingDecoration;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.TypePool;

/**
 * 回帖或评论的样式刷新
 */
public abstract class PostCommentBinder<VH extends PostCommentBinder.PostCommentViewHolder> extends ItemViewBinder<PostCommentVo, VH> {
    /**
     * A payload value. An Integer payload equal to 11 makes the payload bind refresh only the like
     * count and like state. No other part of the row is rebound.
     */
    public static final int PAYLOAD_LIKE_CHANGED = 11;

    public abstract class PostCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener,
            View.OnTouchListener, GestureDetector.OnGestureListener {
        /**
         * The comment bound last. It is reassigned in both the full and the payload bind, so every
         * handler acts on the row's current item.
         */
        PostCommentVo comment;

        ImageView avatarView;
        ImageView verifiedIcon;
        TextView nicknameView;
        TextView posterView;
        TextView timeView;
        TextView likeCountView;
        TextView contentView;

        /**
         * Created together with the replies list. It is only used by onTouch, which is attached to
         * that list alone.
         */
        GestureDetector gestureDetector;
        RecyclerView repliesView;

        MultiTypeListAdapter<PostCommentReplyVo> repliesAdapter;

        PostCommentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            avatarView = itemView.findViewById(R.id.avatar);
            verifiedIcon = itemView.findViewById(R.id.userV);
            nicknameView = itemView.findViewById(R.id.nickname);
            posterView = itemView.findViewById(R.id.poster);
            timeView = itemView.findViewById(R.id.time);
            likeCountView = itemView.findViewById(R.id.likeCnt);
            contentView = itemView.findViewById(R.id.content);

            contentView.setOnClickListener(this);
            contentView.setOnLongClickListener(this);
            avatarView.setOnClickListener(this);
            likeCountView.setOnClickListener(this);
        }

        void bindContent() {
            // Deleted or banned comments show their content as plain text with selected cleared.
            // Empty content hides the view. Any other content is shown as rich text with its
            // mentions, with selected set. The empty check calls isEmpty directly, so content must
            // not be null here.
            if (comment.del || comment.ban) {
                ViewUtils.show(contentView);
                contentView.setText(comment.content);
                contentView.setSelected(false);
            } else if (comment.content.isEmpty()) {
                ViewUtils.hide(contentView);
            } else {
                ViewUtils.show(contentView);
                contentView.setSelected(true);
                RichTextHelper.getInstance().setRichTextWithMentions(contentView, comment.postCommentId, comment.content, comment.ats);
            }
        }

        void bindLikes() {
            // A zero count clears the text and leaves only the icon. For example, likeCnt 0 shows
            // nothing and likeCnt 5 shows "5". The selected state records whether the current user
            // has liked the comment.
            likeCountView.setText(comment.likeCnt == 0 ? null : String.valueOf(comment.likeCnt));
            likeCountView.setSelected(comment.liked);
        }

        void bindReplies() {
            // A binder built without a reply TypePool never shows replies.
            if (replyPool == null) return;

            if (CollectionUtils.isCollectionNotEmpty(comment.replies)) {
                // The replies list is built only once per holder, on the first bind that has
                // replies. Later binds just make it visible again.
                if (repliesView == null) {
                    initRepliesView();
                } else {
                    repliesView.setVisibility(View.VISIBLE);
                }
                // The adapter is still null when initRepliesView returned early because the
                // subclass gave no layout params. In that case repliesView also stays null, and
                // the next bind with replies tries again.
                if (repliesAdapter != null) {
                    repliesAdapter.replaceItems(comment.replies);
                    // The whole list is rebound, because the reply items can be entirely different
                    // after the holder is recycled.
                    repliesAdapter.notifyDataSetChanged();
                }

            } else if (repliesView != null) {
                // Hiding the list instead of removing it keeps it ready for the next comment that
                // has replies. Its tag is cleared as well.
                repliesView.setVisibility(View.GONE);
                repliesView.setTag(null);
            }
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            if (v == avatarView) {// 跳转作者个人主页
                HomepageActivity.start(itemView.getContext(), comment.uid);

            } else if (v == likeCountView) {// 点赞或取消点赞
                // The like toggle is worked out from the view's selected state, which bindLikes
                // set from comment.liked. For example, a liked comment shows as selected, so a tap
                // calls like(comment, false).
                callback.like(comment, !likeCountView.isSelected());

            } else if (v == itemView || v == contentView) {// 回复
                callback.reply(comment);

            } else {
                // Subclasses handle clicks on any extra views they register with this listener.
                onOtherClick(v);
            }
        }

        // 长按评论更多操作
        @Override
        public boolean onLongClick(View v) {
            // Returns true to consume the long press. That way a long press on the row or the
            // content opens the more menu and does not also count as a click that starts a reply.
            callback.commentMore(comment);
            return true;
        }

        protected void onOtherClick(View v) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Only a single tap is consumed. Down, scroll and fling return false, so those events
            // still reach the replies list and it can scroll normally.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap inside the replies list opens the detail view of the parent comment, not a
            // reply to it.
            callback.displayCommentDetail(comment);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        @SuppressLint("ClickableViewAccessibility")
        private void initRepliesView() {
            // The subclass decides where the list sits in the row. When the subclass returns null,
            // no list is created.
            RelativeLayout.LayoutParams layoutParams = createRepliesLayoutParams();
            if (layoutParams == null) return;

            Context context = itemView.getContext();
            repliesView = new RecyclerView(context);
            // The item animator is turned off, so rebinding a new reply set does not animate
            // inside the parent row.
            repliesView.setItemAnimator(null);
            repliesView.setOverScrollMode(ViewGroup.OVER_SCROLL_NEVER);
            repliesView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp7));
            repliesView.setBackgroundResource(R.drawable.bg_post_comment_reply);
            repliesView.setPadding(DisplayUtils.dp15, DisplayUtils.dp7, DisplayUtils.dp10, DisplayUtils.dp7);
            repliesView.setLayoutManager(new FixLinearLayoutManager(context));
            gestureDetector = new GestureDetector(context, this);
            repliesView.setOnTouchListener(this);

            repliesAdapter = new MultiTypeListAdapter<>();
            // Every holder's replies adapter uses the single TypePool given to this binder, so all
            // rows render replies with the same binders.
            repliesAdapter.setTypePool(PostCommentBinder.this.replyPool);
            repliesView.setAdapter(repliesAdapter);

            ((RelativeLayout) itemView).addView(repliesView, layoutParams);
        }

        protected abstract RelativeLayout.LayoutParams createRepliesLayoutParams();
    }


    protected PostCommentListener callback;
    /**
     * Null when the one-argument constructor is used, and bindReplies then skips replies entirely.
     */
    private TypePool replyPool;

    private PostCommentReplyBinder commentHelper;
    private ReplyAllBinder replyHelper;


    PostCommentBinder(PostCommentListener callback) {
        this.callback = callback;
    }

    PostCommentBinder(PostCommentListener callback, TypePool replyPool, PostCommentReplyBinder commentHelper, ReplyAllBinder replyHelper) {
        this.callback = callback;
        this.replyPool = replyPool;
        this.commentHelper = commentHelper;
        this.replyHelper = replyHelper;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return null;
    }

    /**
     * Called at the end of every full bind, after all the shared fields have been bound, so
     * subclasses can bind their own views or override shared ones.
     */
    protected abstract void onBindContent(Context context, @NonNull VH holder, @NonNull PostCommentVo item);

    protected void onBindPayload(Context context, @NonNull VH holder, @NonNull PostCommentVo item, @NonNull List<Object> payloads) {
    }


    // region View
    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull PostCommentVo item) {
        holder.comment = item;

        Context context = holder.itemView.getContext();
        // The icon and the avatar are loaded with the callback's Glide context and not the view's
        // context. This ties the image requests to whatever the listener provides.
        UserTypeUtils.setUserVIcon(callback.getGlideContext(), item.userVImage, holder.verifiedIcon);
        GlideImageLoader2.loadObject(callback.getGlideContext(), holder.avatarView, item.avatar);
        holder.nicknameView.setText(item.nickname);
        holder.timeView.setText(item.time);
        holder.bindContent();
        holder.bindLikes();
        // Replies are bound before onBindContent, so the replies list already exists when the
        // subclass bind runs.
        holder.bindReplies();

        ViewUtils.setTextOrHide(holder.posterView, item.poster);

        onBindContent(context, holder, item);
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull PostCommentVo item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. With payloads present, content, avatar and
        // replies are left as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.comment = item;

            Context context = holder.itemView.getContext();
            for (Object o : payloads) {
                if (o instanceof Integer) {
                    if ((Integer) o == PAYLOAD_LIKE_CHANGED) {
                        holder.bindLikes();
                    }
                }
            }

            // Every payload is passed on to the subclass, including any like payloads already
            // handled above.
            onBindPayload(context, holder, item, payloads);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
    }

    public void release() {
    }
    // endregion
}
