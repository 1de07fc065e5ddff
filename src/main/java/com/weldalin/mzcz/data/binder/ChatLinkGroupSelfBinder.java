/*
 * Binds group-link chat messages sent by the current user on top of ChatLinkBinder, adding the
 * member count and the group code to the shared link content. Tapping the card background opens
 * GroupJumpActivity with the message's group code, and the link image is loaded from
 * message.image.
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

public class ChatLinkGroupSelfBinder
        extends ChatLinkBinder<ChatLinkGroup, ChatLinkGroupSelfBinder.ChatLinkGroupSelfViewHolder> {
    private BaseMessageBinder.MessageActionListener callback;

    public ChatLinkGroupSelfBinder(BaseMessageBinder.MessageActionListener callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ChatLinkGroupSelfViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ChatLinkGroupSelfViewHolder(layoutInflater.inflate(R.layout.binder_group_chat_link_group_self, viewGroup, false));
    }

    @Override
    protected void bindContent(Context c, @NonNull ChatLinkGroupSelfViewHolder holder, @NonNull ChatLinkGroup item) {
        // The parent binding runs first, so the fields added here are written after the shared
        // ones.
        super.bindContent(c, holder, item);
        // Locale.CHINA fixes how the number is formatted whatever the device locale is; a
        // memberCount of 12 gives "成员数：12".
        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d", item.memberCount));
        holder.groupCodeView.setText(c.getString(R.string.groupCode, item.groupNum));
    }

    class ChatLinkGroupSelfViewHolder extends ChatLinkBinder.ChatLinkViewHolder<ChatLinkGroup> {
        TextView countView;
        TextView groupCodeView;

        ChatLinkGroupSelfViewHolder(@NonNull View itemView) {
            super(itemView);
            groupCodeView = itemView.findViewById(R.id.groupCode);
            countView = itemView.findViewById(R.id.count);
            // Long-click handling is attached to the background view with both flags passed as
            // false.
            setupLongClick(backgroundView, false, false);
        }

        @Override
        protected boolean isRedDotVisible() {
            return true;
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return callback;
        }

        @Override
        protected void onBackgroundClick() {
            GroupJumpActivity.start(countView.getContext(), message.groupCode);
        }

        @Override
        void bindImage(Context context) {
            // imageView is cast to ImageView, so the layout's image view must be one or the cast
            // throws.
            GlideImageLoader2.loadObject(context, (ImageView) imageView, message.image);
        }
    }
}
