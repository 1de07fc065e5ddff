/*
 * Binds one user search result into a binder_user_list row: follow and friend button state, verify
 * hint, nickname cut to six characters, optional M number, user-type and authentication icons, and
 * avatar. Clicks on the action text or the avatar pass a fast-click filter first. They then go to
 * the shared SimpleItemClickListener with the clicked view and the adapter position, so the owner
 * looks up the item itself.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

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
import com.weldalin.mzcz.data.bean.vo.UserSearchVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.FollowButtonUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class UserSearchBinder extends ItemViewBinder<UserSearchVo, UserSearchBinder.UserViewHolder> {

    /**
     * One listener is shared by every holder this binder creates. The inner holder reaches it
     * through the outer instance.
     */
    private SimpleItemClickListener listener;

    public UserSearchBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new UserViewHolder(inflater.inflate(R.layout.binder_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserSearchBinder.UserViewHolder holder, @NonNull UserSearchVo item) {
        final Context context = holder.itemView.getContext();
        // The holder keeps the bound item, but onClick reports only the view and the position.
        holder.user = item;
        FollowButtonUtils.applyFollowAndFriendStatus(holder.actionText, item.followStatus, item.addStatus);
        FollowButtonUtils.applyVerifyHint(holder.friendStatusText, item.followStatus, item.addStatus);
        String nicknameNew = item.nickname;
        // Nicknames longer than six characters are cut, so "abcdefgh" becomes "abcdef...". Null,
        // empty or shorter names pass through unchanged to setUserTypeName.
        if (!TextUtils.isEmpty(item.nickname) && item.nickname.length() > 6) {
            nicknameNew = StringUtils2.formatWith("%s...", item.nickname.substring(0, 6));
        }
        UserTypeUtils.setUserTypeName(item.userType, holder.nicknameText, nicknameNew);
        if (!TextUtils.isEmpty(item.mz)) {
            holder.mzNoText.setText(StringUtils2.formatWith("M号:%s", item.mz));
            holder.mzNoText.setVisibility(View.VISIBLE);
        } else {
            // Holders are recycled, so hiding the view explicitly stops a row without an M number
            // from showing the previous row's number.
            holder.mzNoText.setVisibility(View.GONE);
        }
        UserTypeUtils.setUserTypeIcon(item.userType, holder.userTypeImage);
        GlideImageLoader2.loadObject(context, holder.avatarImage, item.avatar);
        UserTypeUtils.setAuthenticationIcon(item.authenticationImage,holder.authImage);
    }

    /**
     * This is an inner, non-static class so onClick can reach the binder's listener field.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatarImage;
        TextView nicknameText;
        TextView friendStatusText;
        TextView actionText;
        private TextView mzNoText;
        private ImageView userTypeImage;

        ImageView authImage;
        UserSearchVo user;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar);
            authImage = itemView.findViewById(R.id.imageAuth);
            nicknameText = itemView.findViewById(R.id.nickname);
            friendStatusText = itemView.findViewById(R.id.textFriendStatus);
            actionText = itemView.findViewById(R.id.action);
            mzNoText = itemView.findViewById(R.id.textMzNo);
            userTypeImage = itemView.findViewById(R.id.imageUserType);
            actionText.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps on the same view are dropped before the listener is called.
            if (ViewUtils2.isFastClick(v)) return;

            // Passing v lets the listener tell a tap on the action button from a tap on the
            // avatar.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
