/*
 * Shows group members as avatar-and-name tiles in a chat room detail grid, where a member with no
 * avatar stands for an invite slot. The same avatar check decides both what is drawn and what a
 * tap does: a real member opens that user's homepage, while the invite slot calls inviteUser on
 * the GroupDetailCallback.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.GroupDetailCallback;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class ChatroomDetailUserBinder extends ItemViewBinder<GroupMember, ChatroomDetailUserBinder.ChatroomDetailUserViewHolder> {
    /**
     * Used only when the invite slot is tapped.
     */
    private GroupDetailCallback createDialog;

    public ChatroomDetailUserBinder(GroupDetailCallback dialog) {
        createDialog = dialog;
    }
    @NonNull
    @Override
    protected ChatroomDetailUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatroomDetailUserViewHolder(inflater.inflate(R.layout.binder_chatroom_detail_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatroomDetailUserViewHolder holder, @NonNull GroupMember member) {
        Context ctx = holder.itemView.getContext();
        holder.member = member;
        // 没有头像时显示邀请入口
        if (member.avatar != null) {
            GlideImageLoader2.loadObject(ctx, holder.avatarView, member.avatar);
        } else {
            GlideImageLoader2.loadResource(ctx, holder.avatarView, R.drawable.pic_invite_friends);
        }
        String nickname = member.nickname;
        // An empty or null nickname falls back to the invite label; names longer than four
        // characters are cut to their first four and followed by "...", so a six-character name
        // shows four characters and the dots.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "邀请";
        } else if (nickname.length() > 4) {
            nickname = StringUtils2.formatWith("%s...", nickname.substring(0, 4));
        }
        holder.nameView.setText(nickname);
    }

    public class ChatroomDetailUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GroupMember member;
        ImageView avatarView;
        TextView nameView;

        ChatroomDetailUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.imageMemberIcon);
            // Only the avatar image takes taps, not the whole tile.
            avatarView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.imageMemberName);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // Uses the same null-avatar test as the bind, so a tile that shows the invite picture
            // triggers the invite.
            if (member.avatar != null) {
                //查看个人主页
                HomepageActivity.start(itemView.getContext(), member.uid);
            } else {
                createDialog.inviteUser();
            }
        }
    }
}
