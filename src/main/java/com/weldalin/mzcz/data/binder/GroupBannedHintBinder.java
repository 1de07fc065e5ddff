/*
 * Builds the system hint shown in a group chat when a member is muted or unmuted, worded from the
 * signed-in user's point of view, and makes nicknames in it clickable so they open that user's
 * home page through GroupChatKitActions. onBindViewHolder picks one of six sentences by comparing
 * the current user's uuid with the admin's and the target member's uuids. It then marks one name,
 * or two names when the user is neither party, with ColorClickableSpan. The holder's item view is
 * itself the TextView.
 */
package com.weldalin.mzcz.data.binder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.GroupBannedAttachment;
import com.weldalin.mzcz.data.bean.vo.GroupBannedHint;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;
import com.weldalin.mzcz.utils.ColorClickableSpan;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.data.type.IMMessageType;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Describe:禁言提示
 */
public class GroupBannedHintBinder extends ItemViewBinder<GroupBannedHint, GroupBannedHintBinder.GroupBannedHintHolder> {

    private final GroupChatKitActions chatRoomPresenter;

    public GroupBannedHintBinder(GroupChatKitActions chatRoomPresenter) {
        this.chatRoomPresenter = chatRoomPresenter;
    }

    @NonNull
    @Override
    protected GroupBannedHintHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupBannedHintHolder(inflater.inflate(R.layout.binder_chat_hint_temp_shield, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupBannedHintHolder holder, @NonNull GroupBannedHint chatHint) {
        // The movement method is cleared before the new text is built; both branches at the end
        // set it again.
        holder.textView.setMovementMethod(null);
        GroupBannedAttachment attachment = chatHint.banned;
        int type = chatHint.msgType;
        String linkUuid = null;
        String linkName = "";
        String adminUuid = attachment.adminUuId;
        String adminNickName = attachment.adminNickName;
        String userUuid = attachment.uuid;
        String userNickName = attachment.nickName;
        String hint;
        // SessionManager.getSelf() must return a user with a non-null uuid, because equals is
        // called on it.
        String selfUuid = SessionManager.getSelf().uuid;
        // 1108 为禁言消息，其余为解除禁言
        if (type == IMMessageType.GROUP_BANNED) {
            // The remaining mute time is formatted by ChatMessageHelper.formatDuration and
            // appended after "禁言".
            String time = ChatMessageHelper.formatDuration(attachment.remainingTime);
            if (!selfUuid.equals(adminUuid)) {
                if (selfUuid.equals(userUuid)) {
                    hint = StringUtils2.formatChinese("我 被群主/群管理员 %s 禁言%s", adminNickName, time);
                } else {
                    // When the user is neither party, the muted member becomes a second link and
                    // the admin stays the first.
                    linkUuid = userUuid;
                    linkName = userNickName;
                    hint = StringUtils2.formatChinese("群员%s 被群主/群管理员 %s 禁言%s", userNickName, adminNickName, time);
                }
            } else {
                // When the user did the muting, the admin variables are pointed at the member, so
                // the member's name becomes the single link.
                adminUuid = userUuid;
                adminNickName = userNickName;
                hint = StringUtils2.formatChinese("群员%s 被 我 禁言%s", userNickName, time);
            }
        } else {
            // Every message type other than IMMessageType.GROUP_BANNED is worded as an unmute.
            if (selfUuid.equals(adminUuid)) {
                // When the user lifted the mute, the member's name becomes the link, as in the
                // mute case above.
                adminUuid = userUuid;
                adminNickName = userNickName;
                hint = StringUtils2.formatWith("我解除了 群员%s 的禁言", userNickName);
            } else if (selfUuid.equals(userUuid)) {
                hint = StringUtils2.formatWith("群主/群管理员 %s 解除了 我 的禁言", adminNickName);
            } else {
                // The admin moves into the link variables and the admin variables are set to the
                // member, so both names link; linkName is what the sentence prints as the admin.
                linkUuid = adminUuid;
                linkName = adminNickName;
                adminUuid = userUuid;
                adminNickName = userNickName;
                hint = StringUtils2.formatChinese("群主/群管理员 %s 解除了 群员%s 的禁言", linkName, userNickName);
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        // The span covers the first match of the name in hint. For "群员A 被 我 禁言…" with name "A",
        // index is 2 and the span is [2, 3).
        int index = hint.indexOf(adminNickName);
        // A final copy is needed for capture by the anonymous span.
        final String uuid = adminUuid;
        builder.setSpan(new ColorClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                chatRoomPresenter.jumpHomePage(uuid);
            }
        }, index, index + adminNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // linkUuid is set only in the two cases where the user is neither party, so this branch
        // gives one clickable name.
        if (TextUtils.isEmpty(linkUuid)) {
            holder.textView.setText(builder);
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The second span also uses the first match; if both nicknames are the same, both
            // spans cover the same range.
            int linkIndex = hint.indexOf(linkName);
            final String finalLinkUuid = linkUuid;
            builder.setSpan(new ColorClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    chatRoomPresenter.jumpHomePage(finalLinkUuid);
                }
            }, linkIndex, linkIndex + linkName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.textView.setText(builder);
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The inflated layout's root must be a TextView, because the constructor casts itemView to
     * TextView.
     */
    static class GroupBannedHintHolder extends RecyclerView.ViewHolder {
        TextView textView;

        GroupBannedHintHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
