/*
 * Binds picture thumbnails in the post editor, each with a delete control. A bind loads the local
 * file at the picture's path through Glide, showing a placeholder while it loads. Taps on the
 * thumbnail ask the PostEditView to preview the picture, and taps on the delete icon ask it to
 * remove it; both pass a fast-click check first.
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
import com.weldalin.mzcz.lib.glide.GlideHelper;
import com.weldalin.mzcz.mvp.view.community.post.PostEditView;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 社区帖子
 */
public class PostPictureBinder3 extends ItemViewBinder<PostPicture, PostPictureBinder3.PostPictureHolder> {

    private PostEditView presenter;

    public PostPictureBinder3(PostEditView presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected PostPictureHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostPictureHolder(inflater.inflate(R.layout.binder_community_post_picture, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostPictureHolder holder, @NonNull PostPicture item) {
        holder.picture = item;

        // 加载图片缩略图
        GlideHelper.getRequestManager(holder.itemView.getContext())
                .load(new File(item.file))
                .placeholder(R.drawable.pic_picture_placeholder)
                .into(holder.pictureView);
    }

    public class PostPictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PostPicture picture;
        ImageView pictureView;
        ImageView deleteView;

        PostPictureHolder(View itemView) {
            super(itemView);
            ViewGroup container = (ViewGroup) itemView;
            // Views are found by position, not by id. The layout root must be a ViewGroup whose
            // first child is the thumbnail ImageView and whose second is the delete ImageView, or
            // these casts throw ClassCastException.
            pictureView = (ImageView) container.getChildAt(0);
            deleteView = (ImageView) container.getChildAt(1);
            pictureView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            if (v == pictureView) {// 预览图片
                presenter.showPicture(picture);
            } else if (v == deleteView) {// 删除图片
                presenter.deletePicture(picture);
            }
        }
    }
}
