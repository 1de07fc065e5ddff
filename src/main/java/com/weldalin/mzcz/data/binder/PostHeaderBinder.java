/*
 * Builds the header of a post-detail list. On its first bind it picks a post binder by
 * PostVo.viewType, registers it on the list adapter, creates that binder's holder and adds it into
 * the header's RelativeLayout. From then on every bind, payload and attach, detach or recycle
 * event is forwarded to that one nested binder and holder. Below the post, the header shows the
 * comment count and a sort selector whose choice is stored in sortMode and pushed to
 * PostPagerView. When the post has a current comment, a nested comment view is built the same lazy
 * way on a later bind. Because binder and postHolder live on this binder and not on the holder,
 * one instance serves one header, and the lifecycle forwarding expects onBindViewHolder to have
 * run first.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.post.CommentSortPopup;
import com.weldalin.mzcz.mvp.view.community.post.PostPagerView;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypePool;
import me.drakeet.multitype.TypePool;

/**
 * 帖子详情头
 */
public class PostHeaderBinder extends ItemViewBinder<PostVo, PostHeaderBinder.PostHeaderHolder> {

    /**
     * Integer payloads read in the payload bind. REBIND reruns the full bind and then also
     * switches to hot sorting.
     */
    public static final int PAYLOAD_REBIND = 110;
    /**
     * 热排序
     */
    public static final int PAYLOAD_SORT_HOT = 111;
    /**
     * 评论条数更新
     */
    public static final int PAYLOAD_COMMENT_COUNT = 112;

    /**
     * Sort codes passed to CommentSortPopup and PostPagerView.initViewPagerMode. setSortMode has
     * labels only for LATEST, HOT and EARLIEST, so SORT_OTHER leaves the label as it was while
     * still reaching the pager.
     */
    public static final int SORT_OTHER = 13;
    public static final int SORT_HOT = 2;
    public static final int SORT_EARLIEST = 3;
    public static final int SORT_LATEST = 1;

    private MultiTypeListAdapter<BizMarker> listAdapter;
    private PostPagerView pagerView;

    /**
     * Created on the first bind and reused for every later bind and lifecycle call.
     */
    private BasePostBinder binder;
    /**
     * Holder of the nested post binder, created once and added as a child of the header view.
     */
    private BasePostBinder.PostViewHolder postHolder;

    /**
     * Current comment sort code. It stays at Java's default 0, which matches no SORT_ constant,
     * until setSortMode runs.
     */
    private int sortMode;

    public PostHeaderBinder(MultiTypeListAdapter<BizMarker> listAdapter, PostPagerView pagerView) {
        this.listAdapter = listAdapter;
        this.pagerView = pagerView;
    }

    /**
     * 释放相关资源
     */
    public void releaseCurrent() {
        // Only the audio post binder has playback to detach; other post types need nothing here.
        if (binder instanceof AudioPostBinder) {
            ((AudioPostBinder) binder).onDetachPlayback();
        }
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull PostHeaderHolder holder) {
        // Forwards to the nested post holder rather than the header holder, so the nested binder
        // sees the same detach as the header.
        binder.onViewDetachedFromWindow(postHolder);
    }

    @Override
    protected void onViewRecycled(@NonNull PostHeaderHolder holder) {
        // Forwards recycling of the header to the nested holder in the same way.
        binder.onViewRecycled(postHolder);
    }

    public void release() {
        if (binder != null) {
            // The null check lets release be called even if no bind has happened yet.
            binder.release();
        }
    }

    @NonNull
    @Override
    protected PostHeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostHeaderHolder(inflater.inflate(R.layout.binder_post_detail_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostHeaderHolder holder, @NonNull PostVo item) {
        holder.post = item;

        // The nested binder and holder are built only on the first bind; later binds just rebind
        // them.
        if (postHolder == null) {
            // 子类帖binder
            TypePool delegate = new MultiTypePool();
            // Gives the nested post binders a pool that maps PostCircle items to
            // PostCirclesBinder. The linker always returns 0, the only binder registered for that
            // class.
            delegate.register(PostCircle.class, new PostCirclesBinder(), (position, postCircle) -> 0);

            // viewType 1 to 8 picks the post layout. Case 8 is built without the delegate pool.
            switch (item.viewType) {
                case 1:
                    binder = new PostTextBinder(pagerView, delegate);
                    break;

                case 2:
                    binder = new PostPictureBinder(pagerView, delegate);
                    break;

                case 3:
                    binder = new PostPicturesBinder(pagerView, delegate);
                    break;

                case 4:
                    binder = new PostFourPicturesBinder(pagerView, delegate);
                    break;

                case 5:
                    binder = new AudioPostBinder(pagerView, delegate);
                    break;

                case 6:
                    binder = new PostArticleBinder(pagerView, delegate);
                    break;

                case 7:
                    binder = new PostPictureBinder2(pagerView, delegate);
                    break;

                case 8:
                    binder = new PostForwardDeleteBinder(pagerView);
                    break;
            }

            // The nested binder is marked as indented and registered with the outer list adapter
            // under BasePostBinder.class as this same instance.
            binder.setIndented(true);
            listAdapter.register(BasePostBinder.class, binder);

            // 创建ViewHolder
            RelativeLayout root = (RelativeLayout) holder.itemView;
            // Inflated with the pager's inflater and parented to the header root, so
            // RelativeLayout layout params apply to the post view.
            postHolder = binder.onCreateViewHolder(pagerView.getLayoutInflater(), root);

            // 收起原帖文本
            postHolder.collapseText();
            // 添加
            root.addView(postHolder.itemView);

            // 子类绑定
            binder.onBindViewHolder(postHolder, item);
        } else {
            // Later binds also refresh the current comment, which the first bind does not do.
            binder.onBindViewHolder(postHolder, item);
            holder.bindCurrentComment();
        }
        // Runs on every full bind; for example, a commentCnt of 5 shows "评论(5)".
        holder.updateCommentCount();
    }

    @Override
    protected void onBindViewHolder(@NonNull PostHeaderHolder holder, @NonNull PostVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.post = item;

            // Integer payloads are handled in arrival order. Other payloads are skipped here but
            // still reach the nested binder below.
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    switch ((int) payload) {
                        case PAYLOAD_REBIND:
                            // Does a full rebind, then, with no break, control falls into the
                            // SORT_HOT case.
                            onBindViewHolder(holder, item);
                            // 重新绑定后同样切换为热度排序

                        case PAYLOAD_SORT_HOT:
                            holder.onHotSelected();
                            break;

                        case PAYLOAD_COMMENT_COUNT:
                            // Refreshing the count also resets the sort to latest, which pushes
                            // SORT_LATEST to the pager.
                            holder.updateCommentCount();
                            holder.onLatestSelected();
                            break;
                    }
                }
            }

