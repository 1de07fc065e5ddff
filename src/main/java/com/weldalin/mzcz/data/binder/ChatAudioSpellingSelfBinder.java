/*
 * Inflates the voice-message row for the user's own messages in the spelling room. It shares
 * AudioViewHolder playback with the other-party binder but uses its own layout and icons. It also
 * turns off the avatar long-click through showAvatarLongClick. Actions are forwarded to the
 * SpellingRegularRoomView passed in.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

/**
 * 语音消息（自己发的）
 */
public class ChatAudioSpellingSelfBinder extends ChatAudioBinder2<ChatAudio, ChatAudioSpellingSelfBinder.ChatAudioSpellingSelfHolder> {
    private SpellingRegularRoomView spellingView;
    
    public ChatAudioSpellingSelfBinder(SpellingRegularRoomView spellingView) {
        this.spellingView = spellingView;
    }

    @NonNull
    @Override
    protected ChatAudioSpellingSelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatAudioSpellingSelfHolder(inflater.inflate(R.layout.binder_chat_audio_spelling_self, parent, false));
    }
    
    class ChatAudioSpellingSelfHolder extends AudioViewHolder<ChatAudio> {
        ChatAudioSpellingSelfHolder(View view) {
            super(view);
            // Uses the self-message icon set, with white play artwork in place of the blue used
            // for the other party.
            stopIconRes = R.drawable.icon_chat_audio_self;
            playIconRes = R.drawable.chat_audio_play_white;
        }
        
        @Override
        SpellingRegularRoomView getActionListener() {
            return spellingView;
        }
        
        @Override
        protected boolean showAvatarLongClick() {
            return false;
        }
    }
}
