/*
 * Shows the pinned post header on a homepage. The layout is static: binding only stores the
 * HomepagePostSelfVo on the holder, and no view reads it here.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.HomepagePostSelfVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 主页——置顶帖子信息
 */
public class HomepagePostTopBinder extends ItemViewBinder<HomepagePostSelfVo, HomepagePostTopBinder.HomepagePostTopViewHolder> {

    @NonNull
    @Override
    protected HomepagePostTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HomepagePostTopViewHolder(inflater.inflate(R.layout.binder_homepage_post_top, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HomepagePostTopViewHolder holder, @NonNull HomepagePostSelfVo topPost) {
        // Only the reference is kept; no views change during binding.
        holder.topPost = topPost;
    }

    static class HomepagePostTopViewHolder extends RecyclerView.ViewHolder {
        HomepagePostSelfVo topPost;

        HomepagePostTopViewHolder(View itemView) {
            super(itemView);
        }
    }
}
