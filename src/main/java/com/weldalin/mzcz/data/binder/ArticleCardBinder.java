/*
 * Binds each ArticleCardVo into a swipe-menu card with time, title, summary, an optional cover, a
 * publish marker and a share action, and forwards the card's clicks to an ArticleCreateAction. A
 * full bind runs all six holder bind methods. A partial bind reads string keys from the payloads
 * and reruns only the matching methods. Both paths first store the item on the holder, because
 * every bind method and the click handler read holder.item instead of taking the item as an
 * argument.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ArticleCardVo;
import com.weldalin.mzcz.mvp.view.write.homepage.ArticleCreateAction;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.SwipeMenuView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ArticleCardBinder extends ItemViewBinder<ArticleCardVo, ArticleCardBinder.ArticleCardViewHolder> {
    /**
     * Receives modify, delete and post requests from the cards. It is also asked whether a refresh
     * is under way before any click is handled.
     */
    private ArticleCreateAction callback;

    public ArticleCardBinder(ArticleCreateAction callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ArticleCardViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ArticleCardViewHolder(layoutInflater.inflate(R.layout.binder_article_card, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ArticleCardViewHolder holder, @NonNull ArticleCardVo item) {
        // Must come before the bind calls, since each of them reads the holder's item.
        holder.item = item;
        holder.bindTime();
        holder.bindTitle();
        holder.bindSummary();
        holder.bindCover();
        holder.bindPublish();
        holder.bindShare();
    }

    @Override
    protected void onBindViewHolder(@NonNull ArticleCardViewHolder holder,
                                    @NonNull ArticleCardVo item,
                                    @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so every field is redrawn.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // The item is replaced even for a partial bind, so later clicks act on the newest
            // data.
            holder.item = item;
            for (Object object : payloads) {
                // Only payloads that are Lists are read, and only the String elements inside them;
                // anything else, and any unrecognised key, is skipped. For example, a payload list
                // holding ["title", "cover"] reruns bindTitle and bindCover and leaves time,
                // summary, publish and share as they were.
                if (object instanceof List) {
                    List list = (List) object;
                    for (Object object2 : list) {
                        if (object2 instanceof String) {
                            String payload = (String) object2;
                            switch (payload) {
                                // A change of server id redraws the share action, whose visibility
                                // comes from item.shareable().
                                case "serverId":
                                    holder.bindShare();
                                    break;
                                case "time":
                                    holder.bindTime();
                                    break;
                                case "title":
                                    holder.bindTitle();
                                    break;
                                case "summary":
                                    holder.bindSummary();
                                    break;
                                case "cover":
                                    holder.bindCover();
                                    break;
                                case "publish":
                                    holder.bindPublish();
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    class ArticleCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ArticleCardVo item;

        SwipeMenuView swipeMenu;
        TextView timeView;
        TextView titleView;
        TextView summaryView;
        ImageView coverView;
        ImageView publishView;
        TextView shareView;

        ArticleCardViewHolder(View itemView) {
            super(itemView);
            // The inflated root is cast to SwipeMenuView, so the card layout's root must be one or
            // construction throws ClassCastException.
            swipeMenu = (SwipeMenuView) itemView;
            timeView = itemView.findViewById(R.id.time);
            titleView = itemView.findViewById(R.id.title);
            summaryView = itemView.findViewById(R.id.summary);
            coverView = itemView.findViewById(R.id.cover);
            publishView = itemView.findViewById(R.id.publish);

            // The content area, share and delete views all route to this holder's onClick, which
            // tells them apart by id.
            swipeMenu.findViewById(R.id.content).setOnClickListener(this);
            shareView = swipeMenu.findViewById(R.id.share);
            shareView.setOnClickListener(this);
            swipeMenu.findViewById(R.id.delete).setOnClickListener(this);
        }

        void bindCover() {
            // With no cover URL the cover view is hidden, so a recycled card does not keep showing
            // another article's cover.
            if (item.coverUrl != null) {
                ViewUtils.show(coverView);
                GlideImageLoader2.loadImage(coverView.getContext(), coverView, item.coverUrl);
            } else {
                ViewUtils.hide(coverView);
            }
        }

        void bindPublish() {
            // The publish state is shown through the view's selected state rather than through
            // text.
            publishView.setSelected(item.publish);
        }

        void bindShare() {
            shareView.setVisibility(item.shareable() ? View.VISIBLE : View.GONE);
        }

        void bindSummary() {
            summaryView.setText(item.summary);
        }

        void bindTime() {
            timeView.setText(item.time);
        }

        void bindTitle() {
            titleView.setText(item.title);
        }

        @Override
        public void onClick(final View v) {
            // Rapid repeat clicks, and clicks while the callback reports a refresh, are dropped
            // before any action is taken.
            if (ViewUtils2.isFastClick(v)) return;
            if (callback.isRefreshing()) return;

            switch (v.getId()) {
                case R.id.content:
                    callback.modifyArticle(item);
                    break;
                case R.id.delete:
                    // The swipe menu is closed before delete or post is handed to the callback; a
                    // tap on the content only asks to modify the article.
                    swipeMenu.closeMenu();
                    callback.deleteArticle(item);
                    break;
                case R.id.share:
                    swipeMenu.closeMenu();
                    callback.postArticle(item);
                    break;
            }
        }
    }
}
