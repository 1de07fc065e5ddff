/*
 * Binds each GroupMember into a binder_group_detail_user row for a MultiType RecyclerView list,
 * showing an avatar, a shortened nickname, a role badge and an auth icon. onCreateViewHolder
 * inflates the row, and GroupMemberHolder caches its views and registers itself as the avatar's
 * click handler. onBindViewHolder fills those views and stores the item in the holder, so that a
 * later avatar tap can pass the member's uid to the UserHomepageListener given to the constructor.
 * A null avatar shows an invite picture, and an empty nickname shows the invite label in its
 * place.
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
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.UserHomepageListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 群成员族客VO
 */
public class GroupMemberBinder extends ItemViewBinder<GroupMember, GroupMemberBinder.GroupMemberHolder> {
    /**
     * 用于点击群成员头像后显示用户首页信息
     */
    private UserHomepageListener chatRoomMainListener;

    /**
     * The listener may be null, in which case avatar taps are ignored by the null check in
     * onClick.
     */
    public GroupMemberBinder(UserHomepageListener listener) {
        chatRoomMainListener = listener;
    }

    @NonNull
    @Override
    protected GroupMemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params, while RecyclerView still does the attaching itself.
        View root = inflater.inflate(R.layout.binder_group_detail_user, parent, false);
        return new GroupMemberHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberHolder holder, @NonNull GroupMember item) {
        Context context = holder.itemView.getContext();
        // Holders are recycled, so the item the holder shows is stored on each bind; onClick reads
        // the uid from it.
        holder.member = item;
        String avatar = item.avatar;
        // Only null selects the placeholder drawable; an empty string is still passed to
        // loadObject.
        if (avatar != null) {
            GlideImageLoader2.loadObject(context, holder.avatarView, avatar);
        } else {
            GlideImageLoader2.loadResource(context, holder.avatarView, R.drawable.pic_invite_friends);
        }
        String nickname = item.nickname;
        // Null and "" both become the invite label. Longer names keep 4 characters plus "...",
        // e.g. "ABCDEFG" (7 chars) gives "ABCD..."; a name of exactly 4 characters is left
        // unchanged.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "邀请";
        } else if (nickname.length() > 4) {
            nickname = StringUtils2.formatWith("%s...", nickname.substring(0, 4));
        }
        holder.nameView.setText(nickname);
        // The badge is made visible first because a recycled holder may still have it GONE from an
        // earlier row. Role 1 then picks the owner badge and role 2 the manager badge, and any
        // other role hides it.
        holder.tagView.setVisibility(View.VISIBLE);
        // 1 群主，2 管理员
        if (item.role.intValue() == 1) {
            holder.tagView.setImageResource(R.drawable.pic_info_group_keeper);
        } else if (item.role.intValue() == 2) {
            holder.tagView.setImageResource(R.drawable.pic_info_group_manager);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // The auth icon comes from userVImage; UserTypeUtils decides what authView shows.
        UserTypeUtils.setUserTypeIcon(item.userVImage, holder.authView);
    }

    public class GroupMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
        GroupMember member;

        /**
         * The findViewById lookups run once per holder, not on every bind.
         */
        GroupMemberHolder(@NonNull View root) {
            super(root);
            avatarView = root.findViewById(R.id.imageMemberIcon);
            nameView = root.findViewById(R.id.imageMemberName);
            tagView = root.findViewById(R.id.imageTag);
            authView = root.findViewById(R.id.imageAuth);
            // Only the avatar is clickable, not the whole row.
            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps that ViewUtils2.isFastClick reports as too quick are dropped, so a double tap
            // does not open the homepage twice.
            if (ViewUtils2.isFastClick(view)) {
                return;
            }
            if (chatRoomMainListener != null) {
                chatRoomMainListener.showUserHomepage(member.uid);
            }
        }
    }
}
