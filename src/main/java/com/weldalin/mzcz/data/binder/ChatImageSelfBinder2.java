/*
 * Binds the user's own single-image chat message using the shared ChatImageViewHolder logic. It
 * sets up the long-click on the picture and makes the red dot visible. Actions go to the
 * ChatActionListener passed in.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;

/**
 * 聊天图片（自己发的）
 */
public class ChatImageSelfBinder2 extends ChatImageBinder2<ChatImage, ChatImageSelfBinder2.ChatImageSelfHolder> {
    private ChatActionListener chatView;
    
    public ChatImageSelfBinder2(ChatActionListener chatView) {
        this.chatView = chatView;
    }

    @NonNull
    @Override
    protected ChatImageSelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatImageSelfHolder(inflater.inflate(R.layout.binder_chat_image_single_self, parent, false));
    }
    
    class ChatImageSelfHolder extends ChatImageViewHolder<ChatImage> {
        ChatImageSelfHolder(View view) {
            super(view);
            // Registers the long-click on the picture view itself, which the base holder provides.
            // The boolean flags are passed as false, false.
            setupLongClick(pictureView, false, false);
        }
        
        @Override
        ChatActionListener getActionListener() {
            return chatView;
        }
        
        @Override
        protected boolean isRedDotVisible() {
            // Always true for own image messages, so the base holder's red-dot check never hides
            // it here.
            return true;
        }
    }
}
