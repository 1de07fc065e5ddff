/*
 * Binds a section heading in a group member list by writing the title item's value into a row
 * whose root view is a TextView. The holder is a static nested class and keeps no reference to the
 * binder.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;

import me.drakeet.multitype.ItemViewBinder;

public class GroupMemberTitleBinder extends ItemViewBinder<GroupMemberTitleVo, GroupMemberTitleBinder.GroupMemberTitleHolder> {
    @NonNull
    @Override
    protected GroupMemberTitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupMemberTitleHolder(inflater.inflate(R.layout.binder_group_member_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberTitleHolder holder, @NonNull GroupMemberTitleVo title) {
        // The item is stored on the holder as well as shown, so code that holds the holder can
        // reach it.
        holder.title = title;
        holder.titleView.setText(title.value);
    }

    public static class GroupMemberTitleHolder extends RecyclerView.ViewHolder {
        GroupMemberTitleVo title;

        TextView titleView;

        GroupMemberTitleHolder(View itemView) {
            super(itemView);
            // The layout root must be a TextView; any other root makes this cast throw when the
            // holder is created.
            titleView = (TextView) itemView;
        }
    }

}
