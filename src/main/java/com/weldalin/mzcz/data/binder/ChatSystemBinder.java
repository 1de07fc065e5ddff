/*
 * Renders system chat entries as a display-only row of avatar, nickname and text content, with no
 * click or touch handling. Each bind refreshes all three views from the entry, so recycled holders
 * keep no stale data.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatSystem;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class ChatSystemBinder extends ItemViewBinder<ChatSystem, ChatSystemBinder.ChatSystemHolder> {

    @NonNull
    @Override
    protected ChatSystemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatSystemHolder(inflater.inflate(R.layout.binder_chat_system, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatSystemHolder holder, @NonNull ChatSystem chatSystem) {
        // The context comes from the item view and is used for the Glide avatar load.
        Context context = holder.itemView.getContext();
        holder.chatSystem = chatSystem;
        GlideImageLoader2.loadObject(context, holder.avatarView, chatSystem.avatar);
        holder.nicknameView.setText(chatSystem.nickname);
        holder.contentView.setText(chatSystem.content);
    }

    /**
     * Static because it needs no binder state, unlike holders that call back into binder fields.
     */
    static class ChatSystemHolder extends RecyclerView.ViewHolder {
        ChatSystem chatSystem;
        ImageView avatarView;
        TextView nicknameView, contentView;

        ChatSystemHolder(View view) {
            super(view);
            // findViewById is generic here, so no casts are needed.
            avatarView = view.findViewById(R.id.avatar);
            nicknameView = view.findViewById(R.id.nickname);
            contentView = view.findViewById(R.id.text);
        }
    }
}
