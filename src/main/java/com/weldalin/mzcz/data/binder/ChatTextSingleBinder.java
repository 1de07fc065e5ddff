/*
 * Renders plain-text chat messages through BaseMessageBinder. bindContent hands the message id and
 * text to the shared RichTextHelper to fill the holder's TextView. The holder registers its
 * long-click handling once and returns the constructor's listener as its action listener.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.binder.BaseMessageBinder.MessageActionListener;
import com.weldalin.mzcz.data.binder.BaseMessageBinder.MessageViewHolder;
import com.weldalin.mzcz.text.RichTextHelper;

/**
 * 聊天 - 文字
 *
 */

public class ChatTextSingleBinder extends BaseMessageBinder<ChatText, ChatTextSingleBinder.ChatTextHolder> {

    private MessageActionListener listener;

    public ChatTextSingleBinder(MessageActionListener listener) {
        super();
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatTextHolder(inflater.inflate(R.layout.binder_chat_text_single, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatTextHolder holder, @NonNull ChatText item) {
        // The message id goes along with the content, so the helper can tell which message the
        // text belongs to; both later arguments are left null and the flag false.
        RichTextHelper.getInstance().setRichTextFull(holder.textView, item.id, item.content, null, null, false);
    }

    class ChatTextHolder extends MessageViewHolder<ChatText> {
        TextView textView;

        ChatTextHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);

            // Set up once in the constructor on the text view, so every bound message gets the
            // same long-click behaviour.
            setupLongClick(textView, true, true);
        }

        @Override
        MessageActionListener getActionListener() {
            return listener;
        }
    }
}
