/*
 * Base binder for chat message list items. A full bind stores the message on its
 * MessageViewHolder, refreshes the send-status icon, loads the sender header and then hands off to
 * the subclass's bindContent. A bind with payloads refreshes the status only when a KeyHolder
 * payload matches "STATUS", then calls bindContentWithPayloads. The holder handles taps on the
 * avatar and status icon itself and passes other taps to onViewClicked. Long presses become an
 * @-mention or a copy/delete/report popup, and every user action goes to the MessageActionListener
 * that the subclass returns from getActionListener.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatOperatePopup;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 聊天消息Binder的基类
 */
public abstract class BaseMessageBinder<C extends ChatMessage, VH extends BaseMessageBinder.MessageViewHolder<C>> extends ItemViewBinder<C, VH> {
    
    /**
     * Callbacks the holders use to pass user actions back to the chat screen; the holder in this
     * file calls only resend, copy, delete, report, jumpHomePage and atUser.
     */
    public interface MessageActionListener {
        long getAudioDuration();
        
        boolean isCurrentAudio(ChatAudio chatAudio);
        
        void stopAudio();
        
        void playAudio(ChatAudio chatAudio);
        
        void atUser(Sender member);
        
        void intoSpellingInvitation(String uid, String sceneNo, String memberNo);

        void copy(ChatText chat);
        
        void delete(ChatMessage chat);

        void jumpHomePage(String uid);
        
        void resend(Chat chat);

        void report(ChatMessage message);
        
        int REPLY_ACTION = 10;
        int RESEND_ACTION = 11;
        int RECALL_ACTION = 12;
    }
    
    /**
     * Holds the views shared by every message layout plus the bound message; subclasses supply the
     * listener and may override the isRedDotVisible, onViewClicked and onStatusUpdated hooks.
     */
    public abstract static class MessageViewHolder<C extends ChatMessage> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SingleChatOperatePopup.OperateListener {
        ImageView userVIcon;// 用户认证
        ImageView avatarView; // 头像
        /** 消息发送状态 */
        ImageView statusView;
        /** 消息发送异常提示 */
        TextView tipView;
        /**
         * Written by the binder before updateStatusView, bindHeader or any click handler reads it.
         */
        C message;
        
        MessageViewHolder(View view) {
            super(view);
            this.userVIcon = view.findViewById(R.id.userV);
            this.avatarView = view.findViewById(R.id.avatar);
            // avatarView is wired without a null check, so each layout used with this holder needs
            // an R.id.avatar view, while the status icon is optional.
            avatarView.setOnLongClickListener(this);
            avatarView.setOnClickListener(this);
            this.statusView = view.findViewById(R.id.status);
            tipView = view.findViewById(R.id.textBlackTip);
            if (statusView != null) statusView.setOnClickListener(this);
        }
    
        //region send status
    
        private void showSendingAnimation() {
            // Starts the sending drawable as an Animatable; updateStatusView later treats an
            // Animatable drawable as a sign that this animation is already running.
            statusView.setImageResource(R.drawable.chat_sending);
            ((Animatable) statusView.getDrawable()).start();
        }
    
        /**
         * Stops only a drawable that animates, so after a static icon such as the fail icon or the
         * red dot this does nothing.
         */
        private void stopSendingAnimation() {
            Drawable drawable = statusView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
        }
        
        void onStatusIconClick() {
            resendIfNeeded();
        }
        
        /**
         * Resends only when a listener exists and the message reports needResend; otherwise
         * tapping the icon has no effect.
         */
        void resendIfNeeded() {
            if (getActionListener() != null) {
                if (message.needResend()) {
                    getActionListener().resend(message);
                }
            }
        }
    
        /**
         * 更新发送状态
         */
        void updateStatusView() {
            // Layouts without a status icon skip all status handling, onStatusUpdated included.
            if (statusView == null) return;
            
            // The warning is hidden first and shown again only by statuses 5 and 6, so a recycled
            // holder never keeps an old warning.
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
            
            // These flags stop the attachment switch below from replacing a spinner or fail icon
            // already set by the message status.
            boolean endSendingAnimation = false;
            boolean hasFailedStatus = false;
            // message status
            switch (message.status) {
                case 0: // 发送中
                    // 必须检查当前是否 Animatable
                    if (statusView.getDrawable() instanceof Animatable) return;
        
                    // Reached only when no animation is running; a rebind while already sending
                    // returns above, which also skips the attachment switch and onStatusUpdated.
                    ViewUtils.show(statusView);
                    showSendingAnimation();
                    endSendingAnimation = true;
                    break;
                case 2: // 发送失败
                    stopSendingAnimation();
                    ViewUtils.show(statusView);
                    statusView.setImageResource(R.drawable.icon_chat_send_fail);
                    hasFailedStatus = true;
                    break;
                // Statuses 5 and 6 show the same fail icon as status 2 and also pick a warning
                // text by the exact status.
                case 5:
                case 6:
                    stopSendingAnimation();
                    if (tipView != null) {
                        tipView.setVisibility(View.VISIBLE);
                        if (message.status == 5) {// 你已屏蔽被拉黑的人的会话
                            tipView.setText("你已屏蔽被拉黑的人的会话");
                        } else {// 发送成功，但对方拒收了
                            tipView.setText("发送成功，但对方拒收了");
                        }
                    }
                    ViewUtils.show(statusView);
                    statusView.setImageResource(R.drawable.icon_chat_send_fail);
                    hasFailedStatus = true;
                    break;
                case 4: // 未读
                    // With the default isRedDotVisible of false, an unread message shows the
                    // red-dot icon; a subclass that returns true hides the icon instead.
                    if (isRedDotVisible()) {
                        stopSendingAnimation();
                        ViewUtils.hide(statusView);
                    } else {
                        ViewUtils.show(statusView);
                        statusView.setImageResource(R.drawable.icon_red_dot);
                    }
                    break;
                // Any other status, for example 1 or 3, stops any animation and hides the icon.
                default: {
                    stopSendingAnimation();
                    ViewUtils.hide(statusView);
                    break;
                }
            }
            
            // attachment status
            switch (message.attachStatus) {
                // Example: status 0 with attachStatus 1 has already started the spinner, so this
                // returns; status 3 (default, hidden) with attachStatus 1 shows the spinner here.
                // Returning early also skips onStatusUpdated.
                case 1: // 附件发送中
                    if (endSendingAnimation) return;
                    ViewUtils.show(statusView);
                    showSendingAnimation();
                    break;
                case 3: // 附件发送失败
                    // A fail icon already set by status 2, 5 or 6 is kept, and onStatusUpdated is
                    // skipped in that case too.
                    if (hasFailedStatus) return;
                    ViewUtils.show(statusView);
                    statusView.setImageResource(R.drawable.icon_chat_send_fail);
                    break;
            }
            
            // Subclass hook, reached only when neither switch returned early.
            onStatusUpdated();
        }
        
