/*
 * Places a header row at the top of the topic list. The binder inflates the header layout, and
 * binding only records the PostHobbyHeadVo on the holder without updating any view from it.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostHobbyHeadVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述:话题列表头部
 */
public class PostHobbyHeadBinder extends ItemViewBinder<PostHobbyHeadVo, PostHobbyHeadBinder.PostHobbyHeadHolder> {
    @NonNull
    @Override
    protected PostHobbyHeadHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostHobbyHeadHolder(inflater.inflate(R.layout.binder_post_hobby_head, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostHobbyHeadHolder holder, @NonNull PostHobbyHeadVo item) {
        holder.item = item;
    }

    /**
     * Declared static, so the holder keeps no reference to the binder; it has no listener to
     * reach.
     */
    public static class PostHobbyHeadHolder extends RecyclerView.ViewHolder {
        PostHobbyHeadVo item;

        PostHobbyHeadHolder(View itemView) {
            super(itemView);
        }
    }
}
