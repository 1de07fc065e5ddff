/*
 * Binds plain text messages inside the message-list adapter. ChatMessageBinderBase does the shared
 * binding first, then the content is rendered through RichTextHelper into the holder's TextView.
 * Long presses on that text go to the MessageActionListener given at construction.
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
import com.weldalin.mzcz.text.RichTextHelper;

/**
 * 文本消息
 * 消息列表适配器内嵌item绑定器
 */
public class ChatTextBinder3 extends ChatMessageBinderBase<ChatText, ChatTextBinder3.ChatTextHolder> {

    private BaseMessageBinder.MessageActionListener listener;

    public ChatTextBinder3(BaseMessageBinder.MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatTextHolder(inflater.inflate(R.layout.binder_group_chat_text, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatTextHolder holder, @NonNull ChatText item) {
        super.bindContent(context, holder, item);
        // Runs after the base bind. The message id is passed along with the content, so
        // RichTextHelper knows which message the rendered text belongs to. The remaining null and
        // false arguments are passed through as they are.
        RichTextHelper.getInstance().setRichTextFull(holder.text, item.id, item.content, null, null, false);
    }

    class ChatTextHolder extends ChatMessageViewHolderBase<ChatText> {

        TextView text;

        ChatTextHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            // Long press is attached to the text view itself rather than to the whole row, with
            // both flags passed to setupLongClick.
            setupLongClick(text, true, true);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }
    }
}