            // The whole payload list goes to the nested binder, including the header's own integer
            // codes.
            binder.onBindViewHolder(postHolder, item, payloads);
        }
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull PostHeaderHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs after super, so the nested holder is told of the attach once the header itself has
        // handled it.
        binder.onViewAttachedToWindow(postHolder);
    }

    public class PostHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CommentSortPopup.SortListener {

        PostVo post; // 当前绑定的post

        TextView commentCountView;
        TextView sortView;
        PostCommentBinder currentCommentBinder; // 当前评论binder
        PostCommentBinder.PostCommentViewHolder currentCommentHolder; // 当前评论ViewHolder

        PostHeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            commentCountView = itemView.findViewById(R.id.commentCnt);
            sortView = itemView.findViewById(R.id.sort);
            sortView.setOnClickListener(this);
        }

        /**
         * The popup gets the current sortMode to mark the active choice and this holder as its
         * SortListener. The negative dp20 x-offset shifts it relative to the sort view.
         */
        private void showSortMenu() {
            new CommentSortPopup(itemView.getContext(), sortMode, this)
                    .setOffsetX(-DisplayUtils.dp20)
                    .showPopupWindow(sortView);
        }

        /**
         * Each selection updates the label and icon and then reaches initViewPagerMode, even when
         * the mode has not changed.
         */
        private void setSortMode(int mode) {
            sortMode = mode;
            switch (sortMode) {
                case SORT_EARLIEST: // 时间最早
                    sortView.setText("时间最早");
                    sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_comment_sort_asc, 0, 0, 0);
                    break;
                case SORT_LATEST: // 时间最新
                    sortView.setText("时间最新");
                    sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_comment_sort_desc, 0, 0, 0);
                    break;
                case SORT_HOT: // 热度最热
                    sortView.setText("热度最热");
                    sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_comment_sort_desc, 0, 0, 0);
                    break;
            }
            pagerView.initViewPagerMode(sortMode);
        }

        void updateCommentCount() {
            // Uses the same Locale.CHINA format as the group count, reading post.commentCnt from
            // the post last bound.
            commentCountView.setText(String.format(Locale.CHINA, "评论(%d)", post.commentCnt));
        }

        /**
         * 绑定当前评论
         */
        void bindCurrentComment() {
            // Does nothing when the post has no current comment, and any comment views added
            // earlier stay in place.
            if (post.currentComment != null) {
                // Built once per holder. The title layout is inflated into the header, then a
                // comment binder is chosen by viewType: 1 text, 2 picture, 3 audio. Any other type
                // returns before a holder is created.
                if (currentCommentBinder == null) {
                    // 引入评论标题View
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.binder_post_detail_header_current_comment, (ViewGroup) itemView, true);

                    switch (post.currentComment.viewType) {
                        case 1:
                            currentCommentBinder = new PostCommentTextBinder(pagerView);
                            break;
                        case 2:
                            currentCommentBinder = new PostCommentPictureBinder(pagerView);
                            break;
                        case 3:
                            currentCommentBinder = new PostCommentAudioBinder(pagerView);
                            break;
                        default:
                            return;
                    }
                    // The comment view is added as a child of the header. It is placed below
                    // R.id.all, and the count row is moved below R.id.dividerSecond, both ids from
                    // the inflated title layout, so the count appears under the comment.
                    currentCommentHolder = currentCommentBinder.onCreateViewHolder(pagerView.getLayoutInflater(), (ViewGroup) itemView);
                    ((ViewGroup) itemView).addView(currentCommentHolder.itemView);
                    ((RelativeLayout.LayoutParams) currentCommentHolder.itemView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.all);
                    ((RelativeLayout.LayoutParams) itemView.findViewById(R.id.commentCnt).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.dividerSecond);
                    // 设置点击事件
                    itemView.findViewById(R.id.all).setOnClickListener(this);
                }
                // Rebinds the current comment on every call, reusing the binder and holder created
                // above.
                currentCommentBinder.onBindViewHolder(currentCommentHolder, post.currentComment);
            }
        }

        @Override
        public void onLatestSelected() {
            setSortMode(SORT_LATEST);
        }

        @Override
        public void onHotSelected() {
            setSortMode(SORT_HOT);
        }

        @Override
        public void onEarliestSelected() {
            setSortMode(SORT_EARLIEST);
        }

        @Override
        public void onClick(View view) {
            // The sort view opens the sort menu, and the "all" view from the title layout opens
            // the detail of the current comment.
            if (ViewUtils2.isFastClick(view)) return;

            if (view == sortView) {
                showSortMenu();
            } else if (view.getId() == R.id.all) {
                // 跳转评论详情
                pagerView.displayCommentDetail(post.currentComment);
            }
        }
    }
}
