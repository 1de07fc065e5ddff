/*
 * Shows a gift message sent by the current user. Binding fills the title, description and gift
 * picture from the holder's current message. Tapping the background first runs the base message
 * click handling, then reports the gift type and image to the chat callback. The base binder
 * supplies the message field and the shared click path; this binder adds only the gift content.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.chat.ChatMsgGift;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;

public class ChatGiftSelfBinder extends BaseMessageBinder<ChatMsgGift, ChatGiftSelfBinder.ChatGiftSelfHolder> {
    private ChatActionListener chatCallback;

    public ChatGiftSelfBinder(ChatActionListener chatCallback) {
        this.chatCallback = chatCallback;
    }

    @NonNull
    @Override
    protected ChatGiftSelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatGiftSelfHolder(inflater.inflate(R.layout.binder_chat_gift_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatGiftSelfHolder holder, @NonNull ChatMsgGift gift) {
        // showSendingAnimation reads holder.message rather than the gift argument. That field must
        // therefore already hold this gift when bindContent runs.
        holder.showSendingAnimation();
    }

    public class ChatGiftSelfHolder extends BaseMessageBinder.MessageViewHolder<ChatMsgGift> {
        ImageView giftImage;
        ImageView bgView;
        TextView titleView;
        TextView descView;

        ChatGiftSelfHolder(View itemView) {
            super(itemView);

            giftImage = itemView.findViewById(R.id.image);
            bgView = itemView.findViewById(R.id.bg);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.textGiftDesc);
            // The holder itself is the click listener, so background taps go through onClick
            // below.
            bgView.setOnClickListener(this);
        }

        @Override
        MessageActionListener getActionListener() {
            return chatCallback;
        }

        /**
         * Sets the title and description text and loads the gift image through GlideImageLoader2,
         * all taken from the current message.
         */
        public void showSendingAnimation() {
            titleView.setText(message.title);
            descView.setText(message.content);
            GlideImageLoader2.loadPicture(giftImage.getContext(), giftImage, message.image);
        }

        @Override
        public void onClick(View v) {
            // The base handling runs for every click. The gift callback is an extra step only when
            // the clicked view is the background.
            super.onClick(v);
            if (v == bgView) {
                chatCallback.clickGift(message.giftType, message.image);
            }
        }
    }

}
