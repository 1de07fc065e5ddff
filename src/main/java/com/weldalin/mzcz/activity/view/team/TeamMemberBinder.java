/*
 * Binds team members into chat member cells with a name cut to three characters, an avatar, a role
 * tag for role 1 and an offline mask. Every visual property is set in both branches on each bind,
 * because holders are recycled between online and offline members and between members with and
 * without avatars.
 */
package com.weldalin.mzcz.activity.view.team;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.dto.TeamMemberDto;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class TeamMemberBinder extends ItemViewBinder<TeamMemberDto, TeamMemberBinder.TeamMemberHolder> {

    @NonNull
    @Override
    protected TeamMemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TeamMemberHolder(inflater.inflate(R.layout.binder_team_chat_member, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TeamMemberHolder holder, @NonNull TeamMemberDto dto) {
        Context context = holder.itemView.getContext();
        holder.member = dto;

        String nickname = dto.nickName;
        if (!TextUtils.isEmpty(nickname)) {
            if (nickname.length() > 3) {
                nickname = StringUtils2.formatWith("%s..", nickname.substring(0, 3));
            }
        }
        holder.nameView.setText(nickname);
        String imgUrl = dto.imageUrl;
        if (imgUrl != null) {
            GlideImageLoader2.loadObject(context, holder.avatarView, imgUrl);
        } else {
            // The loader is cleared for this view before the placeholder is set, so the
            // placeholder resource is the last image applied to a recycled avatar.
            GlideImageLoader2.clear(context, holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.chat_placeholder);
        }

        if (dto.role == 1) {
            holder.roleTagView.setVisibility(View.VISIBLE);
        } else {
            holder.roleTagView.setVisibility(View.GONE);
        }

        // Offline members get the mask and a name drawn in #50ffffff, which is white at alpha 0x50
        // (80 of 255, about 31 percent); online members get full white back.
        if (dto.online) {
            holder.maskView.setVisibility(View.GONE);
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.white));
        } else {
            holder.nameView.setTextColor(Color.parseColor("#50ffffff"));
            holder.maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the bound member and sends avatar taps to onClick, which applies the fast-click filter
     * first.
     */
    public class TeamMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView avatarView;
        TextView roleTagView;

        View maskView;

        TeamMemberDto member;

        TeamMemberHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.imageMemberIcon);
            roleTagView = itemView.findViewById(R.id.imageTag);
            maskView = itemView.findViewById(R.id.viewMask);
            nameView = itemView.findViewById(R.id.imageMemberName);

            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
        }
    }

}
