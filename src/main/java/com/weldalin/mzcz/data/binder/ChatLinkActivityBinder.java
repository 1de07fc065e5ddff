/*
 * Displays an activity link message in a group chat. Tapping the background opens the message's
 * url through DeepLinkUtils, and tapping the status icon has no effect. Long-press handling is
 * attached to the inherited background view. The listener passed to the constructor is the action
 * listener the base holder receives.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatLinkActivity;
import com.weldalin.mzcz.utils.DeepLinkUtils;

public class ChatLinkActivityBinder extends ChatLinkBinder<ChatLinkActivity, ChatLinkActivityBinder.ChatLinkActivityHolder> {
    private BaseMessageBinder.MessageActionListener listener;

    public ChatLinkActivityBinder(BaseMessageBinder.MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkActivityHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkActivityHolder(inflater.inflate(R.layout.binder_group_chat_link_activity, parent, false));
    }

    class ChatLinkActivityHolder extends ChatLinkViewHolder<ChatLinkActivity> {

        ChatLinkActivityHolder(View itemView) {
            super(itemView);
            // Long-press is bound to the inherited background view, the same view whose tap opens
            // the url.
            setupLongClick(backgroundView, false, true);
        }

        /**
         * Left empty, so the status icon does nothing for this message type.
         */
        @Override
        void onStatusIconClick() {

        }

        @Override
        protected void onBackgroundClick() {
            DeepLinkUtils.openUrl(itemView.getContext(), message.url);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }

    }

}
