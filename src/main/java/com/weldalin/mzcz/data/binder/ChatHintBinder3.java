/*
 * Shows a lucky money hint item in the chat as one line of hint text, using the shared chat hint
 * layout.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatHintLuckyMoney;

import me.drakeet.multitype.ItemViewBinder;

public class ChatHintBinder3 extends ItemViewBinder<ChatHintLuckyMoney, ChatHintBinder3.ChatHintViewHolder> {

    @NonNull
    @Override
    protected ChatHintViewHolder  onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatHintViewHolder (inflater.inflate(R.layout.binder_chat_hint, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatHintViewHolder  viewHolder, @NonNull ChatHintLuckyMoney chatHint) {
        // hintTxt is set as it is, with no formatting.
        viewHolder.hintView.setText(chatHint.hintTxt);
    }

    static class ChatHintViewHolder  extends RecyclerView.ViewHolder {
        TextView hintView;

        ChatHintViewHolder(View itemView) {
            super(itemView);
            hintView =  itemView.findViewById(R.id.textBlackTip);
        }
    }
}
