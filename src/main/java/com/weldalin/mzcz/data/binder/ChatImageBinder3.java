/*
 * Binds single-image chat messages on top of ChatImageBinder2, using the single-image layout and
 * sending holder actions to the ChatActionListener given to the constructor. The picture view gets
 * the long-click setup, and a tap on the status icon shows a toast saying the image file failed to
 * download.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;

public class ChatImageBinder3 extends ChatImageBinder2<ChatImage, ChatImageBinder3.ChatImageViewHolder> {
    private ChatActionListener presenter;

    public ChatImageBinder3(ChatActionListener presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected ChatImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatImageViewHolder(inflater.inflate(R.layout.binder_chat_image_single, parent, false));
    }

    class ChatImageViewHolder extends ChatImageBinder2.ChatImageViewHolder<ChatImage> {

        ChatImageViewHolder(View itemView) {
            super(itemView);
            setupLongClick(pictureView, false, true);
        }

        @Override
        ChatActionListener getActionListener() {
            return presenter;
        }

        @Override
        void onStatusIconClick() {
            ToastUtils.show(itemView.getContext(), "图片文件下载失败");
        }
    }
}
