/*
 * Specialises the chat image binder for the spelling room. It inflates the spelling-specific
 * layout, sends holder actions to the spelling room view and answers a status click with a toast.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

public class ChatImageBinder5 extends ChatImageBinder4<ChatImage, ChatImageBinder5.ChatImageHolder> {
    /**
     * Returned as the action listener of every holder this binder creates.
     */
    private SpellingRegularRoomView spellingView;

    public ChatImageBinder5(SpellingRegularRoomView spellingView) {
        this.spellingView = spellingView;
    }

    @NonNull
    @Override
    protected ChatImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatImageHolder(inflater.inflate(R.layout.binder_chat_image_spelling, parent, false));
    }

    class ChatImageHolder extends ChatImageBinder4.ChatImageHolder<ChatImage> {

        ChatImageHolder(View view) {
            super(view);
        }

        @Override
        SpellingRegularRoomView getActionListener() {
            return spellingView;
        }

        @Override
        void onStatusClick() {
            // The toast text says the image file download failed; nothing is retried here.
            ToastUtils.show(itemView.getContext(), "图片文件下载失败");
        }
    }
}
