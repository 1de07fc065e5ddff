/*
 * Binds article posts in a post list through BasePostBinder, inflating the article layout and
 * filling its title and summary in bindExtra. The summary can be tapped: the holder passes taps on
 * it to the post listener to show the article detail for the bound post.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;

import me.drakeet.multitype.TypePool;

public class PostArticleBinder extends BasePostBinder<PostArticleBinder.ArticleViewHolder> {

    public PostArticleBinder(PostActionListener postListener, @Nullable TypePool typeLinker) {
        super(postListener, typeLinker);
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ArticleViewHolder(inflater.inflate(R.layout.binder_post_article, parent, false));
    }

    @Override
    protected void bindExtra(Context context, @NonNull ArticleViewHolder holder, @NonNull PostVo post) {
        holder.titleView.setText(post.article.title);
        holder.summaryView.setText(post.article.summary);
        // Forwarded posts get a different summary background. The choice is made on every bind, so
        // a reused holder never keeps the other one.
        holder.summaryView.setBackgroundResource(post.forward == null ? R.drawable.bg_post_article : R.drawable.bg_post_article_forward);
    }

    public static class ArticleViewHolder extends PostViewHolder {
        TextView titleView;
        TextView summaryView;

        ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textTitle);
            summaryView = itemView.findViewById(R.id.textSummary);
            // Registers the holder itself as the listener for summary taps.
            summaryView.setOnClickListener(this);
        }

        @Override
        protected void onExtraClick(View v) {
            // Only summary taps open the article detail here.
            if (v == summaryView) {
                postListener.showArticleDetail(post);
            }
        }
    }
}
