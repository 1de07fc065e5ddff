/*
 * Binds article posts that have a cover picture, inflating the picture layout and filling the
 * cover and title in bindExtra. The cover is loaded with the post listener's Glide context rather
 * than the context passed to bindExtra. Taps on the cover ask the post listener to show the
 * article detail.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.TypePool;

public class PostPictureBinder2 extends BasePostBinder<PostPictureBinder2.PostPictureViewHolder> {

    public PostPictureBinder2(PostActionListener postListener, @Nullable TypePool typeLinker) {
        super(postListener, typeLinker);
    }

    @NonNull
    @Override
    public PostPictureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostPictureViewHolder(inflater.inflate(R.layout.binder_post_article_picture, parent, false));
    }

    @Override
    protected void bindExtra(Context context, @NonNull PostPictureViewHolder holder, @NonNull PostVo post) {
        // post.article must be set for this binder, since both lines read from it.
        GlideImageLoader2.loadImage(postListener.getGlideContext(), holder.coverView, post.article.coverUrl);
        holder.titleView.setText(post.article.title);
    }

    public static class PostPictureViewHolder extends PostViewHolder {

        ImageView coverView;
        TextView titleView;

        PostPictureViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            coverView = itemView.findViewById(R.id.cover);
            // The cover, not the title, is the tap target for opening the article.
            coverView.setOnClickListener(this);
        }

        @Override
        protected void onExtraClick(View v) {
            // Other views handed to this method are left alone.
            if (v == coverView) {
                postListener.showArticleDetail(post);
            }
        }
    }
}
