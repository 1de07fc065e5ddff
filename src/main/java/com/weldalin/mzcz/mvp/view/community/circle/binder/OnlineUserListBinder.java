/*
 * Binds one row of an online-user list. The row shows an avatar, a gender icon, a follow or friend
 * button, the nickname with user-type decoration, a level image and a heat level. It also shows an
 * optional M number line, a user-type icon and an auth icon. Only the avatar and the action button
 * take taps, and both go to the same listener with the adapter position once they pass a
 * fast-click check.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.circle.OnlineUserListVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.FollowButtonUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.HeatViewUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class OnlineUserListBinder extends ItemViewBinder<OnlineUserListVo, OnlineUserListBinder.OnlineUserListViewHolder> {

    private SimpleItemClickListener listener;

    public OnlineUserListBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OnlineUserListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new OnlineUserListViewHolder(inflater.inflate(R.layout.binder_circle_online_data_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineUserListViewHolder holder, @NonNull OnlineUserListVo item) {
        GlideImageLoader2.loadObject(holder.itemView.getContext(), holder.avatarImage, item.imageUrl);
        // Made visible first because sex 2 hides it, and the holder may be reused for a row that
        // shows it.
        holder.genderImage.setVisibility(View.VISIBLE);
        // Sex 0 selects the icon and 1 clears the selection; any value outside 0 to 2 leaves the
        // selected state from an earlier bind.
        switch (item.sex) {
            case 0:
                holder.genderImage.setSelected(true);
                break;
            case 1:
                holder.genderImage.setSelected(false);
                break;
            case 2:
                holder.genderImage.setVisibility(View.GONE);
                break;
        }
        FollowButtonUtils.applyFollowAndFriendStatus(holder.actionButton, item.focusUserStatus, item.addStatus);
        // 身份
        UserTypeUtils.setUserTypeText(item.userType, holder.nicknameText, item.nickName);
        // Only names longer than eight characters are cut, to their first six plus "...". A
        // nine-character name shows six characters and the dots, while names of seven or eight
        // characters are shown whole.
        if(!TextUtils.isEmpty(item.nickName) && item.nickName.length() > 8){
            holder.nicknameText.setText(StringUtils2.formatWith("%s...",item.nickName.substring(0,6)));
        }else{
            holder.nicknameText.setText(item.nickName);
        }
        // 设置等级
        GlideImageLoader2.loadImage(holder.levelImage.getContext(), holder.levelImage, item.levelImage);
        // 热度
        HeatViewUtils.setHeatLevel(item.userHotNum, holder.hotValueText, false);
        // The M number line appears only for a non-empty mzOpenId and is hidden when it is null or
        // empty.
        if(!TextUtils.isEmpty(item.mzOpenId)){
            holder.mzNoText.setText(StringUtils2.formatWith("M号:%s",item.mzOpenId));
            holder.mzNoText.setVisibility(View.VISIBLE);
        }else{
            holder.mzNoText.setVisibility(View.GONE);
        }

        UserTypeUtils.setUserTypeIcon(item.userType, holder.userTypeImage);

        UserTypeUtils.setAuthIcon(item.authenticationImage, holder.authImage);
    }

    /**
     * Looks up the row's views once per inflated layout and routes taps on the avatar and the
     * action button.
     */
    public class OnlineUserListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatarImage;
        ImageView genderImage;
        ImageView authImage;
        TextView nicknameText;
        private TextView mzNoText;
        private ImageView userTypeImage;
        private ImageView levelImage;
        TextView hotValueText;
        TextView actionButton;
        OnlineUserListVo user;

        OnlineUserListViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar);
            genderImage = itemView.findViewById(R.id.gender);
            authImage = itemView.findViewById(R.id.imageAuth);
            nicknameText = itemView.findViewById(R.id.nickname);
            mzNoText = itemView.findViewById(R.id.textMzNo);
            userTypeImage = itemView.findViewById(R.id.imageUserType);
            levelImage =itemView.findViewById(R.id.imageLevel);
            hotValueText = itemView.findViewById(R.id.textUserHotValue);
            actionButton= itemView.findViewById(R.id.action);
            actionButton.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap that ViewUtils2.isFastClick flags is dropped before it reaches the listener.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // The listener tells the button from the avatar by v.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
