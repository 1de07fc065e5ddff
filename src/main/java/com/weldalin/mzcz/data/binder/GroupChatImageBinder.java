/*
 * Renders image messages in a group chat, reusing ChatImageBinder's holder. It supplies its own
 * layout, a long-click setup on the picture and the constructor's listener. Tapping the status
 * icon shows a long toast saying the image file download failed.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.binder.BaseMessageBinder.MessageActionListener;
import com.weldalin.mzcz.data.binder.ChatImageBinder.ChatImageViewHolder;

/**
 * 圈子群聊-聊天(图片)
 */

public class GroupChatImageBinder extends ChatImageBinder<ChatImage, GroupChatImageBinder.GroupChatImageHolder> {
    private MessageActionListener listener;

    public GroupChatImageBinder(MessageActionListener listener) {
        super();
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupChatImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupChatImageHolder(inflater.inflate(R.layout.binder_group_chat_image, parent, false));
    }

    class GroupChatImageHolder extends ChatImageViewHolder<ChatImage> {
        GroupChatImageHolder(View itemView) {
            super(itemView);

            // Differs from the self-sent image holder only in the third long-click flag, which is
            // true here.
            setupLongClick(pictureView, false, true);
        }

        @Override
        MessageActionListener getActionListener() {
            return listener;
        }
        @Override
        void onStatusIconClick() {
            // Overrides the base status-icon tap to show a download-failure toast instead.
            ToastUtils.showLong(itemView.getContext(), "图片文件下载失败");
        }
    }
}
