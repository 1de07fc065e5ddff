/*
 * Binds a group chat message that links to a user profile, on top of ChatLinkBinder. After the
 * base binding it loads the avatar, the VIP badge and the level image, and shows a formatted heat
 * value. The mz text is shown only when it has content. The holder wires long press on the
 * inherited background view, leaves the status icon inert and opens the homepage for message.uid
 * on a background tap. It returns the binder's listener as its action listener.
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

public class GroupChatLinkUserBinder extends ChatLinkBinder<ChatLinkUser, GroupChatLinkUserBinder.GroupChatLinkUserHolder> {
    private BaseMessageBinder.MessageActionListener listener;

    public GroupChatLinkUserBinder(BaseMessageBinder.MessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected GroupChatLinkUserHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupChatLinkUserHolder(inflater.inflate(R.layout.binder_group_chat_link_user, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull GroupChatLinkUserHolder holder, @NonNull ChatLinkUser item) {
        // The base binding runs first, so this method only adds the user-specific views.
        super.bindContent(context, holder, item);
        GlideImageLoader2.loadObject(context, holder.avatar, item.avatar);
        // A null userType is passed as 0, so the unboxing cannot throw.
        GlideImageLoader2.setVipIcon(item.userType == null ? 0 : item.userType, holder.userType);
        GlideImageLoader2.loadImage(context, holder.level,item.levelUrl);
        holder.userHot.setText(HeatViewUtils.formatTemperature(item.userHot));
        // mz is hidden when empty so a recycled row does not keep an old value. Otherwise it is
        // shown through the m string resource, with mz as the format argument.
        if (StringUtils3.isNotEmpty(item.mz)) {
            ViewUtils.show(holder.mz);
            holder.mz.setText(context.getString(R.string.m, item.mz));
        } else {
            ViewUtils.hide(holder.mz);
        }
    }

    class GroupChatLinkUserHolder extends ChatLinkBinder.ChatLinkViewHolder<ChatLinkUser> {
        ImageView avatar;
        ImageView userType;
        ImageView level;
        TextView mz;
        TextView userHot;

        GroupChatLinkUserHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.userAvatar);
            userType = itemView.findViewById(R.id.userUserType);
            level = itemView.findViewById(R.id.level);
            mz = itemView.findViewById(R.id.mz);
            userHot = itemView.findViewById(R.id.userHot);

            setupLongClick(backgroundView, false, true);
        }

        @Override
        void onStatusIconClick() { /* nothing */ }

        @Override
        protected void onBackgroundClick() {
            // 进入个人主页
            HomepageActivity.start(itemView.getContext(), message.uid);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }
    }
}
