/*
 * Binds the user's own text chat messages: the base binder handles the common message parts, and
 * the holder renders the content as rich text. The controller passed to the constructor is the
 * action listener every holder returns, and the red dot is always reported visible.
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
import com.weldalin.mzcz.data.binder.ChatMessageBinderBase.ChatMessageViewHolderBase;
import com.weldalin.mzcz.text.RichTextHelper;

public class ChatTextSelfBinder2 extends ChatMessageBinderBase<ChatText, ChatTextSelfBinder2.ChatTextHolder> {
    private MessageActionListener playbackController;

    public ChatTextSelfBinder2(MessageActionListener controller) {
        playbackController = controller;
    }

    @Override
    @NonNull
    protected ChatTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatTextHolder(inflater.inflate(R.layout.binder_group_chat_text_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatTextHolder holder, @NonNull ChatText message) {
        super.bindContent(context, holder, message);

        // Rich text is rendered from the message content, keyed by the message id; the remaining
        // arguments are passed as null or false.
        RichTextHelper.getInstance().setRichTextFull(holder.textView, message.id, message.content, null, null, false);
    }

    class ChatTextHolder extends ChatMessageViewHolderBase<ChatText> {
        TextView textView;

        ChatTextHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
            // Long-press handling is attached to the text view itself rather than to the whole
            // row.
            setupLongClick(textView, true, false);
        }

        @Override
        MessageActionListener getActionListener() {
            return playbackController;
        }

        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
