/*
 * Provides the single-item chat audio row. It inflates its own layout and configures a
 * ChatAudioHolder with the icon to show when idle and while playing, a long-click target, and the
 * chat action listener. ChatAudioBinder4 and ChatAudioHolder call back into onStatusIconClick and
 * getActionListener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;

public class ChatAudioBinder extends ChatAudioBinder4<ChatAudio, ChatAudioBinder.ChatAudioViewHolder> {

    private ChatActionListener listener;

    public ChatAudioBinder(ChatActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatAudioViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatAudioViewHolder(inflater.inflate(R.layout.binder_chat_audio_single, parent, false));
    }

    class ChatAudioViewHolder extends ChatAudioHolder<ChatAudio> {

        ChatAudioViewHolder(View itemView) {
            super(itemView);
            // Set in the constructor, so the base holder has both icon resources before its first
            // bind.
            defaultIconRes = R.drawable.icon_chat_audio;
            playingIconRes = R.drawable.chat_audio_play_blue;
            setupLongClick(wrapperView, false, true);
        }

        @Override
        void onStatusIconClick() {
            // Tapping the status icon only shows a toast saying the voice file failed to download;
            // nothing else is started here.
            ToastUtils.show(itemView.getContext(), "语音文件下载失败");
        }

        @Override
        ChatActionListener getActionListener() {
            return listener;
        }
    }
}
