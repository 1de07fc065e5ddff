/*
 * Binds a chat link-activity message with the self-sent single layout, with long-press handling on
 * the background image and a red dot that is always shown. The holder opens the message URL
 * through DeepLinkUtils and answers action requests through the listener given to the binder.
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

public class ChatLinkActivityBinder4 extends BaseBinder<ChatLinkActivity, ChatLinkActivityBinder4.ChatLinkActivityViewHolder> {

    private ChatActionListener listener;

    public ChatLinkActivityBinder4(ChatActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkActivityViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkActivityViewHolder(inflater.inflate(R.layout.binder_chat_link_activity_single_self, parent, false));
    }

    class ChatLinkActivityViewHolder extends BaseBinderHolder<ChatLinkActivity> {

        ChatLinkActivityViewHolder(View itemView) {
            super(itemView);
            setupLongClick(backgroundImage, false, false);
        }

        @Override
        protected void stopSendingAnimation() {
            // Overridden to open the message's url with DeepLinkUtils whenever the base holder
            // calls this hook.
            DeepLinkUtils.openUrl(itemView.getContext(), message.url);
        }

        @Override
        ChatActionListener getActionListener() {
            return listener;
        }

        @Override
        protected boolean isRedDotVisible() {
            // Always true, so the red dot is shown for every message of this type.
            return true;
        }
    }
}
