/*
 * Renders a chat message that links to a group. The base binder's bindContent runs first, then
 * this class fills in the member count and the group code. The holder loads the link image,
 * attaches long-press to the background image, and hands actions to the listener given at
 * construction. Its overridden hooks also keep the red dot visible and open the group jump screen.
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
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupJumpActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import java.util.Locale;

public class ChatLinkGroupBinder3 extends BaseBinder<ChatLinkGroup, ChatLinkGroupBinder3.ChatLinkGroupHolder> {

    /**
     * Returned by every holder's getActionListener, so all rows built by this binder report to one
     * callback.
     */
    private ChatActionListener chatCallback;

    public ChatLinkGroupBinder3(ChatActionListener chatCallback) {
        this.chatCallback = chatCallback;
    }

    @NonNull
    @Override
    protected ChatLinkGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkGroupHolder(inflater.inflate(R.layout.binder_chat_link_group_single_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkGroupHolder holder, @NonNull ChatLinkGroup item) {
        super.bindContent(context, holder, item);
        // Locale.CHINA fixes how %d is formatted whatever the device locale is; for example, 25
        // members renders as 成员数：25.
        holder.memberCount.setText(String.format(Locale.CHINA, "成员数：%d", item.memberCount));
        holder.groupCode.setText(context.getString(R.string.groupCode, item.groupNum));
    }

    class ChatLinkGroupHolder extends BaseBinderHolder<ChatLinkGroup> {

        TextView groupCode, memberCount;

        ChatLinkGroupHolder(View itemView) {
            super(itemView);
            groupCode = itemView.findViewById(R.id.groupCode);
            memberCount = itemView.findViewById(R.id.count);
            // Long-press goes on the background image inherited from the base holder, with both
            // flags passed as false.
            setupLongClick(backgroundImage, false, false);
        }

        @Override
        void loadImage(Context context) {
            GlideImageLoader2.loadObject(context, (ImageView) linkImage, message.image);
        }

        @Override
        ChatActionListener getActionListener() {
            return chatCallback;
        }

        @Override
        protected boolean isRedDotVisible() {
            // The red dot is reported visible for every message of this type.
            return true;
        }

        @Override
        protected void stopSendingAnimation() {
            // Opens the group jump screen for the message's group code; the member-count view is
            // used only to get a Context.
            GroupJumpActivity.start(memberCount.getContext(), message.groupCode);
        }
    }
}
