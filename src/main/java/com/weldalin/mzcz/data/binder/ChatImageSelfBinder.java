/*
 * Renders chat image messages sent by the current user, reusing ChatImageBinder's holder and
 * logic. It adds only the self-sent layout, the long-click setup on the picture, and the
 * MessageActionListener passed at construction. Its holder also reports that the red dot is
 * visible.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.binder.BaseMessageBinder.MessageActionListener;
import com.weldalin.mzcz.data.binder.ChatImageBinder.ChatImageViewHolder;

/**
 * 聊天(图片)-自己发送
 *
 */

public class ChatImageSelfBinder extends ChatImageBinder<ChatImage, ChatImageSelfBinder.ChatImageSelfHolder> {

    private MessageActionListener listener;

    public ChatImageSelfBinder(MessageActionListener listener) {
        super();
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatImageSelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatImageSelfHolder(inflater.inflate(R.layout.binder_group_chat_image_self, parent, false));
    }

    class ChatImageSelfHolder extends ChatImageViewHolder<ChatImage> {

        ChatImageSelfHolder(View itemView) {
            super(itemView);

            // Runs once per holder rather than per bind, so the long-click behaviour is fixed for
            // the holder's lifetime.
            setupLongClick(pictureView, false, false);
        }

        @Override
        MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        protected boolean isRedDotVisible() {
            // Always true for self-sent images, whatever message is bound.
            return true;
        }
    }
}
