/*
 * Renders one post row in a multitype RecyclerView list. The binder gives each holder its PostVo,
 * the shared action listener, the circle TypePool and the indent flag, and then the holder's
 * refresh methods fill in each part of the row. A partial update arrives as Integer payloads and
 * reruns only the matching refresh. The payload path replaces only the post, so it relies on the
 * listener, linker and indent values from an earlier full bind of the same holder. Subclasses add
 * their own views in bindExtra, and may also override bindPayloadExtra and onExtraClick. Each
 * click passes a fast-click guard and a login check before it reaches the listener or starts an
 * activity.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.vo.PostForwardVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.mvp.view.community.post.UserMorePopup;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ApiRequestUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.HeatViewUtils;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.FoldTextView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.TypePool;

/**
 * 普通帖子基本信息展示
 */
public abstract class BasePostBinder<VH extends BasePostBinder.PostViewHolder>
        extends ItemViewBinder<PostVo, VH> {
    /** 局部刷新——点赞 */
    public static final int PAYLOAD_LIKE = 11;
    /** 局部刷新——评论数 */
    public static final int PAYLOAD_COMMENT_COUNT = 12;
    /** 局部刷新——占位符 */
    public static final int PAYLOAD_PLACEHOLDER = 13;

    /** 帖子动作 */
    protected PostActionListener postListener;
    /**
     * Handed to every holder on a full bind. When it is null, the circle tag row stays hidden for
     * every post this binder shows.
     */
    @Nullable
    private TypePool typeLinker;
    /** 缩进 */
    private boolean indented;

    /**
     * The listener must be non-null, because a bind calls it straight away for the Glide context
     * and the background color.
     */
    public BasePostBinder(PostActionListener l, @Nullable TypePool linker) {
        postListener = l;
        typeLinker = linker;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
    }

    // 回收时重置内容并隐藏认证图标
    @CallSuper
    @Override
    public void onViewRecycled(@NonNull VH holder) {
        // A recycled holder is reused for another post. Resetting the fold text and hiding the
        // verification icon keeps the last post's state from showing before the next bind.
        // Subclasses that override this must call super.
        holder.contentText.reset();
        ViewUtils.hide(holder.userVView);
    }

    /**
     * Takes effect only on the next full bind, because the flag is copied into the holder there.
     * It only decides the side margins of the forward block.
     */
    public void setIndented(boolean indented) {
        this.indented = indented;
    }

    @CallSuper
    public void release() {
    }

    // 重新播放热度动画
    @Override
    protected void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        // Restarts the heat badge animation each time the row comes back on screen.
        holder.hotBadge.startAnimation();
    }

    @Override
    public VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, @NonNull PostVo post) {
        Context context = holder.itemView.getContext();
        // This must run before the refresh calls, because every refresh reads holder.post and
        // holder.postListener.
        holder.bind(post, postListener, typeLinker, indented);
        holder.refreshBackground();

        GlideImageLoader2.loadObject(postListener.getGlideContext(), holder.avatarView, post.avatar);
        UserTypeUtils.setUserTypeIcon(post.userType, holder.userTypeView);
        UserTypeUtils.setUserVIcon(postListener.getGlideContext(), post.userVImage,holder.userVView);
        holder.refreshNickname();
        holder.refreshTime();
        holder.refreshPlaceholder();
        holder.refreshActions();
        holder.refreshCircles();
        holder.refreshGood();
        holder.refreshHot();
        holder.refreshLike();
        holder.refreshCommentCount();
        holder.refreshShare();
        holder.refreshContent();
        holder.refreshForward();

        // Runs after all base refreshes, so a subclass can override anything the base set on
        // shared views.
        bindExtra(context, holder, post);
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull PostVo post,
                                    @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, post);
        } else {
            // The new post is stored so the refresh methods read current counts. The listener,
            // linker and indent keep their values from the last full bind.
            holder.post = post;
            Context context = holder.itemView.getContext();
            for (Object payload : payloads) {
                // A non-Integer payload or an unknown code is skipped here, but it still reaches
                // bindPayloadExtra below.
                if (payload instanceof Integer) {
                    switch ((int) payload) {
                        case PAYLOAD_LIKE:
                            holder.refreshLike();
                            break;
                        case PAYLOAD_COMMENT_COUNT:
                            holder.refreshCommentCount();
                            break;
                        case PAYLOAD_PLACEHOLDER:
                            holder.refreshPlaceholder();
                            break;
                    }
                }
            }
            bindPayloadExtra(context, holder, post, payloads);
        }
    }

    /**
     * Called at the end of every full bind, for views that only the subclass knows.
     */
    protected abstract void bindExtra(Context context, @NonNull VH holder,
                                      @NonNull PostVo data);

    /**
     * Receives the whole payload list after the base codes are handled. By default it does
     * nothing.
     */
    protected void bindPayloadExtra(Context context, @NonNull VH holder,
                                    @NonNull PostVo data, @NonNull List<Object> payloads) {

    }

    /**
     * Fields are package-visible so the binder can call the refresh methods directly. Each refresh
     * reads post, so bind must have run first.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, FoldTextView.FoldStateListener {
        RecyclerView tagRecycler;
        PostVo post;
        PostActionListener postListener;
        TypePool linker;
        boolean indented;

        ImageView avatarView;
        ImageView userTypeView,userVView;
        TextView nicknameView;
        TextView timeView;
        ImageView moreButton;
        FoldTextView contentText;
        ImageView goodIcon;
        View dividerView;
        TextView shareView;
        TextView likeView;
        TextView commentView;
        TextView hotView;//热度
        SVGAImageView hotBadge;
        MultiTypeListAdapter<PostCircle> circleAdapter;

        FoldTextView forwardText;
        View forwardShadow;

        PostViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            forwardText = itemView.findViewById(R.id.forward);
            forwardShadow = itemView.findViewById(R.id.forwardShadow);
            // When the layout has a forwardShadow, that view takes forward clicks; otherwise
            // forwardText does. onClick treats the two the same.
            if (forwardShadow != null) {
                forwardShadow.setOnClickListener(this);
            } else {
                forwardText.setOnClickListener(this);
            }

            avatarView = itemView.findViewById(R.id.avatar);
            userTypeView = itemView.findViewById(R.id.userType);
            userVView = itemView.findViewById(R.id.userV);
            nicknameView = itemView.findViewById(R.id.nickname);
            timeView = itemView.findViewById(R.id.time);
            moreButton = itemView.findViewById(R.id.userMore);
            moreButton.setOnClickListener(this);
            contentText = itemView.findViewById(R.id.content);
            contentText.setOnClickListener(this);
            contentText.setOnFoldStateListener(this);
            goodIcon = itemView.findViewById(R.id.good);
            dividerView = itemView.findViewById(R.id.divider);
            shareView = itemView.findViewById(R.id.shareCnt);
            likeView = itemView.findViewById(R.id.likeCnt);
            commentView = itemView.findViewById(R.id.commentCnt);
            hotView = itemView.findViewById(R.id.hotCnt);
            hotBadge=itemView.findViewById(R.id.postHot);

            avatarView.setOnClickListener(this);
            nicknameView.setOnClickListener(this);
            shareView.setOnClickListener(this);
            likeView.setOnClickListener(this);
            commentView.setOnClickListener(this);
        }

        /**
         * Built lazily the first time a post with circles is bound and a linker is present. The
         * adapter keeps the linker this holder had at that moment. The item animator is removed so
         * replacing the tags on a rebind doesn't animate, and nested scrolling is off so the
         * horizontal row doesn't join the parent's scrolling.
         */
        private void initCircleList() {
            Context context = itemView.getContext();
            tagRecycler = itemView.findViewById(R.id.rv);
            tagRecycler.setItemAnimator(null);
            tagRecycler.setHasFixedSize(true);
            tagRecycler.setNestedScrollingEnabled(false);
            tagRecycler.setLayoutManager(new FixLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            circleAdapter = new MultiTypeListAdapter<>();
            circleAdapter.setTypePool(linker);
            tagRecycler.setAdapter(circleAdapter);
        }

        private void openDetail() {
            postListener.showPostDetail(post);
        }

        /**
         * 局部刷新——占位符
         */
        void refreshPlaceholder() {
        }

        /**
         * 刷新背景色
         */
        void refreshBackground() {
            // The last color applied is cached in the itemView tag, and the background is set only
            // when isChanged reports a difference. A null color maps to 0, which is transparent.
            Integer postBgColor = postListener.getPostBgColor();
            if (StringUtils3.isChanged((Integer) itemView.getTag(), postBgColor)) {
                itemView.setTag(postBgColor);
                itemView.setBackgroundColor(postBgColor == null ? 0 : postBgColor);
            }
        }


        /**
         * 局部刷新——评论
         */
        void refreshCommentCount() {
            // The count is formatted by NumberFormatUtils with 万 (ten thousand) as the unit.
            commentView.setText(NumberFormatUtils.formatWithUnit(post.commentCnt, "万"));
        }

        /**
         * 帖子内容
         */
        void refreshContent() {
            // Content must be non-null. Empty content hides the view, and the text can be selected
            // only when the post belongs to the current user.
            if (!post.content.isEmpty()) {
                ViewUtils.show(contentText);
                contentText.setTextIsSelectable(SessionManager.isCurrentUser(post.uid));
                RichTextHelper.getInstance().setRichTextWithMentions(contentText, post.postId, post.content, post.ats);
            } else {
                ViewUtils.hide(contentText);
            }
        }

        /**
         * 转发内容
         */
        void refreshForward() {
            PostForwardVo forward = post.forward;
            // A post with no forward hides both forward views.
            if (forward != null) {
                ViewUtils.show(forwardShadow, forwardText);
                if (forward.nickname != null) {
                    // The original author's nickname is put in front as "@nickname ：content". The
                    // mention key is prefixed so it doesn't share the main content's key, which is
                    // the bare postId.
                    String forwardContent = String.format("@%s ：%s", forward.nickname, forward.content);
                    RichTextHelper.getInstance().setRichTextWithMentions(forwardText, "forward_content_" + post.postId, forwardContent, post.ats);
                } else {
                    // Without a nickname, the raw content is shown with no mention handling.
                    forwardText.setText(forward.content);
                }

                View view = forwardShadow != null ? forwardShadow : forwardText;
                if (view != null) {
                    // The same indent, dp15 or 0, goes on both sides. Layout is requested only
                    // when the left margin actually changes, so rebinding an unchanged row doesn't
                    // trigger a relayout.
                    int indent = (indented ? DisplayUtils.dp15 : 0);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    if (lp.leftMargin != indent) {
                        lp.leftMargin = indent;
                        lp.rightMargin = indent;
                        view.requestLayout();
                    }
                }
            } else {
                ViewUtils.hide(forwardShadow, forwardText);
            }
        }

        /**
         * 刷新优质
         */
        void refreshGood() {
            if (post.good) {
                ViewUtils.show(goodIcon);
            } else {
                ViewUtils.hide(goodIcon);
            }
        }

        /**
         * 折叠
         */
        void collapseText() {
            // Sets the max line value of both fold views to 0, so forwardText must exist in every
            // layout that calls this.
            contentText.setShowMaxLine(0);
            forwardText.setShowMaxLine(0);
        }

        /**
         * 圈子标签/tag
         */
        void refreshCircles() {
            // The tag row is hidden when there is no linker or the post has no circles. Otherwise
            // the list is built on first use, and its items are replaced and refreshed on every
            // bind.
            if (linker == null || !CollectionUtils.isCollectionNotEmpty(post.circles)) {
                ViewUtils.hide(tagRecycler);
            } else {
                if (tagRecycler == null) initCircleList();
                ViewUtils.show(tagRecycler);
                if (circleAdapter != null) {
                    circleAdapter.replaceItems(post.circles);
                    circleAdapter.refresh();
                }
            }
        }

        /**
         * 点赞
         */
        void refreshLike() {
            // The selected state mirrors liked. onClick reads it back to decide which way to
            // toggle the like.
            likeView.setSelected(post.liked);
            likeView.setText(NumberFormatUtils.formatWithUnit(post.likeCnt, "万"));
        }

        /**
         * 显示昵称
         */
        void refreshNickname() {
            UserTypeUtils.setNicknameWithType(post.userType,nicknameView,post.nickname);
        }

        /**
         * 可操作项
         */
        void refreshActions() {
            // A post that only its author can see hides the share action, but only when the viewer
            // is that author.
            if (post.onlySelf && SessionManager.isCurrentUser(post.uid)) {
                ViewUtils.show(likeView, commentView);
                ViewUtils.hide(shareView);
            } else {
                ViewUtils.show(shareView, likeView, commentView);
            }
        }


        /**
         * 刷新时间显示
         */
        void refreshTime() {
            timeView.setText(String.format("%s发布", DateTimeUtils.formatRelativeTime(post.time)));
        }


        /**
         * 热度
         */
        void refreshHot() {
            // Heat count, color and image go to HeatViewUtils, which drives both the text and the
            // animated badge.
            HeatViewUtils.loadHeatEffect(post.hotCnt, post.hotColor, post.hotImage, hotView,hotBadge);
        }

        /**
         * 分享数
         */
        void refreshShare() {
            shareView.setText(NumberFormatUtils.formatWithUnit(post.shareCnt, "万"));
        }


        /**
         * Copies only the references, with no view work. It must run before any refresh method.
         */
        public void bind(PostVo post, PostActionListener listener, TypePool linker, boolean indented) {
            this.post = post;
            this.postListener = listener;
            this.linker = linker;
            this.indented = indented;
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // Every action in the row requires a logged-in user. Without login, the click ends
            // here.
            if (!SessionManager.ensureLogin(itemView.getContext())) return;// 所有点击非登录不可

            if (v == avatarView || v == nicknameView) {
                HomepageActivity.start(itemView.getContext(), post.uid);
            } else if (v == forwardShadow || v == forwardText) {
                // The forward views are visible only when post.forward is non-null, so the
                // forwarded post id can be read here.
                PostDetailActivity.start(itemView.getContext(), post.forward.postId.intValue());
            } else if (v == likeView) {
                // The requested state is the opposite of the current selected state, which
                // refreshLike keeps equal to post.liked.
                postListener.like(post, !v.isSelected());
            } else if (v == commentView) {
                // When the listener does not handle the comment click, the post detail opens
                // instead.
                if (!postListener.comment(post, !v.isSelected())) {
                    openDetail();
                }
            } else if (v == shareView) {
                postListener.share(post);
            } else if (v == moreButton) {
                showMoreMenu(v);
            } else if (v == itemView || v == contentText) {
                openDetail();
            } else {
                // Any view the base code doesn't recognise goes to the subclass hook.
                onExtraClick(v);
            }
        }

        /**
         * 展开更多操作
         */
        void showMoreMenu(View v) {
            // The listener can consume the click by returning true. Otherwise a popup is built
            // from three flags: own post, not followed (followStatus == 0) and own-only
            // visibility.
            if (postListener.onClickUserMore(v, post)) return;
            UserMorePopup popup = new UserMorePopup(itemView.getContext(),
                    SessionManager.isCurrentUser(post.uid),
                    post.followStatus.intValue() == 0,
                    post.onlySelf,
                    new UserMorePopup.UserMoreListener() {
                        @Override
                        public void onReport() {
                            postListener.report(post);
                        }

                        @Override
                        public void onMakeFriend() {
                            // Passes true when followStatus is below 1. For example, 0 requests a
                            // follow and 1 does not.
                            postListener.follow(post, post.followStatus.intValue() < 1);
                        }

                        @Override
                        public void onSelfLook() {
                            postListener.setOnlySelfLook(post);
                        }
                    });
            // The popup is shifted right by 70% of the button width, so a 40px button gives an
            // offset of 28px.
            popup.setOffsetX((int) (v.getWidth() * 0.7))
                    .showPopupWindow(v);
        }

        @Override
        public void onFoldStateChanged(boolean isFolded) {
            // Only a change to folded triggers a request by the post id. Unfolding does nothing.
            if (isFolded) ApiRequestUtils.loadById(post.postId);
        }

        /**
         * 点击头像和内容以外的区域，子类可处理。
         */
        protected void onExtraClick(View v) {

        }
    }

}
