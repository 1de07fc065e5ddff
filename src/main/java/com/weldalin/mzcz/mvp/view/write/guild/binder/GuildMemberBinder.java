/*
 * Binds guild member cells, each with a name cut to three characters, an avatar, a keeper tag for
 * role 1 and an auth image. An item with a null imageUrl acts as the invite slot: it shows an add
 * icon and, when a callback exists, the label "邀请" (invite). Tapping the avatar calls
 * showUserHomepage with the member's uuid or calls inviteUser, chosen by the same imageUrl test.
 * The avatar size is a sixth of the screen width after 112dp is taken off, and it is set on each
 * holder when created.
 */
package com.weldalin.mzcz.mvp.view.write.guild.binder;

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
import com.weldalin.mzcz.data.bean.dto.guild.GuildMemberDto;
import com.weldalin.mzcz.mvp.view.write.guild.callback.GuildMemberCallback;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class GuildMemberBinder extends ItemViewBinder<GuildMemberDto, GuildMemberBinder.MemberHolder> {
    /**
     * May be null; then taps do nothing and the invite slot keeps its shortened name instead of
     * the invite label.
     */
    private GuildMemberCallback callback;
    private int avatarSize;
    
    public GuildMemberBinder(GuildMemberCallback callback) {
        this.callback = callback;
        // Integer division: if dpToPx(112) is 336 on a 1080 px screen, the size is 744 / 6 = 124
        // px.
        this.avatarSize = (DisplayUtils.screenWidth - DisplayUtils.dpToPx(112.0F)) / 6;
    }
    
    @NonNull
    @Override
    protected MemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MemberHolder(inflater.inflate(R.layout.binder_guild_detail_user, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull MemberHolder holder, @NonNull GuildMemberDto item) {
        Context c = holder.itemView.getContext();
        holder.member = item;
        String showName = item.nickName;
        // Example: "abcdef" becomes "abc..". Names of three characters or fewer, and empty or null
        // names, are shown unchanged.
        if (!TextUtils.isEmpty(showName) && showName.length() > 3) {
            showName = StringUtils2.formatWith("%s..", showName.substring(0, 3));
        }
        holder.nameText.setText(showName);
        // A null imageUrl marks the invite placeholder; onClick uses the same test to decide what
        // a tap does.
        if (item.imageUrl != null) {
            GlideImageLoader2.loadObject(c, holder.avatarImage, item.imageUrl);
        } else {
            if (callback != null) {
                holder.nameText.setText("邀请");
            }
            GlideImageLoader2.loadResource(c, holder.avatarImage, R.drawable.icon_group_manager_add_disable);
        }
        // Visibility is reset before the role test because a recycled holder may still be GONE
        // from an earlier item.
        holder.tagImage.setVisibility(View.VISIBLE);
        if (item.role == 1) {
            holder.tagImage.setImageResource(R.drawable.pic_guild_keeper);
        }
        else {
            holder.tagImage.setVisibility(View.GONE);
        }
        UserTypeUtils.setAuthImage(item.authenticationImage, holder.authImage);
    }
    
    public class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarImage;
        ImageView tagImage;
        ImageView authImage;
        TextView nameText;
        GuildMemberDto member;
        
        MemberHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.imageMemberIcon);
            tagImage = itemView.findViewById(R.id.imageTag);
            authImage = itemView.findViewById(R.id.imageAuth);
            nameText = itemView.findViewById(R.id.imageMemberName);
            avatarImage.setOnClickListener(this);
            ViewGroup.LayoutParams lp = avatarImage.getLayoutParams();
            lp.width = avatarSize;
            lp.height = avatarSize;
        }
        
        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v))return;
            // member is set in bind, so this reflects the item currently shown in the holder.
            if (member.imageUrl != null) {
                if (callback != null) {
                    callback.showUserHomepage(member.userUuid);
                }
            } else {
                if (callback != null) {
                    callback.inviteUser();
                }
            }
        }
    }
}
