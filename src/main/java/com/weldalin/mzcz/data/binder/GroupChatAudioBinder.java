/*
 * Shows voice messages in a team chat, built on ChatAudioBinder3. The holder sets the idle and
 * playing icon resources for the parent holder, attaches long-click handling to the audio wrapper
 * and exposes the binder's MessageActionListener. A tap on the status icon shows a long toast
 * saying the voice file failed to download.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;

/**
 * 描述:团队语音消息
 */
public class GroupChatAudioBinder extends ChatAudioBinder3<ChatAudio, GroupChatAudioBinder.GroupChatAudioHolder> {
    /**
     * Holders hand this listener to the parent logic through getActionListener.
     */
    private BaseMessageBinder.MessageActionListener listener;

    public GroupChatAudioBinder(BaseMessageBinder.MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupChatAudioHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupChatAudioHolder(inflater.inflate(R.layout.binder_group_chat_audio, parent, false));
    }

    class GroupChatAudioHolder extends ChatAudioBinder3.ChatAudioHolder<ChatAudio> {

        GroupChatAudioHolder(View itemView) {
            super(itemView);
            // These fields are assigned after super returns, so they replace any values the parent
            // constructor set.
            defaultIconRes = R.drawable.icon_chat_audio;
            playingIconRes = R.drawable.chat_audio_play_blue;

            // audioWrapper is a parent-holder field, which is why long-click setup follows super.
            setupLongClick(audioWrapper, false, true);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        void onStatusIconClick() {
            // The status icon here only reports the failed download, and no retry is started.
            ToastUtils.showLong(itemView.getContext(), "语音文件下载失败");
        }
    }
}
