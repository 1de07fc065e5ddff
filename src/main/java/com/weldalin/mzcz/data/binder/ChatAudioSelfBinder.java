/*
 * Variant of the chat audio binder for messages sent by the current user: it inflates the
 * self-side layout and sets the holder's icons, long-click registration and red-dot rule, while
 * binding and playback come from ChatAudioBinder4 and ChatAudioHolder.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;

public class ChatAudioSelfBinder extends ChatAudioBinder4<ChatAudio, ChatAudioSelfBinder.SelfAudioViewHolder> {
    private ChatActionListener chatListener;

    public ChatAudioSelfBinder(ChatActionListener listener) {
        chatListener = listener;
    }

    @NonNull
    @Override
    protected SelfAudioViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SelfAudioViewHolder(inflater.inflate(R.layout.binder_chat_audio_single_self, parent, false));
    }

    class SelfAudioViewHolder extends ChatAudioHolder<ChatAudio> {

        SelfAudioViewHolder(View itemView) {
            super(itemView);
            // Self-side idle and playing icon resources, set in the constructor so they are in
            // place before the first bind.
            defaultIconRes = R.drawable.icon_chat_audio_self;
            playingIconRes = R.drawable.chat_audio_play_white;
            setupLongClick(wrapperView, false, false);
        }

        @Override
        ChatActionListener getActionListener() {
            // The holder is an inner class, so it can return the binder's listener to the base
            // holder.
            return chatListener;
        }

        @Override
        protected boolean isRedDotVisible() {
            // Fixed to true for every row this binder creates.
            return true;
        }
    }
}
