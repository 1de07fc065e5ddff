/*
 * Base for chat message rows. A full bind sets the message on the holder, refreshes the
 * send-status icon, avatar, sender name and icons, owner badge and team tag, and then lets
 * subclasses fill in content through bindContent. A partial bind redoes the status only when a
 * KeyHolder payload matches "STATUS", then hands the payloads to bindContentWithPayloads. The
 * holder routes avatar taps to a player card, status taps to resending, avatar long presses to
 * mentioning the sender and other taps to onOtherClick, all through getActionListener, which may
 * return null. Team tags depend on the global SpellingController's current play type and game.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.lib.spelling.room.SpellingTeamRoom;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 聊天消息binder
 */
public abstract class ChatMessageBinder<C extends ChatMessage, VH extends ChatMessageBinder.ChatMessageViewHolder<C>> extends ItemViewBinder<C, VH> {

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull C item) {
        Context context = holder.itemView.getContext();
        // Set first because every holder update below reads message.
        holder.message = item;
        holder.updateStatusView();
        // 聊天头像
        holder.loadAvatar(context);
        holder.bindSenderInfo();
        // 角标（群主徽章）
        holder.updateBadge();
        holder.updateTeamTag();
        // content
        bindContent(context, holder, item);
    }

    /**
     * Subclasses put message-specific content into the holder; called last, after the shared
     * sender fields are bound.
     */
    protected abstract void bindContent(Context context, @NonNull VH holder, @NonNull C item);

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull C item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.message = item;
            Context context = holder.itemView.getContext();
            // update status
            for (Object payload : payloads) {
                // Other payload kinds are left to bindContentWithPayloads; without a matching
                // STATUS payload the status icon stays as it is.
                if (payload instanceof KeyHolder
                        && ((KeyHolder) payload).matchesValue("STATUS")) {
                    holder.updateStatusView();
                }
            }
            bindContentWithPayloads(context, holder, item, payloads);
        }
    }

    /**
     * Does nothing by default, so subclasses that ignore payloads get only the status refresh on
     * partial binds.
     */
    protected void bindContentWithPayloads(Context context, @NonNull VH holder, @NonNull C item, @NonNull List<Object> payloads) {};

    public static abstract class ChatMessageViewHolder<C extends ChatMessage> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        C message;

        ImageView avatarView;
        ImageView userTypeView;
        ImageView userVView;
        TextView nicknameView;
        TextView badgeView;
        ImageView teamTagView; // 组队发言tag
        /**
         * Optional in the layout; every status method returns or skips when it is null.
         */
        ImageView statusView;

        ChatMessageViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            avatarView.setOnClickListener(this);
            userTypeView = itemView.findViewById(R.id.userType);
            userVView = itemView.findViewById(R.id.userV);
            // Subclasses can turn off the avatar long press by overriding showAvatarLongClick,
            // which runs here during construction.
            if (showAvatarLongClick()) {
                avatarView.setOnLongClickListener(this);
            }
            nicknameView = itemView.findViewById(R.id.nickname);
            badgeView = itemView.findViewById(R.id.badge);
            statusView = itemView.findViewById(R.id.status);
            if (statusView != null) {
                statusView.setOnClickListener(this);
            }
            teamTagView = itemView.findViewById(R.id.imageTeamTag);
            // The team tag is made visible only in guild and team play; in any other mode its
            // layout visibility is kept and updateTeamTag does not touch it.
            switch (SpellingController.getInstance().getPlayType()) {
                case GUILD:
                case TEAM:
                    teamTagView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }

            if (v == avatarView) {
                // 弹出人员信息框
                if (getActionListener() != null) {
                    getActionListener().showPlayerCardDialog(message.sender.uid);
                }
            } else if (v == statusView) {
                // 重新发送
                onStatusClick();
            } else {
                onOtherClick(v);
            }
        }

        /**
         * Registered only on the avatar, so v is that view; the press is consumed only when a
         * listener exists.
         */
        @Override
        public boolean onLongClick(View v) {
            // v == avatarView
            if (getActionListener() != null) {
                getActionListener().atUser(message.sender);
                return true;
            } else {
                return false;
            }
        }

        // nullable
        abstract SpellingRegularRoomView getActionListener();

        void onStatusClick() {
            resendIfNeeded();
        }

        void resendIfNeeded() {
            // Resending needs a listener and a message that reports it needs a resend; otherwise
            // the tap does nothing.
            if (getActionListener() != null && message.needResend()) {
                getActionListener().resend(message);
            }
        }

        /**
         * Maps message.status first (0 shows the sending animation, 2 the fail icon, anything else
         * hides the icon), then lets attachStatus (1 sending, 3 fail) override it unless it
         * matches the state already shown. The early returns also skip onSendStatusUpdated: status
         * 0 with attachStatus 1 returns at the attach check without calling the hook.
         */
        void updateStatusView() {
            if (statusView == null) {
                return;
            }

            boolean sending = false;
            boolean sendingFail = false;

            switch (message.status) {
                case 0:
                    // 防止重复
                    if (statusView.getDrawable() instanceof Animatable) {
                        // An Animatable drawable means the sending animation is already set, so
                        // the icon is left alone and the method ends without the hook.
                        return;
                    }
                    // 发送中，显示动画
                    ViewUtils.show(statusView);
                    startSendingAnimation();
                    sending = true;
                    break;
                case 2:
                    // 发送失败，显示!按钮
                    stopSendingAnimation();
                    ViewUtils.show(statusView);
                    statusView.setImageResource(R.drawable.icon_chat_send_fail);
                    sendingFail = true;
                    break;
                default:
                    // 其它，不显示状态
                    stopSendingAnimation();
                    ViewUtils.hide(statusView);
                    break;
            }

            switch (message.attachStatus) {
                case 1:
                    if (sending) {
                        // 同状态，不予处理
                        return;
                    }
                    ViewUtils.show(statusView);
                    // 发送中，显示动画
                    startSendingAnimation();
                    break;
                case 3:
                    if (sendingFail) {
                        // 同状态，不予处理
                        return;
                    }
                    // 发送失败，显示!按钮
                    ViewUtils.show(statusView);
                    statusView.setImageResource(R.drawable.icon_chat_send_fail);
                    break;
                default:
                    break;
            }

            onSendStatusUpdated();
        }

        // status 更新后，执行以下逻辑
        protected void onSendStatusUpdated() {}

        void loadAvatar(Context context) {
            GlideImageLoader2.loadObject(context, avatarView, message.sender.avatar);
        }

        protected boolean showAvatarLongClick() {
            return true;
        }

        /**
         * The sending drawable must be Animatable, as the cast after setting it assumes.
         */
        private void startSendingAnimation() {
            statusView.setImageResource(R.drawable.chat_sending);
            ((Animatable) statusView.getDrawable()).start();
        }

        private void stopSendingAnimation() {
            // The fail icon is not Animatable, so this does nothing unless the sending animation
            // is showing.
            Drawable icon = statusView.getDrawable();
            if (icon instanceof Animatable) {
                ((Animatable) icon).stop();
            }
        }

        protected void onOtherClick(View v) { }

        void updateBadge() {
            // The badge shows only when the sender, read as a Player, is the owner.
            badgeView.setVisibility(message.getSender(Player.class).owner
                    ? View.VISIBLE
                    : View.GONE);
        }

        void bindSenderInfo() {
            // userType
            UserTypeUtils.setUserTypeAndName(message.sender.userType, nicknameView, message.sender.nickname);
            UserTypeUtils.setUserTypeIcon(message.sender.userType, userTypeView);
            UserTypeUtils.setUserVIcon(message.sender.userVImage, userVView);
        }

        void updateTeamTag() {
            // The game is cast according to the play type. TEAM marks senders found in the room's
            // onSelfMentioned map blue and all others red; GUILD sets a colour only after the room
            // has started, blue when the sender is one of the guild's players.
            switch (SpellingController.getInstance().getPlayType()) {
                case TEAM: {
                    SpellingTeamRoom room = (SpellingTeamRoom) SpellingController.getInstance().getGame();
                    if (room.onSelfMentioned().containsKey(message.sender.uid)) {
                        teamTagView.setImageResource(R.drawable.pic_group_blue);
                    } else {
                        teamTagView.setImageResource(R.drawable.pic_group_red);
                    }
                    break;
                }
                case GUILD: {
                    SpellingGuildRoom room = (SpellingGuildRoom) SpellingController.getInstance().getGame();
                    if (room.isStarted()) {
                        boolean sentInGuild = room.containsPlayer(message.sender.uid);
                        teamTagView.setImageResource(sentInGuild
                                ? R.drawable.pic_group_blue
                                : R.drawable.pic_group_red);
                    }
                    break;
                }
            }
        }

    }
}
