/*
 * Binds an image reference string into an item whose root view is itself the ImageView, and loads
 * it through GlideImageLoader2.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class FriendHeaderBinder extends ItemViewBinder<String, FriendHeaderBinder.FriendHeaderViewHolder> {

    @Override
    @NonNull
    protected FriendHeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendHeaderViewHolder(inflater.inflate(R.layout.binder_select_friend_header_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendHeaderViewHolder holder, @NonNull String icon) {
        // The string is kept on the holder as name and is also loaded as the image.
        holder.name = icon;
        GlideImageLoader2.loadObject(holder.itemView.getContext(), holder.iconView, icon);
    }

    static class FriendHeaderViewHolder extends RecyclerView.ViewHolder {

        String name;
        ImageView iconView;

        FriendHeaderViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be an ImageView, or this cast fails.
            iconView = (ImageView) itemView;
        }
    }
}
