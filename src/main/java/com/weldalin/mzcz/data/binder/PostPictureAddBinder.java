/*
 * Binds the add-picture tile of the post editor's picture grid. The tile always shows the fixed
 * append icon. A tap on that icon that passes the fast-click guard asks the PostEditView given at
 * construction to add a picture.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.mvp.view.community.post.PostEditView;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class PostPictureAddBinder extends ItemViewBinder<PostPicture, PostPictureAddBinder.PostPictureAddHolder> {
    private PostEditView presenter;

    public PostPictureAddBinder(PostEditView presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected PostPictureAddHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostPictureAddHolder(inflater.inflate(R.layout.binder_community_post_picture_add, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostPictureAddHolder holder, @NonNull PostPicture item) {
        // The item is stored but does not change what is drawn.
        holder.data = item;
        holder.imageView.setImageResource(R.drawable.icon_community_post_picture_append);
    }

    public class PostPictureAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PostPicture data;
        ImageView imageView;

        PostPictureAddHolder(View itemView) {
            super(itemView);
            // Expects the inflated root to be a ViewGroup whose first child is an ImageView; any
            // other layout makes these casts throw ClassCastException.
            imageView = (ImageView) ((ViewGroup) itemView).getChildAt(0);
            // Only the icon takes clicks, not the whole item view.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            presenter.appendPicture();
        }
    }
}
