/*
 * Binds a text message sent by the current user. The content is rendered through the shared
 * RichTextHelper instance together with the message id. Long-press handling is attached to the
 * text view, and the holder hands the constructor's listener to the base class as its action
 * listener.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.data.bean.vo.ChatText;

public class ChatTextSelfBinder extends BaseMessageBinder<ChatText, ChatTextSelfBinder.ChatTextSelfHolder> {
    private MessageActionListener listener;

    public ChatTextSelfBinder(MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatTextSelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatTextSelfHolder(inflater.inflate(R.layout.binder_chat_text_single_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatTextSelfHolder holder, @NonNull ChatText text) {
        // Both the message id and its content go to the helper, so rendering is tied to this
        // specific message and not only to its text.
        RichTextHelper.getInstance().setRichTextFull(holder.textView, text.id, text.content, null, null, false);
    }

    class ChatTextSelfHolder extends MessageViewHolder<ChatText> {
        TextView textView;

        ChatTextSelfHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            // Long-press is attached to the text view, not to the whole row.
            setupLongClick(textView, true, false);
        }

        @Override
        MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
