/*
 * Shows a user-card chat message with an avatar, a user-type icon, a level image, a heat value and
 * an optional mz text. bindContent first runs BaseBinder's binding, then fills the views that the
 * holder constructor looked up. The holder's stopSendingAnimation override opens the homepage of
 * the user on the card. Its onStatusIconClick is empty, and getActionListener hands over the
 * binder's ChatActionListener.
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
* 描述:其他用户名片消息
*/
public class ChatLinkUserBinder2 extends BaseBinder<ChatLinkUser, ChatLinkUserBinder2.ChatLinkUserHolder> {
    /**
     * All holders of this binder reach this listener through getActionListener.
     */
    private ChatActionListener listener;

    public ChatLinkUserBinder2(ChatActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkUserHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkUserHolder(inflater.inflate(R.layout.binder_chat_link_user_single, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull final ChatLinkUserHolder holder, @NonNull ChatLinkUser item) {
        // BaseBinder's part of the binding runs before the card-specific views are filled.
        super.bindContent(context, holder, item);
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        // userType is a boxed Integer; null maps to 0, so unboxing for setVipIcon cannot throw.
        GlideImageLoader2.setVipIcon(item.userType == null ? 0 : item.userType, holder.typeView);
        GlideImageLoader2.loadImage(context, holder.levelView, item.levelUrl);
        holder.hotView.setText(HeatViewUtils.formatTemperature(item.userHot));
        // The mz view is shown with R.string.m formatted around mz only when mz is not empty.
        // Otherwise it is hidden, so a recycled holder never keeps the previous item's mz text.
        if (StringUtils3.isNotEmpty(item.mz)) {
            ViewUtils.show(holder.mzView);
            holder.mzView.setText(context.getString(R.string.m, item.mz));
        } else {
            ViewUtils.hide(holder.mzView);
        }
    }

    class ChatLinkUserHolder extends BaseBinder.BaseBinderHolder<ChatLinkUser> {
        ImageView avatarView;
        ImageView typeView;
        ImageView levelView;
        TextView mzView;
        TextView hotView;

        ChatLinkUserHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.userAvatar);
            typeView = (ImageView) itemView.findViewById(R.id.userType);
            levelView = (ImageView) itemView.findViewById(R.id.level);
            mzView = (TextView) itemView.findViewById(R.id.mz);
            hotView = (TextView) itemView.findViewById(R.id.userHot);

            // backgroundImage is a parent-holder field, so it is available only after super; this
            // variant passes true as the third flag.
            setupLongClick(backgroundImage, false, true);
        }

        @Override
        void onStatusIconClick() {
            // DO Nothing
        }

        @Override
        protected void stopSendingAnimation() {
            // Here the stopSendingAnimation hook opens the card user's homepage by uid. message is
            // cast because the parent holds it with a wider type.
            HomepageActivity.start(itemView.getContext(), ((ChatLinkUser) message).uid);
        }

        @Override
        ChatActionListener getActionListener() {
            // Returns the listener given to the binder, which may be null.
            return listener;
        }
    }
}
