/*
 * Shows a user-card chat message with the same fields as ChatLinkUserBinder2 but from a different
 * layout. After BaseBinder's own binding it fills the avatar, user-type icon, level image, heat
 * value and optional mz text. The holder opens the card user's homepage from stopSendingAnimation
 * and reports the red dot as visible in every case. It passes false for both long-click flags and
 * keeps the parent's status-icon click behaviour.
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
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.HeatViewUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

/**
 * 描述:自己用户名片消息
 */
public class ChatLinkUserSelfBinder extends BaseBinder<ChatLinkUser, ChatLinkUserSelfBinder.ChatLinkUserSelfHolder> {
    /**
     * All holders of this binder reach this listener through getActionListener.
     */
    private ChatActionListener listener;

    public ChatLinkUserSelfBinder(ChatActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkUserSelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkUserSelfHolder(inflater.inflate(R.layout.binder_chat_link_user_single_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull final ChatLinkUserSelfHolder holder, @NonNull ChatLinkUser item) {
        // The card-specific views are filled only after BaseBinder's binding has run.
        super.bindContent(context, holder, item);
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        // A null userType becomes 0, so unboxing for setVipIcon cannot throw.
        GlideImageLoader2.setVipIcon(item.userType == null ? 0 : item.userType, holder.typeView);
        GlideImageLoader2.loadImage(context, holder.levelView, item.levelUrl);
        holder.hotView.setText(HeatViewUtils.formatTemperature(item.userHot));
        // Non-empty mz shows the view with R.string.m formatted around the value, and empty mz
        // hides it. Setting both branches each time resets a recycled holder.
        if (StringUtils3.isNotEmpty(item.mz)) {
            ViewUtils.show(holder.mzView);
            holder.mzView.setText(context.getString(R.string.m, item.mz));
        } else {
            ViewUtils.hide(holder.mzView);
        }
    }

    class ChatLinkUserSelfHolder extends BaseBinder.BaseBinderHolder<ChatLinkUser> {
        ImageView avatarView;
        ImageView typeView;
        ImageView levelView;
        TextView mzView;
        TextView hotView;

        ChatLinkUserSelfHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.userAvatar);
            typeView = (ImageView) itemView.findViewById(R.id.userType);
            levelView = (ImageView) itemView.findViewById(R.id.level);
            mzView = (TextView) itemView.findViewById(R.id.mz);
            hotView = (TextView) itemView.findViewById(R.id.userHot);

            // Both flags are false here, whereas ChatLinkUserBinder2 passes true as the third.
            setupLongClick(backgroundImage, false, false);
        }

        @Override
        protected void stopSendingAnimation() {
            // message is cast to ChatLinkUser to read uid, and this hook starts that user's
            // homepage.
            HomepageActivity.start(itemView.getContext(), ((ChatLinkUser) message).uid);
        }

        @Override
        ChatActionListener getActionListener() {
            return listener;
        }

        @Override
        protected boolean isRedDotVisible() {
            // The red dot is reported as visible for every user-card message in this layout.
            return true;
        }
    }
}
