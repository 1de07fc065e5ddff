/*
 * Variant of PostPicturesBinder for posts laid out in the four-picture mode. It keeps the parent's
 * listener, type registry and binding, and only builds the holder from the four-picture layout.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.binder.PostPicturesBinder.PostPicturesViewHolder;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;

import me.drakeet.multitype.TypePool;

/**
 * 社区帖子多图排列类型(四张图模式)
 */
public class PostFourPicturesBinder extends PostPicturesBinder {

    public PostFourPicturesBinder(PostActionListener listener, @Nullable TypePool typeRegistry) {
        super(listener, typeRegistry);
    }

    @NonNull
    @Override
    public PostPicturesViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        PostPicturesViewHolder holder = new PostPicturesViewHolder(
                inflater.inflate(R.layout.binder_post_pictures_four, parent, false),
                typeRegistry,
                2
        );
        // Tells the RecyclerView its own size does not depend on adapter contents, so picture
        // changes do not force a relayout of the list itself.
        holder.pictureList.setHasFixedSize(true);
        return holder;
    }

}
