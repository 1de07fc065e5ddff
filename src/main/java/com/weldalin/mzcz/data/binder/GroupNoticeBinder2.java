/*
 * Binds group notice messages in the group chat, showing the notice's title and announcement text
 * from the message attachment. A tap on the notice content area calls the GroupChatKitActions
 * presenter with the attachment id. The same presenter serves as the holder's
 * MessageActionListener.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupNoticeMessage;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;

public class GroupNoticeBinder2  extends ChatMessageBinderBase<GroupNoticeMessage, GroupNoticeBinder2.GroupNoticeViewHolder> {


    private final GroupChatKitActions presenter;

    public GroupNoticeBinder2(GroupChatKitActions presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected GroupNoticeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupNoticeViewHolder(inflater.inflate(R.layout.binder_chat_group_notice_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull GroupNoticeViewHolder holder, @NonNull GroupNoticeMessage message) {
        // The base bind runs first. The message is then kept on the holder so a later tap can read
        // its attachment id.
        super.bindContent(context, holder, message);
        holder.notice = message;
        holder.contentView.setText(message.attachment.announcement);
        holder.titleView.setText(message.attachment.title);
    }

    class GroupNoticeViewHolder extends ChatMessageViewHolderBase<GroupNoticeMessage> {
        GroupNoticeMessage notice;

        TextView contentView;
        TextView titleView;

        GroupNoticeViewHolder(View itemView) {
            super(itemView);

            // The holder itself is the click listener, so taps on this area arrive in
            // onViewClicked.
            itemView.findViewById(R.id.linearNoticeContent).setOnClickListener(this);
            contentView = itemView.findViewById(R.id.textNoticeContent);
            titleView = itemView.findViewById(R.id.textTitle);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            // A GroupChatKitActions is returned where a MessageActionListener is expected, so that
            // interface must extend it.
            return presenter;
        }

        @Override
        protected void onViewClicked(View v) {
            // Clicks are told apart by view id. Any other id reaching this method does nothing
            // here.
            if (v.getId() == R.id.linearNoticeContent) {
                presenter.jumpGroupNotice(notice.attachment.id);
            }
        }
    }
}
