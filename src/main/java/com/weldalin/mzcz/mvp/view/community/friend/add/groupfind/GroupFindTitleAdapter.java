/*
 * Binds a section heading object to a simple title row by copying its title text into one
 * TextView; it keeps no state and handles no clicks.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add.groupfind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendTitleVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 功能：找群类型标题 adapter
 */
public class GroupFindTitleAdapter extends ItemViewBinder<GroupFindRecommendTitleVo, GroupFindTitleAdapter.TitleViewHolder> {

    @NonNull
    @Override
    protected GroupFindTitleAdapter.TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(R.layout.binder_simple_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleViewHolder holder, @NonNull GroupFindRecommendTitleVo vo) {
        // Runs on every bind, including for recycled holders, so the text is always replaced.
        holder.titleView.setText(vo.titleName);
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind only sets the text.
            titleView = itemView.findViewById(R.id.text_title_name);
        }

    }
}
