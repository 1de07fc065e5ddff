/*
 * Shows one friend per row. Each row has the avatar, the verified and user-type icons, a nickname
 * styled by user type, an mz value and the signature. Binding stores the friend on the holder.
 * Tapping the row opens a one-to-one chat with that friend's uid. The mz value is written through
 * updateMz, which reads the same stored friend. Because of that, it can only run after a bind.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.data.bean.vo.FriendVo;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 好友列表
 */
public class FriendBinder extends ItemViewBinder<FriendVo, FriendBinder.FriendViewHolder> {

    public class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The friend bound last. Both updateMz and the click handler read it, so a bind must come
         * before either one.
         */
        FriendVo friend;

        ImageView avatarView;
        ImageView verifiedIcon;
        ImageView typeIcon;
        TextView nicknameView;
        TextView mzView;
        TextView signatureView;

        FriendViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            verifiedIcon = itemView.findViewById(R.id.userV);
            typeIcon = itemView.findViewById(R.id.userType);
            nicknameView = itemView.findViewById(R.id.nickname);
            mzView = itemView.findViewById(R.id.mz);
            signatureView = itemView.findViewById(R.id.signature);
        }

        /**
         * Casts the friend to UserMeta to read mz. The cast throws ClassCastException if the bound
         * FriendVo is not a UserMeta.
         */
        void updateMz() {
            UserTypeUtils.setMzText(((UserMeta) friend).mz, mzView);
        }

        @Override
        public void onClick(View v) {
            // Taps that ViewUtils2.isFastClick flags are dropped, so no chat screen is opened for
            // them.
            if (ViewUtils2.isFastClick(v)) return;

            SingleChatActivity.start(itemView.getContext(), friend.uid);
        }
    }


    @NonNull
    @Override
    protected FriendViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendViewHolder(inflater.inflate(R.layout.binder_friend, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendViewHolder holder, @NonNull FriendVo item) {
        holder.friend = item;

        GlideImageLoader2.loadObject(holder.itemView.getContext(), holder.avatarView, item.avatar);
        UserTypeUtils.setUserVIcon(item.userVImage, holder.verifiedIcon);
        UserTypeUtils.setUserTypeIcon(item.userType, holder.typeIcon);
        // The nickname is written through UserTypeUtils together with the user type, which styles
        // the name by type. The name itself comes from item.named().
        UserTypeUtils.setUserTypeText(item.userType, holder.nicknameView, item.named());
        // Must run after holder.friend is set above, because updateMz reads the stored friend.
        holder.updateMz();
        holder.signatureView.setText(item.signature);
    }
}
