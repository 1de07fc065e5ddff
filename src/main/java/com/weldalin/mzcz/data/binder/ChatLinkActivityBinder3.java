/*
 * Binds a quick-message card for an activity on top of BaseBinder. Long-click is registered on the
 * background image. Taps on the status icon are ignored. The holder's stopSendingAnimation hook
 * opens the message URL through DeepLinkUtils. Other actions go to the ChatActionListener passed
 * in.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatLinkActivity;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.utils.DeepLinkUtils;

/**
 * 快捷消息（活动）
 */
public class ChatLinkActivityBinder3 extends BaseBinder<ChatLinkActivity, ChatLinkActivityBinder3.ChatLinkActivityHolder> {
    private ChatActionListener chatView;

    public ChatLinkActivityBinder3(ChatActionListener chatView) {
        this.chatView = chatView;
    }

    @NonNull
    @Override
    protected ChatLinkActivityHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkActivityHolder(inflater.inflate(R.layout.binder_chat_link_activity_single, parent, false));
    }

    class ChatLinkActivityHolder extends BaseBinderHolder<ChatLinkActivity> {
        ChatLinkActivityHolder(View view) {
            super(view);
            // Long-click is attached to the card's background image. The flags passed are false,
            // true.
            setupLongClick(backgroundImage, false, true);
        }

        @Override
        void onStatusIconClick() {
        }

        @Override
        protected void stopSendingAnimation() {
            DeepLinkUtils.openUrl(itemView.getContext(), message.url);
        }

        @Override
        ChatActionListener getActionListener() {
            return chatView;
        }
    }
}
