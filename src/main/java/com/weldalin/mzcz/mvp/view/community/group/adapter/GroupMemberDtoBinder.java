/*
 * Binds each GroupMemberDto into the same binder_group_detail_user row as GroupMemberBinder, and
 * also treats items without an avatar URL as an invite slot. A null imageUrl is the flag for an
 * invite slot: onBindViewHolder shows the disabled-add picture for it, and onClick uses the same
 * test to choose between showUserHomepage(userUuid) and inviteUser() on the GroupDetailCallback.
 * Names are cut to 3 characters with "..". The callback is optional: with the no-argument
 * constructor, rows still render but taps do nothing and invite slots keep their nickname text.
 */
package com.weldalin.mzcz.mvp.view.community.group.adapter;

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
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.GroupDetailCallback;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 群成员族客VO Dto
 */
public class GroupMemberDtoBinder extends ItemViewBinder<GroupMemberDto, GroupMemberDtoBinder.GroupMemberDtoHolder> {
    private GroupDetailCallback chatRoomCreateView;

    /**
     * Leaves the callback null, which turns the binder into a display-only list.
     */
    public GroupMemberDtoBinder() {
    }

    public GroupMemberDtoBinder(GroupDetailCallback callback) {
        chatRoomCreateView = callback;
    }

    @NonNull
    @Override
    protected GroupMemberDtoHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_group_detail_user, parent, false);
        return new GroupMemberDtoHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberDtoHolder holder, @NonNull GroupMemberDto item) {
        Context context = holder.itemView.getContext();
        // Stored so onClick can read imageUrl and userUuid for whichever item this recycled holder
        // shows now.
        holder.member = item;
        String nickname = item.nickName;
        // Example: "ABCDEF" becomes "ABC.."; names of 3 characters or fewer, and null or empty
        // names, are shown as they are.
        if (!TextUtils.isEmpty(nickname) && nickname.length() > 3) {
            nickname = StringUtils2.formatWith("%s..", nickname.substring(0, 3));
        }
        holder.nameView.setText(nickname);
        String avatar = item.imageUrl;
        // The null check here must stay in step with onClick, which uses the same test to decide
        // between homepage and invite.
        if (avatar != null) {
            GlideImageLoader2.loadObject(context, holder.avatarView, avatar);
        } else {
            // Overwrites the nickname set above with the invite label, but only when a callback
            // exists; without one the slot keeps the item's own nickname.
            if (chatRoomCreateView != null) {
                holder.nameView.setText("邀请");
            }
            GlideImageLoader2.loadResource(context, holder.avatarView, R.drawable.icon_group_manager_add_disable);
        }
        // Reset to visible because a recycled holder may have been hidden by an earlier row; roles
        // 1 and 2 pick a badge, and any other role hides it.
        holder.tagView.setVisibility(View.VISIBLE);
        // 1 群主，2 管理员
        if (item.role == 1) {
            holder.tagView.setImageResource(R.drawable.pic_info_group_keeper);
        } else if (item.role == 2) {
            holder.tagView.setImageResource(R.drawable.pic_info_group_manager);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // The auth icon here comes from authenticationImage, not from userVImage as in
        // GroupMemberBinder.
        UserTypeUtils.setUserTypeIcon(item.authenticationImage, holder.authView);
    }

    public class GroupMemberDtoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * 群成员按钮
         */
        ImageView avatarView;
        /**
         * 群主管理员标识
         */
        ImageView tagView;
        /**
         * 认证标识
         */
        ImageView authView;
        /**
         * 群成员昵称
         */
        TextView nameView;
        /**
         * 对应群成员
         */
        GroupMemberDto member;

        /**
         * Views are looked up once per holder, and only the avatar gets the click handler.
         */
        GroupMemberDtoHolder(@NonNull View root) {
            super(root);
            avatarView = root.findViewById(R.id.imageMemberIcon);
            tagView = root.findViewById(R.id.imageTag);
            authView =root. findViewById(R.id.imageAuth);
            nameView = root.findViewById(R.id.imageMemberName);
            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps that ViewUtils2.isFastClick flags are dropped, so an invite cannot be started
            // twice by a double tap.
            if (ViewUtils2.isFastClick(view)) {
                return;
            }
            // Both branches check the callback, so with the no-argument constructor a tap has no
            // effect.
            if (member.imageUrl != null) {//用户头像头像不为空是用户
                if (chatRoomCreateView != null) {
                    chatRoomCreateView.showUserHomepage(member.userUuid);
                }
            } else {//用户头像为空时是邀请
                if (chatRoomCreateView != null) {
                    chatRoomCreateView.inviteUser();
                }
            }
        }
    }
}
