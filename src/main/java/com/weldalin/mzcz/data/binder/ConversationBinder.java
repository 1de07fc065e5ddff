/*
 * Binds a conversation row in a message list: avatar, name, badges, last-message content, time,
 * unread count, send status, mute icon and top state, with a swipe menu for top and delete. A full
 * bind stores the ConversationVo in the holder and then runs every update method; each of those
 * methods reads only holder.conversation. A partial bind stores the conversation and runs only the
 * updates named by string keys in the payloads. A tap on the row opens the conversation through
 * ConversationListener, with the route chosen by chat type and group id. The swipe buttons and the
 * long-press OperatePopup toggle top or delete through the same listener.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.mvp.view.community.message.ConversationListener;
import com.weldalin.mzcz.mvp.view.community.message.OperatePopup;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.SwipeMenuView;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ConversationBinder extends ItemViewBinder<ConversationVo, ConversationBinder.ConversationViewHolder> {

    /**
     * May be null; every use in the holder checks it first.
     */
    private ConversationListener listener;

    public ConversationBinder(ConversationListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected ConversationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ConversationViewHolder(inflater.inflate(R.layout.binder_conversation, parent, false));
    }

    /**
     * Full bind: the conversation is stored in the holder first because each update method reads
     * holder.conversation rather than taking a parameter. updateUserV runs only here and never on
     * a partial bind.
     */
    @Override
    protected void onBindViewHolder(@NonNull ConversationViewHolder holder, @NonNull ConversationVo conversation) {
        // 恢复数据
        holder.conversation = conversation;
        // 置顶信息
        holder.updateTop();
        // 头像
        holder.loadAvatar();

        holder.updateUserV();
        holder.updateUserType();
        holder.updateNickname();

        // 消息内容
        holder.loadContent(holder.itemView.getContext());
        holder.updateTime();
        holder.updateUnread();
        holder.updateStatus();
        holder.updateNotDisturb();
    }

    @Override
    protected void onBindViewHolder(@NonNull ConversationViewHolder holder, @NonNull ConversationVo conversation, @NonNull List<Object> payloads) {
        // No payloads means a full rebind. Otherwise each payload that is an ArrayList is read as
        // a list of field keys, and only those views are updated; other payload types and unknown
        // keys are ignored. For example, a payload list of "unread" and "time" refreshes just the
        // dot and the time text.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, conversation);
        } else {
            // 恢复数据
            holder.conversation = conversation;
            for (Object payload : payloads) {
                if (payload instanceof ArrayList) {
                    for (String key : (ArrayList<String>) payload) {
                        switch (key) {
                            case "top":
                                // 置顶信息
                                holder.updateTop();
                                break;
                            case "avatar":
                                // 头像
                                holder.loadAvatar();
                                break;
                            case "userType":
                                holder.updateUserType();
                                break;
                            case "nickname":
                                holder.updateNickname();
                                break;
                            case "content":
                                // 消息内容
                                holder.loadContent(holder.itemView.getContext());
                                break;
                            case "time":
                                // 时间
                                holder.updateTime();
                                break;
                            case "unread":
                                // 未读
                                holder.updateUnread();
                                break;
                            case "status":
                                // 发送状态
                                holder.updateStatus();
                                break;
                            case "groupNewsNotShow":
                                // 群会话消息免打扰开关
                                holder.updateNotDisturb();
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Implements the popup's OperateListener so OperatePopup can call onTopChanged and delete back
     * on this row.
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, OperatePopup.OperateListener {

        ConversationVo conversation;
        SwipeMenuView swipeMenu;
        TextView topView;
        ImageView avatarView; // 头像
        ImageView userVView;
        ImageView userTypeView;
        TextView nicknameView;
        TextView contentView; // 内容
        TextView timeView;
        ImageView notDisturbView; // 单个会话的消息免打扰设置
        TextView dotView; // 未读
        TextView groupTagView; // 当前会话对象的分组标识

        ConversationViewHolder(View itemView) {
            super(itemView);
            // The item root must be a SwipeMenuView whose first child is the row content. That
            // child takes both tap and long press, and a tap on it reaches openConversation.
            swipeMenu = (SwipeMenuView) itemView;
            View left = swipeMenu.getChildAt(0);
            left.setOnClickListener(this);
            left.setOnLongClickListener(this);

            topView = swipeMenu.findViewById(R.id.top);
            topView.setOnClickListener(this);
            // The delete button may be absent from the layout, so it is wired only when found.
            View delete = swipeMenu.findViewById(R.id.delete);
            if (delete != null) {
                delete.setOnClickListener(this);
            }

            avatarView = itemView.findViewById(R.id.avatar);
            userVView = itemView.findViewById(R.id.userV);
            userTypeView = itemView.findViewById(R.id.userType);
            nicknameView = itemView.findViewById(R.id.nickname);
            contentView = itemView.findViewById(R.id.content);
            timeView = itemView.findViewById(R.id.time);
            notDisturbView = itemView.findViewById(R.id.ivNotDisturb);
            dotView = itemView.findViewById(R.id.dot);
            groupTagView = itemView.findViewById(R.id.textGroupTag);
        }

        void loadAvatar() {
            // Any conversation type other than C2C is treated as a group and uses the group card's
            // icon.
            if (conversation.conversationType == TIMConversationType.C2C) {
                GlideImageLoader2.loadObject(avatarView.getContext(), avatarView, conversation.userCard.avatar);
            } else {
                GlideImageLoader2.loadObject(avatarView.getContext(), avatarView, conversation.groupCard.groupIcon);
            }
        }

        void updateNotDisturb() {
            if (notDisturbView != null) {
                // Resets the mute icon and dot selection first so a recycled row does not keep
                // another conversation's state. Only a group with groupNewsNotShow turns them back
                // on.
                notDisturbView.setVisibility(View.GONE);
            }
            dotView.setSelected(false);
            if (conversation.conversationType == TIMConversationType.Group) {
                if (conversation.groupCard.groupNewsNotShow) {
                    // 群会话接收群消息不提示
                    notDisturbView.setVisibility(View.VISIBLE);
                    dotView.setSelected(true);
                }
            }
        }

        void updateNickname() {
            if (conversation.conversationType == TIMConversationType.C2C) {
                UserTypeUtils.setNickname(conversation.userCard.userType, nicknameView, conversation.userCard.nickname);
            } else {
                UserTypeUtils.setNickname(conversation.groupCard.userType, nicknameView, conversation.groupCard.groupName);
            }
        }

        void openConversation() {
            if (listener != null) {
                // Passes the adapter position along with the card so the listener can tie its
                // result to this row. Groups are routed by substrings of the group id:
                // "chat_group_" goes to updateGroupCard, "guild_" to updateGroupUserType, and
                // anything else to updateGroupNotice.
                if (conversation.conversationType == TIMConversationType.C2C) {
                    listener.updateUserCard(getAdapterPosition(), conversation.userCard);
                } else {
                    if (conversation.groupCard.groupId.contains("chat_group_")) { // 群聊
                        listener.updateGroupCard(getAdapterPosition(), conversation.groupCard);
                    } else if (conversation.groupCard.groupId.contains("guild_")) { // 公会
                        listener.updateGroupUserType(getAdapterPosition(), conversation.groupCard);
                    } else {
                        listener.updateGroupNotice(getAdapterPosition(), conversation.groupCard);
                    }
                }
            }
        }

        void updateStatus() {
            // Every other status, including 1, clears the left drawable, which a recycled row
            // would otherwise keep.
            switch (conversation.status) {
                case 0: // 发送中
                    contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_conversation_sending, 0, 0, 0);
                    break;
                case 2: // 发送失败
                    contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_conversation_send_fail, 0, 0, 0);
                    break;
                default:
                    contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }

        void updateTime() {
            timeView.setText(conversation.time);
        }

        void updateTop() {
            topView.setText(conversation.top ? "取消置顶" : "置顶");
            // Colour 0 is fully transparent, so a row whose top is false drops the highlight
            // background.
            swipeMenu.setBackgroundColor(conversation.top ? ContextCompat.getColor(itemView.getContext(), R.color.conversationTop) : 0);
        }

        void updateUnread() {
            // 显示未读数量
            if (conversation.unread > 0) {
                ViewUtils.show(dotView);
                // Counts above 99 are capped: 150 shows "99+" and 7 shows "7"; zero or a negative
                // count hides the dot.
                dotView.setText(conversation.unread > 99 ? "99+" : String.valueOf(conversation.unread));
            } else {
                ViewUtils.hide(dotView);
            }
        }

        // 群组会话显示分组标签，单聊显示用户类型标识
        void updateUserType() {
            // Groups show a text tag picked from the group id ("chat_group_" first, then "guild_",
            // else the team tag) and hide the user-type icon. C2C hides the tag and lets
            // UserTypeUtils set the icon.
            if (conversation.conversationType == TIMConversationType.Group) {
                // 会话类型为群组
                groupTagView.setVisibility(View.VISIBLE);
                // 设置标签样式
                if (groupTagView != null) {
                    if (conversation.groupCard.groupId.contains("chat_group_")) {
                        // 群聊
                        groupTagView.setText("群聊");
                        groupTagView.setBackgroundResource(R.drawable.shape_radius4dp_bgcolor_d8e3ed);
                    } else if (conversation.groupCard.groupId.contains("guild_")) {
                        groupTagView.setText("公会");
                        groupTagView.setBackgroundResource(R.drawable.shape_radius4dp_bgcolor_dbcef6);
                    } else {
                        // 团队
                        groupTagView.setText("战队");
                        groupTagView.setBackgroundResource(R.drawable.team_conversation_type_bg);
                    }
                }
                userTypeView.setVisibility(View.GONE);
            } else {
                // 会话类型为单聊
                if (groupTagView != null)
                    groupTagView.setVisibility(View.GONE);
                UserTypeUtils.setUserTypeIcon(conversation.userCard.userType, userTypeView);
            }
        }

        void updateUserV() {
            if (conversation.conversationType == TIMConversationType.C2C) {
                // 会话类型为单聊，显示会话对象的V标识
                UserTypeUtils.setUserV(conversation.userCard.userVImage, userVView);
            } else {
                // 其他会话类型不显示V标识
                UserTypeUtils.setUserV("", userVView);
            }
        }

        void loadContent(Context context) {
            // contentHighlight holds a start and an end index, with the end excluded, and that
            // range is coloured with the danger colour; {2, 5} colours characters 2, 3 and 4. Both
            // indices must lie within content, since SpannableStringBuilder.setSpan rejects
            // out-of-range spans.
            SpannableStringBuilder message = new SpannableStringBuilder(conversation.content);
            if (conversation.contentHighlight != null) {
                message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.danger)),
                        conversation.contentHighlight[0],
                        conversation.contentHighlight[1],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            RichTextHelper.getInstance().applyRichText(message, contentView, conversation.id, null);
        }

        @Override
        public void onTopChanged(boolean top) {
            if (listener != null) {
                listener.setConversationTop(top, conversation);
            }
        }

        @Override
        public void delete() {
            if (listener != null) {
                listener.deleteConversation(conversation);
            }
        }

        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped. The swipe menu is closed before acting so the row is
            // not left open after top or delete, and any view other than the two buttons opens the
            // conversation.
            if (ViewUtils2.isFastClick(v)) return;
            if (v.getId() == R.id.top) {
                swipeMenu.closeMenu();
                onTopChanged(!conversation.top);
            } else if (v.getId() == R.id.delete) {
                swipeMenu.closeMenu();
                if (listener != null) {
                    listener.deleteConversation(conversation);
                }
            } else {
                openConversation();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup receives the current top flag and this holder as its OperateListener, and
            // it is placed at fixed offsets from the pressed view.
            new OperatePopup(itemView.getContext(), conversation.top, this)
                    .setOffsetX(DisplayUtils.horizontalSpacing)
                    .setOffsetY(DisplayUtils.verticalSpacing * 2)
                    .showPopupWindow(v);
            // Returning true consumes the long press, so no tap is dispatched for it.
            return true;
        }
    }
}
