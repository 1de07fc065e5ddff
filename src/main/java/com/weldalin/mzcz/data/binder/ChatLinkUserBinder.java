/*
 * Binds a chat message that shares a user card, on top of ChatLinkBinder's common binding.
 * bindContent fills the avatar, VIP icon, level badge, formatted heat value and optional mz label
 * from the ChatLinkUser. The holder attaches the long press to the background view and hands back
 * the MessageActionListener given at construction. It also opens the shared user's homepage on a
 * background tap and always reports the red dot as visible.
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
import com.weldalin.mzcz.data.bean.vo.ChatLinkUser;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.HeatViewUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

/**
 * 分享用户卡片
 */
public class ChatLinkUserBinder extends ChatLinkBinder<ChatLinkUser, ChatLinkUserBinder.ChatLinkUserHolder> {
    /**
     * Handed to the base holder through getActionListener.
     */
    private BaseMessageBinder.MessageActionListener presenter;

    public ChatLinkUserBinder(BaseMessageBinder.MessageActionListener presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected ChatLinkUserHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkUserHolder(inflater.inflate(R.layout.binder_group_chat_link_user_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkUserHolder holder, @NonNull ChatLinkUser item) {
        // Common link content is bound first; the user-specific views follow.
        super.bindContent(context, holder, item);
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        // userType is only unboxed when present; otherwise the icon is cleared.
        if (item.userType != null) {
            GlideImageLoader2.setVipIcon(item.userType.intValue(), holder.userTypeView);
        } else {
            holder.userTypeView.setImageDrawable(null);
        }
        GlideImageLoader2.loadImage(context, holder.levelView, item.levelUrl);
        // userHot is shown through HeatViewUtils.formatTemperature rather than as a raw number.
        holder.hotView.setText(HeatViewUtils.formatTemperature(item.userHot));
        // Hidden when empty, so a recycled holder does not keep the mz text of an earlier card.
        if (StringUtils3.isNotEmpty(item.mz)) {
            ViewUtils.show(holder.mzView);
            String mz = item.mz;
            holder.mzView.setText(context.getString(R.string.m, mz));
        } else {
            ViewUtils.hide(holder.mzView);
        }
    }

    class ChatLinkUserHolder extends ChatLinkViewHolder<ChatLinkUser> {
        ImageView avatarView;
        ImageView userTypeView;
        ImageView levelView;
        TextView mzView;
        TextView hotView;

        ChatLinkUserHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.userAvatar);
            userTypeView = itemView.findViewById(R.id.userUserType);
            levelView = itemView.findViewById(R.id.level);
            mzView = itemView.findViewById(R.id.mz);
            hotView = itemView.findViewById(R.id.userHot);
            // The long press is attached to the base holder's backgroundView.
            setupLongClick(backgroundView, false, false);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return presenter;
        }

        @Override
        protected void onBackgroundClick() {
            // Opens HomepageActivity for the shared user's uid.
            HomepageActivity.start(itemView.getContext(), message.uid);
        }

        @Override
        protected boolean isRedDotVisible() {
            // Always true for this card type, whatever the message holds.
            return true;
        }
    }
}
