/*
 * Shows a chat message that links to a group as a single-image card with the member count and
 * group number, building on the message binding in BaseBinder. The holder overrides
 * BaseBinderHolder's hooks: loading the image, handling the status icon, supplying the
 * ChatActionListener, and stopSendingAnimation, which here opens GroupJumpActivity.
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

/**
 * 聊天 {@link ChatLinkGroup} 单图样式
 */
public class ChatLinkGroupBinder2 extends BaseBinder<ChatLinkGroup, ChatLinkGroupBinder2.ChatLinkGroupHolder> {
    /**
     * Shared by every holder this binder creates, and returned to them through getActionListener.
     */
    private ChatActionListener listener;

    public ChatLinkGroupBinder2(ChatActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_chat_link_group_single, parent, false);
        return new ChatLinkGroupHolder(view);
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkGroupHolder holder, @NonNull ChatLinkGroup chatLinkGroup) {
        // The base binding runs first, and only the count and group-number text are added here.
        super.bindContent(context, holder, chatLinkGroup);
        // Locale.CHINA fixes the digit formatting; for example, memberCount 25 shows as 成员数：25.
        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d", chatLinkGroup.memberCount));
        // groupNum fills the format argument of the groupCode string resource.
        holder.groupCodeView.setText(context.getString(R.string.groupCode, chatLinkGroup.groupNum));
    }

    class ChatLinkGroupHolder extends BaseBinderHolder<ChatLinkGroup> {
        ImageView imageView;
        TextView groupCodeView;
        TextView countView;

        ChatLinkGroupHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            groupCodeView = itemView.findViewById(R.id.groupCode);
            countView = itemView.findViewById(R.id.count);

            // Long-press handling is attached to the inherited backgroundImage view.
            setupLongClick(backgroundImage, false, true);
        }

        @Override
        protected void stopSendingAnimation() {
            // The context comes from countView because the holder keeps none of its own; the jump
            // uses message.groupCode, not the groupNum shown on the card.
            GroupJumpActivity.start(countView.getContext(), message.groupCode);
        }

        @Override
        void loadImage(Context context) {
            // The image is loaded from message.image into the card's single image view.
            GlideImageLoader2.loadObject(context, imageView, message.image);
        }

        @Override
        void onStatusIconClick() {

        }

        @Override
        ChatActionListener getActionListener() {
            return listener;
        }
    }
}
