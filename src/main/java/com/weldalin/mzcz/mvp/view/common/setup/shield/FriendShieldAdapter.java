/*
 * Binds friend-shield entries into list rows: each row shows the user's avatar, a nickname
 * shortened for display, and a user-type icon, and forwards clicks on the row to the listener
 * given at construction, together with the row position. The view holder looks up its views once
 * when created, and onBindViewHolder fills them for whichever entry the list assigns to that row.
 */
package com.weldalin.mzcz.mvp.view.common.setup.shield;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.friend.FriendShieldDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 屏蔽好友
 */
public class FriendShieldAdapter extends ItemViewBinder<FriendShieldDto, FriendShieldAdapter.FriendShieldViewHolder> {
    /**
     * Receives every row click; shared by all view holders.
     */
    private final SimpleItemClickListener listener;

    public FriendShieldAdapter(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected FriendShieldViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                        @NonNull ViewGroup parent) {
        return new FriendShieldViewHolder(inflater.inflate(R.layout.binder_friends_shield, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendShieldViewHolder holder, @NonNull FriendShieldDto item) {
        // Nicknames longer than six characters are cut to their first six plus an ellipsis, so
        // abcdefgh becomes abcdef...; exactly six characters, empty or null pass through
        // unchanged.
        String finalName = !TextUtils.isEmpty(item.nickName) && item.nickName.length() > 6 ? StringUtils2.formatWith("%s...", item.nickName.substring(0, 6)) : item.nickName;

        // The user type is passed with the name and with the icon view, so each row's styling
        // follows item.userType.
        UserTypeUtils.setNickName(item.userType, holder.nickNameView, finalName);
        UserTypeUtils.setUserTypeIcon(item.userType, holder.userTypeView);

        GlideImageLoader2.loadObject(holder.avatarView.getContext(), holder.avatarView, item.imageUrl);
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendShieldViewHolder holder, @NonNull FriendShieldDto item, @NonNull List<Object> payloads) {
        // Adds no payload handling of its own; the call goes straight to the superclass.
        super.onBindViewHolder(holder, item, payloads);
    }

    class FriendShieldViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatarView;

        TextView nickNameView;

        ImageView userTypeView;

        private FriendShieldViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            // This layout names the view nickname in lower case, unlike the blacklist row's
            // nickName id.
            nickNameView = itemView.findViewById(R.id.nickname);
            userTypeView = itemView.findViewById(R.id.imageUserType);
            // Only the whole row is clickable here; there is no separate switch as in the
            // blacklist row.
            itemView.findViewById(R.id.linearItem).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view together with the row position.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
