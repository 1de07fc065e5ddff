package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.mvp.view.community.message.ConversationAddListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;

/**
 * Group notice row with a fixed avatar and title, no badge or user mark, and no long press or
 * delete.
 */
public class ConversationGroupNoticeBinder extends BaseConversationBinder {
    private final ConversationAddListener addListener;

    public ConversationGroupNoticeBinder(ConversationAddListener listener) {
        super(listener);
        // The listener is also kept as a ConversationAddListener so openConversation can call
        // openGroupNotices.
        this.addListener = listener;
    }

    @NonNull
    @Override
    protected ConversationNoticeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ConversationNoticeViewHolder(inflater.inflate(R.layout.binder_conversation_notice, parent, false));
    }

    public class ConversationNoticeViewHolder extends ConversationViewHolder {

        ConversationVo conversation2;
        ConversationNoticeViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Returning true consumes the long press, so nothing else handles it.
         */
        @Override
        public boolean onLongClick(View view) {
            // 屏蔽 群通知 长按
            return true;
        }

        @Override
        public void delete() {
            // 群通知 不能删除
        }

        @Override
        void loadAvatar() {
            GlideImageLoader2.loadObject(avatarView.getContext(), avatarView, R.drawable.pic_froup_notification_circle);
        }

        @Override
        void updateNickname() {
            nicknameView.setText("群通知");
        }

        /**
         * Left empty: no badge is updated on this row.
         */
        @Override
        void updateBadge() {
        }

        /**
         * Left empty: no user mark is updated on this row.
         */
        @Override
        void updateUserV() {
        }

        /**
         * A tap opens no conversation; it only calls openGroupNotices on the listener.
         */
        @Override
        void openConversation() {
            addListener.openGroupNotices();
        }
    }
}
