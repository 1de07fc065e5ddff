/*
 * Binds a plain text chat message sent by the current user in the spelling room layout. The
 * message content is set through RichTextHelper, keyed by the message id. The holder turns off
 * avatar long clicks and routes its actions to the SpellingRegularRoomView passed in.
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
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

/**
 * 文本消息
 */
public class ChatTextBinder2 extends ChatMessageBinder<ChatText, ChatTextBinder2.TextViewHolder> {
    class TextViewHolder extends ChatMessageViewHolder<ChatText> {
        TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }

        @Override
        protected boolean showAvatarLongClick() {
            // Returning false turns off avatar long clicks for this message type.
            return false;
        }

        @Override
        SpellingRegularRoomView getActionListener() {
            return listener;
        }
    }


    private SpellingRegularRoomView listener;

    public ChatTextBinder2(SpellingRegularRoomView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected TextViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TextViewHolder(inflater.inflate(R.layout.binder_chat_text_spelling_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull TextViewHolder holder, @NonNull ChatText item) {
        // Only the text is set here, and super.bindContent is not called. RichTextHelper receives
        // the message id along with the content, so the rendered text is tied to that message.
        RichTextHelper.getInstance().setRichText(holder.textView, item.id, item.content);
    }
}
