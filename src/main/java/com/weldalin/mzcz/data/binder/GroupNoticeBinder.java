/*
 * Renders a group announcement in chat: the title and announcement text come from the message
 * attachment, on top of the common message binding the base class performs. A tap on the notice
 * body asks GroupChatKitActions to open that notice by the attachment id. The same object also
 * serves as the holder's MessageActionListener.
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

public class GroupNoticeBinder extends ChatMessageBinderBase<GroupNoticeMessage, GroupNoticeBinder.GroupNoticeViewHolder> {
    /**
     * Because getActionListener returns it as a MessageActionListener, GroupChatKitActions must be
     * assignable to that type.
     */
    private final GroupChatKitActions navigator;

    public GroupNoticeBinder(GroupChatKitActions action){
        this.navigator = action;
    }

    @NonNull
    @Override
    protected GroupNoticeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupNoticeViewHolder(inflater.inflate(R.layout.binder_chat_group_notice, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull GroupNoticeViewHolder holder, @NonNull GroupNoticeMessage item) {
        // Base binding runs first, then the notice fields; item is set here so a later click can
        // read the notice id.
        super.bindContent(context, holder, item);
        holder.item = item;
        holder.contentView.setText(item.attachment.announcement);
        holder.titleView.setText(item.attachment.title);
    }

    class GroupNoticeViewHolder extends ChatMessageViewHolderBase<GroupNoticeMessage> {
        GroupNoticeMessage item;
        TextView contentView;
        TextView titleView;

        GroupNoticeViewHolder(View v) {
            super(v);
            // Only the notice content block gets a click listener here, and onViewClicked checks
            // the id and ignores any other view.
            v.findViewById(R.id.linearNoticeContent).setOnClickListener(this);
            contentView = v.findViewById(R.id.textNoticeContent);
            titleView = v.findViewById(R.id.textTitle);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return navigator;
        }

        @Override
        protected void onViewClicked(View v) {
            if (v.getId() == R.id.linearNoticeContent){
                // Relies on bindContent having stored item, whose attachment supplies the id
                // passed to jumpGroupNotice.
                navigator.jumpGroupNotice(item.attachment.id);
            }
        }
    }
}
