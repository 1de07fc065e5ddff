/*
 * Shows the end-of-chat marker row in a chat list. Binding only stores the ChatEnd item on the
 * holder; the row's look comes from the binder_chat_end layout, and the holder uses that layout's
 * root view directly as its text view.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatEnd;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 聊天结束
 *
 */

public class ChatEndBinder extends ItemViewBinder<ChatEnd, ChatEndBinder.ChatEndHolder> {

    @NonNull
    @Override
    protected ChatEndHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatEndHolder(inflater.inflate(R.layout.binder_chat_end, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatEndHolder holder, @NonNull ChatEnd item) {
        holder.end = item;
    }

    static class ChatEndHolder extends RecyclerView.ViewHolder {
        ChatEnd end;
        TextView textView;

        ChatEndHolder(View itemView) {
            super(itemView);
            // The cast requires binder_chat_end's root element to be a TextView; any other root
            // throws ClassCastException when the holder is created.
            textView = (TextView) itemView;
        }
    }
}
