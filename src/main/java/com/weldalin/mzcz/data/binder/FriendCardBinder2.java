/*
 * Binds friend cards for a picker that runs in single-select or multi-select mode, as reported by
 * FriendSelectView.enableMulti(). The layout choice, the lookup of the selection icon and the
 * selection refresh all depend on that flag, so it must not change while holders created under the
 * other mode are still alive. Each bind fills mz, avatar, nickname, user type and signature from
 * the FriendCardVo. It then asks the select view whether the friend can be picked and whether it
 * is picked. Taps report position, uid and avatar back to the select view.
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
import com.weldalin.mzcz.data.bean.vo.FriendCardVo;
import com.weldalin.mzcz.mvp.view.community.friend.FriendSelectView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.friend.FriendNames;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 好友卡片绑定器（含单、多选）
 */
public class FriendCardBinder2 extends ItemViewBinder<FriendCardVo, FriendCardBinder2.FriendCardHolder> {

    private FriendSelectView selectView;

    public FriendCardBinder2(FriendSelectView selectView) {
        this.selectView = selectView;
    }

    @NonNull
    @Override
    protected FriendCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Only the multi-select layout carries the R.id.select icon, which is why the holder looks
        // the icon up only in multi mode.
        return new FriendCardHolder(inflater.inflate(
                selectView.enableMulti() ? R.layout.binder_friend_card_multi : R.layout.binder_friend_card,
                parent,
                false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendCardHolder holder, @NonNull FriendCardVo item) {
        holder.friend = item;
        // Tags the row view with its item, so the item can be read back from the view alone.
        holder.itemView.setTag(item);
        holder.bindMz();
        holder.loadAvatar();
        holder.bindNickname();
        holder.bindUserType();
        holder.bindSignature();
        holder.updateSelectState();
    }

    class FriendCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FriendCardVo friend;

        ImageView avatarView;
        ImageView userTypeView;
        TextView nicknameView;
        TextView mzView;
        TextView signatureView;
        ImageView selectIcon;

        FriendCardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            userTypeView = itemView.findViewById(R.id.userType);
            nicknameView = itemView.findViewById(R.id.nickname);
            mzView = itemView.findViewById(R.id.mz);
            signatureView = itemView.findViewById(R.id.signature);

            // In single-select mode selectIcon stays null. Every later use of it sits behind the
            // same enableMulti() check.
            if (selectView.enableMulti()) {
                selectIcon = itemView.findViewById(R.id.select);
            }
        }

        void loadAvatar() {
            GlideImageLoader2.loadObject(itemView.getContext(), avatarView, friend.avatar);
        }

        void bindMz() {
            UserTypeUtils.showMz(friend.mz, mzView);
        }

        void bindNickname() {
            UserTypeUtils.showNickname(friend.userType, nicknameView, FriendNames.displayName(friend));
        }

        /**
         * In multi mode only: a friend that isEnable rejects gets a disabled row and an icon that
         * is disabled and unselected. Otherwise the row is enabled and the icon shows
         * isSelect(uid). Single mode leaves the row's enabled state untouched.
         */
        void updateSelectState() {
            if (selectView.enableMulti()) {
                // The check runs on every bind, so a recycled row that was disabled for one friend
                // is enabled again for the next.
                boolean enable = selectView.isEnable(friend.uid);
                if (enable) {
                    itemView.setEnabled(true);
                    selectIcon.setEnabled(true);
                    selectIcon.setSelected(selectView.isSelect(friend.uid));
                } else {
                    itemView.setEnabled(false);
                    selectIcon.setEnabled(false);
                    selectIcon.setSelected(false);
                }
            }
        }

        void bindSignature() {
            // Sets the signature text as it is, with no fallback for an empty value.
            signatureView.setText(friend.signature);
        }

        void bindUserType() {
            UserTypeUtils.showUserType(((UserMeta) friend).userType, userTypeView);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() is passed as it is, so a tap during a layout change can report
            // RecyclerView.NO_POSITION (-1). Rows disabled in updateSelectState never reach this
            // method, because a disabled view does not fire its click listener.
            if (selectView != null) {
                selectView.selectFriend(getAdapterPosition(), friend.uid, friend.avatar);
            }
        }
    }
    
}
