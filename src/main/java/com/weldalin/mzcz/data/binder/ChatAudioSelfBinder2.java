/*
 * Binds the current user's own voice messages by inflating the self-side chat layout. The rest of
 * the binding is left to the ChatAudioBinder3 and ChatAudioHolder base types, which this class
 * configures through icon resources, a long-click setup and two overridden hooks.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.binder.BaseMessageBinder.MessageActionListener;

/**
 * 自己的语音消息
 */
public class ChatAudioSelfBinder2 extends ChatAudioBinder3<ChatAudio, ChatAudioSelfBinder2.ChatAudioSelfViewHolder> {
    private MessageActionListener listener;

    public ChatAudioSelfBinder2(MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatAudioSelfViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatAudioSelfViewHolder(inflater.inflate(R.layout.binder_group_chat_audio_self, parent, false));
    }

    class ChatAudioSelfViewHolder extends ChatAudioHolder<ChatAudio> {

        ChatAudioSelfViewHolder(View itemView) {
            super(itemView);
            // Self-side icons for the idle and playing states, set in the constructor so they are
            // in place before the first bind.
            defaultIconRes = R.drawable.icon_chat_audio_self;
            playingIconRes = R.drawable.chat_audio_play_white;
            setupLongClick(audioWrapper, false, false);
        }

        @Override
        MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
