/*
 * Conversation list binder for a fixed official-notice row. It reuses BaseConversationBinder and
 * its ConversationViewHolder but overrides every hook with fixed behavior. The holder loads a
 * bundled logo and a fixed nickname, skips the description and badge updates, and opens
 * NoticeSystemActivity on tap. Delete and long press are ignored.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.mvp.view.community.message.ConversationListener;
import com.weldalin.mzcz.mvp.view.community.message.NoticeSystemActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;

/**
 * @desc 通知信息VO 以固定位置展示master的通知公示
 */
public class ConversationNoticeBinder extends BaseConversationBinder {

    public ConversationNoticeBinder(ConversationListener listener) {
        super(listener);
    }

    @NonNull
    @Override
    protected ConversationNoticeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ConversationNoticeHolder(inflater.inflate(R.layout.binder_conversation_notice, parent, false));
    }


    public class ConversationNoticeHolder extends ConversationViewHolder {

        ConversationVo conversationVo;

        ConversationNoticeHolder(View itemView) {
            super(itemView);
        }

        @Override
        void loadAvatar() {
            // Loads a drawable resource id rather than a URL, so the avatar never depends on the
            // conversation data.
            GlideImageLoader2.loadObject(avatarView.getContext(), avatarView, R.drawable.icon_official_logo);
        }

        @Override
        void updateNickname() {
            nicknameView.setText("示例工作室");
        }

        @Override
        void updateDesc() {
            //do nothing
        }

        @Override
        void updateUserV() {
            //do nothing
        }

        @Override
        void openConversation() {
            //本地的通知
            NoticeSystemActivity.start(itemView.getContext());
        }

        /**
         * The body is empty, so this row cannot be removed through delete.
         */
        @Override
        public void delete() {
            //do nothing
        }

        /**
         * Returning true consumes the long press, so the event goes no further and nothing
         * happens.
         */
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
