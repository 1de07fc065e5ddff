/*
 * Shows an activity-link chat message using the self-side layout; tapping the card background
 * opens the message url through DeepLinkUtils, and the red dot is always shown. The
 * MessageActionListener passed in reaches the base holder through getActionListener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatLinkActivity;
import com.weldalin.mzcz.utils.DeepLinkUtils;

public class ChatLinkActivityBinder2 extends ChatLinkBinder<ChatLinkActivity, ChatLinkActivityBinder2.ChatLinkActivityViewHolder> {
    private BaseMessageBinder.MessageActionListener navigator;

    public ChatLinkActivityBinder2(BaseMessageBinder.MessageActionListener navigator) {
        this.navigator = navigator;
    }

    @NonNull
    @Override
    protected ChatLinkActivityViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkActivityViewHolder(inflater.inflate(R.layout.binder_group_chat_link_activity_self, parent, false));
    }

    class ChatLinkActivityViewHolder extends ChatLinkViewHolder<ChatLinkActivity> {
        ChatLinkActivityViewHolder(View v) {
            super(v);
            // Long press is wired on the background view only, with both boolean options of
            // setupLongClick passed as false.
            setupLongClick(backgroundView, false, false);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            // Returned each time it is asked for, so it is null whenever the binder was built with
            // null.
            return navigator;
        }

        @Override
        protected void onBackgroundClick() {
            DeepLinkUtils.openUrl(itemView.getContext(), message.url);
        }

        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
