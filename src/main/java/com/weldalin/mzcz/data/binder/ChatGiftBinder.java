/*
 * Renders gift messages in a chat, as a subclass of BaseMessageBinder that only fills in
 * bindContent and the holder. bindContent fills the title, description and picture from the
 * holder's message field. Clicking the background reports the gift's type and image to the
 * ChatActionListener given at construction, which also serves as the holder's
 * MessageActionListener.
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
import com.weldalin.mzcz.data.binder.BaseMessageBinder.MessageActionListener;
import com.weldalin.mzcz.data.binder.BaseMessageBinder.MessageViewHolder;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;

/**
 * 礼物消息Binder
 */
public class ChatGiftBinder extends BaseMessageBinder<ChatMsgGift, ChatGiftBinder.ChatGiftHolder> {

    /**
     * Serves two roles: returned from getActionListener, so the type must be a
     * MessageActionListener, and called directly for gift taps.
     */
    private ChatActionListener listener;

    public ChatGiftBinder(ChatActionListener listener) {
        super();
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatGiftHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatGiftHolder(inflater.inflate(R.layout.binder_chat_gift, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatGiftHolder holder, @NonNull ChatMsgGift item) {
        // Reads the gift from the holder's message field rather than the item argument, so it
        // relies on that field already holding this item when bindContent is called.
        holder.showSendingAnimation();
    }

    public class ChatGiftHolder extends MessageViewHolder<ChatMsgGift> {
        ImageView imageView;
        ImageView backgroundView;
        TextView titleView;
        TextView descView;

        ChatGiftHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            backgroundView = itemView.findViewById(R.id.bg);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.textGiftDesc);

            // Only the background view gets this listener here; the gift picture and text are not
            // wired for clicks in this constructor.
            backgroundView.setOnClickListener(this);
        }

        @Override
        MessageActionListener getActionListener() {
            return listener;
        }

        public void showSendingAnimation() {
            titleView.setText(((ChatMsgGift) message).title);
            descView.setText(((ChatMsgGift) message).content);
            GlideImageLoader2.loadPicture(imageView.getContext(), imageView, ((ChatMsgGift) message).image);
        }

        @Override
        public void onClick(View v) {
            // super.onClick runs first so the base holder's click handling still happens before
            // the gift-specific branch.
            super.onClick(v);
            if (v == backgroundView) {
                // Calls listener with no null check, so this binder must be built with a non-null
                // ChatActionListener.
                listener.clickGift(((ChatMsgGift) message).giftType, ((ChatMsgGift) message).image);
            }
        }
    }

}
