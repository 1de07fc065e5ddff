/*
 * Shows a temporary-shield hint row in the chat list by writing the hint item's content into a
 * single text view, with no click handling.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatTempShieldHint;

import me.drakeet.multitype.ItemViewBinder;

public class ChatTempShieldHintBinder extends ItemViewBinder<ChatTempShieldHint, ChatTempShieldHintBinder.ChatTempShieldHintViewHolder> {
    @NonNull
    @Override
    protected ChatTempShieldHintViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ChatTempShieldHintViewHolder(layoutInflater.inflate(R.layout.binder_chat_hint_temp_shield, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatTempShieldHintViewHolder holder, @NonNull ChatTempShieldHint tip) {
        // Only the text is set; the item itself is not kept on the holder.
        holder.hintView.setText(tip.content);
    }

    static class ChatTempShieldHintViewHolder extends RecyclerView.ViewHolder {
        TextView hintView;

        ChatTempShieldHintViewHolder(@NonNull View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused on every bind.
            hintView = itemView.findViewById(R.id.textShieldTip);
        }
    }
}
