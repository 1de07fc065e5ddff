/*
 * Binds the current user's own image messages in a spelling regular room. It inflates the
 * self-side layout and reuses the image binding of ChatImageBinder4, and its holder directs
 * message actions to the room view passed to the constructor.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

public class ChatImageSelfBinder3 extends ChatImageBinder4<ChatImage, ChatImageSelfBinder3.ChatImageSelfViewHolder> {
    private SpellingRegularRoomView regularPage;

    public ChatImageSelfBinder3(SpellingRegularRoomView regularPage) {
        this.regularPage = regularPage;
    }

    @NonNull
    @Override
    protected ChatImageSelfViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ChatImageSelfViewHolder(layoutInflater.inflate(R.layout.binder_chat_image_spelling_self, viewGroup, false));
    }

    class ChatImageSelfViewHolder extends ChatImageBinder4.ChatImageHolder<ChatImage> {

        ChatImageSelfViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Hands the room view to the base holder as the receiver of message actions.
         */
        @Override
        SpellingRegularRoomView getActionListener() {
            return regularPage;
        }

        /**
         * Returning false: a long press on one's own avatar does nothing.
         */
        @Override
        protected boolean showAvatarLongClick() {
            return false;
        }
    }
}
