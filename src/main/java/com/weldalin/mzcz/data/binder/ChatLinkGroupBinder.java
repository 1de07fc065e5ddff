/*
 * Binds group-invite link messages: the base link content comes first, then the member count,
 * group code and group image through the bindImage hook. Tapping the message background opens the
 * group jump screen for the message's group code, and status icon clicks have no effect. Actions
 * from the holder go to the MessageActionListener given at construction.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGroup;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupJumpActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import java.util.Locale;

public class ChatLinkGroupBinder extends ChatLinkBinder<ChatLinkGroup, ChatLinkGroupBinder.ChatLinkGroupHolder> {
    private BaseMessageBinder.MessageActionListener listener;

    public ChatLinkGroupBinder(BaseMessageBinder.MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkGroupHolder(inflater.inflate(R.layout.binder_group_chat_link_group, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkGroupHolder holder, @NonNull ChatLinkGroup item) {
        super.bindContent(context, holder, item);
        // Locale.CHINA fixes number formatting whatever the device locale; for example,
        // memberCount 25 gives "成员数：25" (member count: 25).
        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d", item.memberCount));
        // The label shows groupNum through R.string.groupCode, while the click handler reads
        // message.groupCode; the two fields are read separately.
        holder.groupCodeView.setText(context.getString(R.string.groupCode, item.groupNum));
    }

    class ChatLinkGroupHolder extends ChatLinkBinder.ChatLinkViewHolder<ChatLinkGroup> {
        ImageView groupImageView;
        TextView groupCodeView;
        TextView countView;

        ChatLinkGroupHolder(View view) {
            super(view);
            groupImageView = (ImageView) view.findViewById(R.id.image);
            groupCodeView = (TextView) view.findViewById(R.id.groupCode);
            countView = (TextView) view.findViewById(R.id.count);
            // Long press is attached to backgroundView with the flags false and true.
            setupLongClick(backgroundView, false, true);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        protected void onBackgroundClick() {
            // countView's context is the row's context; any view in the row would give the same
            // one.
            GroupJumpActivity.start(countView.getContext(), message.groupCode);
        }

        @Override
        void onStatusIconClick() {
        }

        @Override
        void bindImage(Context context) {
            // The group image is loaded through the bindImage hook into groupImageView.
            GlideImageLoader2.loadObject(context, groupImageView, message.image);
        }
    }
}
