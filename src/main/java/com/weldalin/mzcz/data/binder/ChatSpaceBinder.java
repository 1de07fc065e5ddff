/*
 * Adds an empty spacer row to a chat list. It inflates the binder_chat_space layout and binds no
 * data, so every ChatSpace item looks the same.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatSpace;

import me.drakeet.multitype.ItemViewBinder;

public class ChatSpaceBinder extends ItemViewBinder<ChatSpace, ChatSpaceBinder.ChatSpaceHolder> {

    @NonNull
    @Override
    protected ChatSpaceHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatSpaceHolder(inflater.inflate(R.layout.binder_chat_space, parent, false));
    }

    /**
     * There is nothing to bind: the spacer's look comes entirely from its layout, whatever the
     * item holds.
     */
    @Override
    protected void onBindViewHolder(@NonNull ChatSpaceHolder holder, @NonNull ChatSpace item) {
        // nothing
    }

    static class ChatSpaceHolder extends RecyclerView.ViewHolder {
        ChatSpaceHolder(View convertView) {
            super(convertView);
        }
    }
}
