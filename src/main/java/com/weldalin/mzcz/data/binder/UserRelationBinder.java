/*
 * Binds a user row in a relationship list: avatar, a nickname styled by user type, an optional M
 * number, type and authentication icons, a follow/friend action button, and a hint line beneath
 * it. The button and the hint both come from followStatus and addStatus through FollowButtonUtils.
 * Taps on the button or the avatar are sent to a SimpleItemClickListener with the tapped view and
 * the row position, so the listener tells the two apart by the view.
 */
package com.weldalin.mzcz.data.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.UserRelationVo;
import com.weldalin.mzcz.data.bean.vo.UserSearchVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.FollowButtonUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 用户关系 item
 */
public class UserRelationBinder extends ItemViewBinder<UserRelationVo, UserRelationBinder.UserRelationHolder> {
    private SimpleItemClickListener listener;

    public UserRelationBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public UserRelationHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new UserRelationHolder(inflater.inflate(R.layout.binder_user_relation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserRelationHolder holder, @NonNull UserRelationVo item) {
        GlideImageLoader2.loadObject(holder.itemView.getContext(), holder.avatarView, item.avatar);
        FollowButtonUtils.applyFollowAndFriendStatus(holder.actionView, item.followStatus, item.addStatus);

        // 底部状态条
        FollowButtonUtils.applyVerifyHint(holder.friendStatusView, item.followStatus, item.addStatus);
        // 用户类型
        UserTypeUtils.setNicknameWithType(item.userType, holder.nicknameView, item.nickname);
        // The M number line is shown or hidden on every bind, so a recycled row never keeps
        // another user's number; an empty or null mz hides it.
        if (!TextUtils.isEmpty(item.mz)) {
            holder.mzNoView.setText(StringUtils2.formatWith("M号:%s", item.mz));
            holder.mzNoView.setVisibility(View.VISIBLE);
        } else {
            holder.mzNoView.setVisibility(View.GONE);
        }
        UserTypeUtils.setUserTypeIcon(item.userType, holder.userTypeView);
        UserTypeUtils.setAuthIcon(item.authenticationImage, holder.authView);
    }

    public class UserRelationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;
        TextView nicknameView;
        TextView actionView;
        ImageView authView;
        UserSearchVo item;
        private TextView mzNoView;
        private ImageView userTypeView;
        private TextView friendStatusView;

        UserRelationHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            authView = itemView.findViewById(R.id.imageAuth);
            nicknameView = itemView.findViewById(R.id.nickname);
            actionView = itemView.findViewById(R.id.action);
            mzNoView = itemView.findViewById(R.id.textMzNo);
            userTypeView = itemView.findViewById(R.id.imageUserType);
            friendStatusView = itemView.findViewById(R.id.textFriendStatus);

            // Only the action button and the avatar get this holder as their click listener.
            actionView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap that isFastClick flags is dropped. Otherwise getAdapterPosition is passed on
            // as is, and RecyclerView reports it as NO_POSITION (-1) while the row's position is
            // waiting on a pending update.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