        boolean isRedDotVisible() {
            return false;
        }
        
        //endregion
    
        //region operate
        
        boolean canCopy;
        /**
         * These flags are passed to the popup on a long press and are set per layout through
         * setupLongClick.
         */
        boolean canDelete;
        
        /**
         * Subclasses call this from their constructor on the view that should open the operate
         * popup, fixing which popup entries are enabled.
         */
        void setupLongClick(View v, boolean copy, boolean delete) {
            v.setOnLongClickListener(this);
            this.canCopy = copy;
            this.canDelete = delete;
        }
        
        /**
         * Popup callback; copy is ignored for messages that are not ChatText.
         */
        @Override
        public void copy() {
            if (message instanceof ChatText) {
                getActionListener().copy((ChatText) message);
            }
        }
        
        @Override
        public void delete() {
            getActionListener().delete(message);
        }
    
        @Override
        public void report() {
            getActionListener().report(message);
        }
    
        /**
         * Drops rapid repeat taps through ViewUtils2.isFastClick, then sends avatar taps to the
         * sender's home page, status-icon taps to resend and all other taps to onViewClicked.
         */
        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
    
            if (v == avatarView) {
                if (getActionListener() != null) {
                    getActionListener().jumpHomePage(message.sender.uid);
                }
            } else if (v == statusView) {
                onStatusIconClick();
            } else {
                onViewClicked(v);
            }
        }
    
        /**
         * Returning true consumes the long press, so no click follows. A long press on the avatar
         * passes the sender to atUser unless SessionManager reports them as the current user; any
         * other view opens SingleChatOperatePopup with this holder as its listener. Nothing
         * happens when there is no listener.
         */
        @Override
        public boolean onLongClick(View v) {
            if (getActionListener() != null) {
                if (v == avatarView) {
                    if (!SessionManager.isCurrentUser(message.sender.uid)) {
                        getActionListener().atUser(message.sender);
                    }
                } else {
                    SingleChatOperatePopup popup = new SingleChatOperatePopup(itemView.getContext(), canCopy, canDelete, this);
                    popup.showPopupWindow(v);
                }
            }
            return true;
        }
    
        //endregion
    
        abstract MessageActionListener getActionListener();
    
        /**
         * Loads the avatar and verification icon from the sender, then changes only the top
         * padding and keeps the other three sides.
         */
        void bindHeader(Context context) {
            GlideImageLoader2.loadObject(context, avatarView, message.sender.avatar);
            UserTypeUtils.setUserVIcon(context, message.sender.userVImage, userVIcon);
            // 连续消息与普通消息使用不同的顶部边距
            itemView.setPadding(itemView.getPaddingLeft(), message.linkup ? DisplayUtils.dp10 : DisplayUtils.dp15, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
        
        /**
         * Subclass hook for taps on any other view that was given this holder as its click
         * listener.
         */
        protected void onViewClicked(View v) {
        }
    
        protected void onStatusUpdated() {
        }
    }
    
    /**
     * The message is stored first because updateStatusView and bindHeader read holder.message;
     * content binding runs last.
     */
    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull C message) {
        Context context = holder.itemView.getContext();
        holder.message = message;
        holder.updateStatusView();
        holder.bindHeader(context);
        bindContent(context, holder, message);
    }
    
    /**
     * An empty payload list falls back to the full bind. Otherwise the header is not rebound, the
     * status is refreshed only if some KeyHolder payload matches "STATUS", and the whole payload
     * list is passed on to bindContentWithPayloads.
     */
    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull C message, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, message);
        } else {
            holder.message = message;
            Context context = holder.itemView.getContext();
            for (Object payload : payloads) {
                if (payload instanceof KeyHolder) {
                    KeyHolder keyHolder = (KeyHolder) payload;
                    if (keyHolder.matchesValue("STATUS")) {
                        holder.updateStatusView();
                    }
                }
            }
            bindContentWithPayloads(context, holder, message, payloads);
        }
    }
    
    /**
     * Subclasses bind their message-specific views here; status and header are already bound when
     * this runs.
     */
    protected abstract void bindContent(Context context, @NonNull VH holder, @NonNull C message);
    
    /**
     * Overrides must call super; the base implementation does nothing.
     */
    @CallSuper
    protected void bindContentWithPayloads(Context context, @NonNull VH holder, @NonNull C message, @NonNull List<Object> payloads) {
    }
}
