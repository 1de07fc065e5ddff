/*
 * Binds plain-text chat messages for the spelling room, built on ChatMessageBinder. The holder
 * only finds its text view, and getActionListener hands the binder's SpellingRegularRoomView to
 * the base holder. bindContent renders each message through the shared RichTextHelper.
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
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

/**
 * 对话列表单纯文字
 */
public class ChatTextBinder extends ChatMessageBinder<ChatText, ChatTextBinder.ChatTextHolder> {

    /**
     * Serves as the action listener for every holder this binder creates.
     */
    private SpellingRegularRoomView spellingView;

    public ChatTextBinder(SpellingRegularRoomView spellingView) {
        this.spellingView = spellingView;
    }

    @NonNull
    @Override
    protected ChatTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_chat_text_spelling, parent, false);
        return new ChatTextHolder(view);
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatTextHolder holder, @NonNull ChatText data) {
        // super.bindContent is not called here, so this method only fills the text view. The
        // message id goes to RichTextHelper's shared instance together with the content.
        RichTextHelper.getInstance().setRichText(holder.textView, data.id, data.content);
    }

    class ChatTextHolder extends ChatMessageViewHolder<ChatText> {

        TextView textView;

        ChatTextHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }

        @Override
        SpellingRegularRoomView getActionListener() {
            return spellingView;
        }
    }
}
