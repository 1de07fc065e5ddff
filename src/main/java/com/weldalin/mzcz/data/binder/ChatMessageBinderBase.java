/*
 * Shared base for chat-message binders whose holders show the sender's role badge, nickname and
 * user-type icon, and route taps. Each bind runs stopSendingAnimation, which sets the role badge
 * from the sender's GroupSender role, then showSendingAnimation, which fills the nickname and
 * user-type icon through UserTypeUtils. Taps pass a fast-click check first. They then go to the
 * home-page jump for the avatar, to onStatusIconClick for the status icon, and to onViewClicked
 * for any other view.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.GroupSender;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.lib.tencent_im.utils.ImSession;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

public abstract class ChatMessageBinderBase<C extends ChatMessage, VH extends ChatMessageBinderBase.ChatMessageViewHolderBase<C>> extends BaseMessageBinder<C, VH> {

    @Override
    @CallSuper
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C bean) {
        holder.stopSendingAnimation();
        holder.showSendingAnimation();
    }

    public abstract static class ChatMessageViewHolderBase<C extends ChatMessage> extends BaseMessageBinder.MessageViewHolder<C> implements View.OnClickListener {

        TextView roleView;
        TextView nicknameView;
        ImageView userTypeView;

        ChatMessageViewHolderBase(View itemView) {
            super(itemView);
            roleView = itemView.findViewById(R.id.role);
            nicknameView = itemView.findViewById(R.id.nickname);
            userTypeView =  itemView.findViewById(R.id.userType);
        }

        void showSendingAnimation() {
            UserTypeUtils.setNickname(message.sender.userType,nicknameView,message.sender.nickname);
            UserTypeUtils.setUserTypeIcon(message.sender.userType,userTypeView);
        }

        void stopSendingAnimation() {
            // Reads the sender as a GroupSender. A role outside 1 to 3 matches no case and leaves
            // the badge as the previous bind set it.
            switch (message.getSender(GroupSender.class).role) {
                case 1: // 群主/会长/队长
                    ViewUtils.show(roleView);
                    // The owner label is chosen from substrings of the session user id returned by
                    // ImSession: "chat_group_" is tested first, then "guild_", and anything else
                    // gets the team label.
                    String uuid = ImSession.getUserId();
                    if (uuid.contains("chat_group_")) { // 群聊
                        roleView.setText("群主");
                        roleView.setBackgroundResource(R.drawable.shape_group_member_type_owner);
                    } else if (uuid.contains("guild_")) { // 公会
                        roleView.setText("会长");
                        roleView.setBackgroundResource(R.drawable.shape_guild_member_type_owner);
                    } else { // 团队
                        roleView.setText("队长");
                        roleView.setBackgroundResource(R.drawable.team_member_type_manager);
                    }
                    break;
                case 2: // 管理员
                    ViewUtils.show(roleView);
                    roleView.setText("管理");
                    roleView.setBackgroundResource(R.drawable.shape_group_member_type_manager);
                    break;
                case 3: // 成员
                    ViewUtils.hide(roleView);
                    break;
            }

        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            if (v == avatarView) {
                // Skips the jump when getActionListener returns null.
                if (getActionListener() != null) {
                    getActionListener().jumpHomePage(message.sender.uid);
                }
            } else if (v == statusView) {
                onStatusIconClick();
            } else {
                onViewClicked(v);
            }
        }
    }
}
