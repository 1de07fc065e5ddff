/*
 * Draws friend info cards and supports partial refresh. A full bind calls every bindXxx helper,
 * while a bind with payloads redraws only the fields named in them. The holder keeps the bound
 * FriendCardVo so each helper can read it without parameters. The row's tag is set to the same
 * item so code that has only the view can reach the card. A row tap opens the friend's homepage by
 * uid.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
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
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.friend.FriendNames;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 提供 好友信息卡片 的绘制
 */
public class FriendCardBinder extends ItemViewBinder<FriendCardVo, FriendCardBinder.FriendCardViewHolder> {

    @NonNull
    @Override
    protected FriendCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendCardViewHolder(inflater.inflate(R.layout.binder_friend_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendCardViewHolder holder, @NonNull FriendCardVo item) {
        // card and the tag are both set before any helper runs, because every helper reads card.
        holder.card = item;
        holder.itemView.setTag(item);

        holder.bindMzLevel();
        holder.bindAvatar();
        holder.bindNickname();
        holder.bindUserType();
        holder.bindSignature();
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendCardViewHolder holder, @NonNull FriendCardVo item, @NonNull List<Object> payloads) {
        // No payloads means a full refresh, so every helper runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.card = item;
            holder.itemView.setTag(item);
            // Each payload must be a List of changed field names; other payload types are skipped.
            // For example, ["nickname", "avatar"] calls bindNickname, then bindAvatar.
            for (Object v : payloads) {
                if (v instanceof List) {
                    for (String field : ((List<String>) v)) {
                        switch (field) {
                            case "avatar": holder.bindAvatar(); break;
                            case "nickname":
                            // nickname and remark both feed the name from FriendNames.displayName,
                            // so a change to either one redraws it.
                            case "remark": holder.bindNickname(); break;
                            case "userType": holder.bindUserType(); break;
                            // Field names not listed here change nothing.
                            case "signature": holder.bindSignature(); break;
                        }
                    }
                }
            }
        }
    }

    class FriendCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;
        ImageView userVView;
        ImageView userTypeView;
        TextView nicknameView;
        TextView mzView;
        TextView signatureView;

        FriendCardVo card;

        FriendCardViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            avatarView = v.findViewById(R.id.avatar);
            userVView = v.findViewById(R.id.userV);
            userTypeView = v.findViewById(R.id.userType);
            nicknameView = v.findViewById(R.id.nickname);
            mzView = v.findViewById(R.id.mz);
            signatureView = v.findViewById(R.id.signature);
        }

        /**
         * 绘制头像
         */
        void bindAvatar() {
            Context context = itemView.getContext();
            GlideImageLoader2.loadObject(context, avatarView, card.avatar);
            // The userV badge is redrawn with the avatar, so an "avatar" payload refreshes both.
            UserTypeUtils.showUserIcon(card.userVImage, userVView);
        }

        /**
         * 绘制M值
         */
        void bindMzLevel() {
            UserTypeUtils.showMz(card.mz, mzView);
        }

        /**
         * 绘制昵称
         */
        void bindNickname() {
            UserTypeUtils.showNickname(card.userType, nicknameView, FriendNames.displayName(card));
        }

        /**
         * 绘制个性签名
         */
        void bindSignature() {
            signatureView.setText(card.signature);
        }

        /**
         * 绘制用户角色类型
         */
        void bindUserType() {
            UserTypeUtils.showUserIcon(((UserMeta) card).userType, userTypeView);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // card is replaced on every bind, so the uid is always that of the row currently
            // shown.
            HomepageActivity.start(itemView.getContext(), card.uid);
        }
    }
}
