/*
 * Inflates the voice-message row for messages from the other party in the spelling room, reusing
 * AudioViewHolder for playback. The holder sets its own play and stop icons and forwards actions
 * to the SpellingRegularRoomView passed in. A tap on the status icon only shows a download-failure
 * toast.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

/**
 * 对方说的话
 */
public class ChatAudioSpellingBinder extends ChatAudioBinder2<ChatAudio, ChatAudioSpellingBinder.ChatAudioSpellingHolder> {
    private SpellingRegularRoomView spellingView;
    
    public ChatAudioSpellingBinder(SpellingRegularRoomView spellingView) {
        this.spellingView = spellingView;
    }

    @NonNull
    @Override
    protected ChatAudioSpellingHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatAudioSpellingHolder(inflater.inflate(R.layout.binder_chat_audio_spelling, parent, false));
    }
    
    /**
     * The icon fields are set in the constructor after super(view), so they are already in place
     * before any bind reads them.
     */
    class ChatAudioSpellingHolder extends AudioViewHolder<ChatAudio> {
        ChatAudioSpellingHolder(View view) {
            super(view);
            stopIconRes = R.drawable.icon_chat_audio;
            playIconRes = R.drawable.chat_audio_play_blue;
        }
        
        @Override
        SpellingRegularRoomView getActionListener() {
            return spellingView;
        }
    
        @Override
        void onStatusClick() {
            ToastUtils.show(itemView.getContext(), "语音文件下载失败");
        }
    }
}
