/*
 * MultiType binder that shows a group chat hint's info text in a row made of a single TextView.
 * The row has no click handling.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupChatHint;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @Description: 群通用消息提示
 */
public class GroupChatHintBinder extends ItemViewBinder<GroupChatHint, GroupChatHintBinder.GroupChatHintHolder> {

    @Override
    @NonNull
    protected GroupChatHintHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupChatHintHolder(inflater.inflate(R.layout.binder_group_chat_hint, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupChatHintHolder holder, @NonNull GroupChatHint item) {
        // The item is stored on the holder alongside its text; only info is displayed.
        holder.item = item;
        holder.textView.setText(item.info);
    }

    static class GroupChatHintHolder extends RecyclerView.ViewHolder {

        GroupChatHint item;
        TextView textView;

        GroupChatHintHolder(View itemView) {
            super(itemView);
            // The root of binder_group_chat_hint must be a TextView, or this cast fails when the
            // holder is created.
            textView = (TextView) itemView;
        }
    }
}
