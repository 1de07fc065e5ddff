/*
 * Renders a time separator in a chat list. The holder treats the inflated root view itself as the
 * text view, and binding sets data.time on it.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatTime;

import me.drakeet.multitype.ItemViewBinder;

public class ChatTimeBinder extends ItemViewBinder<ChatTime, ChatTimeBinder.ChatTimeHolder> {

    @NonNull
    @Override
    protected ChatTimeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_chat_time, parent, false);
        return new ChatTimeHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatTimeHolder holder, @NonNull ChatTime data) {
        holder.data = data;
        holder.timeText.setText(data.time);
    }

    /**
     * Static because the holder needs no state from the binder.
     */
    static class ChatTimeHolder extends RecyclerView.ViewHolder {
        ChatTime data;

        TextView timeText;

        ChatTimeHolder(View itemView) {
            super(itemView);
            // The cast requires the root of binder_chat_time to be a TextView; any other root type
            // would throw ClassCastException when the holder is created.
            timeText = (TextView) itemView;
        }
    }
}
