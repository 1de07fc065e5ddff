/*
 * Binds PostArticle items in the post editor as either a text card (title and summary) or a
 * picture card (cover with title), depending on whether a cover URL exists. The layout defaults to
 * the community post article layout unless the second constructor passes a layout resource id. The
 * holder finds both card containers up front. It wires a delete button only if the chosen layout
 * has one and reports deletions to PostEditView.
 */
package com.weldalin.mzcz.data.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.mvp.view.community.post.PostEditView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class PostArticleBinder2 extends ItemViewBinder<PostArticle, PostArticleBinder2.PostArticleViewHolder> {

    private PostEditView listener;

    /**
     * Null means the default layout is used. As a boxed Integer, it keeps "unset" distinct from
     * every real id.
     */
    private Integer layoutId;

    public PostArticleBinder2(PostEditView listener) {
        this.listener = listener;
    }

    /**
     * Despite its name, displayType is used directly as the layout resource id in
     * onCreateViewHolder.
     */
    public PostArticleBinder2(PostEditView listener, int displayType) {
        this.listener = listener;
        this.layoutId = displayType;
    }

    @Override
    @NonNull
    protected PostArticleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostArticleViewHolder(inflater.inflate(layoutId == null ? R.layout.binder_community_post_article : layoutId, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostArticleViewHolder holder, @NonNull PostArticle item) {
        holder.article = item;
        // Exactly one container is visible after each bind, so a recycled row that changes between
        // text and picture never shows both.
        if (TextUtils.isEmpty(item.coverUrl)) {
            ViewUtils.hide(holder.pictureContainer);
            ViewUtils.show(holder.textContainer);
            holder.titleView.setText(item.title);
            holder.summaryView.setText(item.summary);
        } else {
            ViewUtils.hide(holder.textContainer);
            ViewUtils.show(holder.pictureContainer);
            holder.pictureTitleView.setText(item.title);
            GlideImageLoader2.loadImage(holder.itemView.getContext(), holder.pictureView, item.coverUrl);
        }

    }

    public class PostArticleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        PostArticle article;

        ViewGroup textContainer;
        TextView titleView;
        TextView summaryView;
        ViewGroup pictureContainer;
        ImageView pictureView;
        TextView pictureTitleView;

        ImageView deleteView;

        PostArticleViewHolder(View v) {
            super(v);

            textContainer = v.findViewById(R.id.articleText);
            titleView = textContainer.findViewById(R.id.textTitle);
            summaryView = textContainer.findViewById(R.id.textSummary);

            pictureContainer = v.findViewById(R.id.articlePicture);
            // The picture and its title are found by child index. The container must keep the
            // ImageView at index 0 and the TextView at index 1, or these casts fail.
            pictureView = (ImageView) pictureContainer.getChildAt(0);
            pictureTitleView = (TextView) pictureContainer.getChildAt(1);

            deleteView = v.findViewById(R.id.delete);
            // Layouts without a delete view get no delete action.
            if (deleteView != null) {
                deleteView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // This identity check ensures that only the delete button removes the bound article.
            if (v == deleteView) {
                listener.deleteArticle(article);
            }
        }
    }
}
