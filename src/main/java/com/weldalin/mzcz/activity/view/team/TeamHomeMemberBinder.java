/*
 * Binds team members into avatar cells on a team home page, six per row, where an entry with a
 * null imageUrl acts as an invite slot. Binding sets the name, avatar and role tag and stores the
 * member on the holder. The holder's click handler reads that stored member to choose between
 * opening the user's homepage and inviting, both through the GuildMemberCallback, which may be
 * null.
 */
package com.weldalin.mzcz.activity.view.team;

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
import com.weldalin.mzcz.activity.bean.dto.TeamMemberDto;
import com.weldalin.mzcz.mvp.view.write.guild.callback.GuildMemberCallback;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class TeamHomeMemberBinder extends ItemViewBinder<TeamMemberDto, TeamHomeMemberBinder.TeamHomeMemberHolder> {

    private GuildMemberCallback memberListener;
    private int iconSize;

    public TeamHomeMemberBinder(GuildMemberCallback memberListener) {
        this.memberListener = memberListener;
        // Six avatars share the width left after 112dp of margins, with integer division: a 1080
        // px screen where 112dp is 336 px gives (1080 - 336) / 6 = 124 px.
        this.iconSize = (DisplayUtils.screenWidth - DisplayUtils.dpToPx(112)) / 6;
    }

    @NonNull
    @Override
    protected TeamHomeMemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TeamHomeMemberHolder(inflater.inflate(R.layout.binder_team_home_member, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TeamHomeMemberHolder holder, @NonNull TeamMemberDto dto) {
        Context context = holder.itemView.getContext();
        holder.member = dto;

        String nickname = dto.nickName;
        if (!TextUtils.isEmpty(nickname)) {
            // Names longer than three characters keep the first three plus "..", so "Alexander"
            // shows as "Ale..", while empty or null names pass through unchanged.
            if (nickname.length() > 3) {
                nickname = StringUtils2.formatWith("%s..", nickname.substring(0, 3));
            }
        }
        holder.nameView.setText(nickname);
        String imgUrl = dto.imageUrl;
        if (imgUrl != null) {
            GlideImageLoader2.loadObject(context, holder.avatarView, imgUrl);
        } else {
            // The invite label replaces the name only when there is a callback to act on it;
            // otherwise the slot keeps the member's name under the add icon.
            if (memberListener != null) {
                holder.nameView.setText("邀请");
            }
            GlideImageLoader2.loadResource(context, holder.avatarView, R.drawable.icon_group_manager_add_disable);
        }

        if (dto.role == 1) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
    }

    public class TeamHomeMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView avatarView;
        ImageView tagView;

        TeamMemberDto member;

        TeamHomeMemberHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.imageMemberIcon);
            tagView = itemView.findViewById(R.id.imageTag);
            nameView = itemView.findViewById(R.id.imageMemberName);

            avatarView.setOnClickListener(this);

            ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // Uses the same null imageUrl test as binding, so a slot drawn with the add icon
            // starts an invite and any other cell opens the member's homepage.
            if (member.imageUrl != null) {
                if (memberListener != null) {
                    memberListener.showUserHomepage(member.uuid);
                }
            } else {
                if (memberListener != null) {
                    memberListener.inviteUser();
                }
            }
        }
    }
}
