/*
 * Binds blacklist entries into list rows: each row shows the blocked user's avatar, a nickname
 * shortened for display, and a user-type icon, and forwards clicks on either the row or its switch
 * to the listener given at construction, together with the row position. The view holder looks up
 * its views once when created, and onBindViewHolder fills them for whichever entry the list
 * assigns to that row.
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
import com.weldalin.mzcz.data.bean.dto.blacklist.BlackListDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 黑名单
 */
public class BlackListAdapter extends ItemViewBinder<BlackListDto, BlackListAdapter.BlackListViewHolder> {
    /**
     * Receives every click from every row; shared by all view holders.
     */
    private final SimpleItemClickListener listener;

    public BlackListAdapter(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BlackListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                     @NonNull ViewGroup parent) {
        return new BlackListViewHolder(inflater.inflate(R.layout.binder_black, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BlackListViewHolder holder, @NonNull BlackListDto item) {
        // Nicknames longer than six characters are cut to their first six plus an ellipsis, so
        // abcdefgh becomes abcdef...; a name of exactly six characters, an empty one or null
        // passes through unchanged.
        String finalName = !TextUtils.isEmpty(item.blackedNickname) && item.blackedNickname.length() > 6 ? StringUtils2.formatWith("%s...", item.blackedNickname.substring(0, 6)) : item.blackedNickname;

        // The user type is passed with the name and with the icon view, so each row's styling
        // follows item.userType.
        UserTypeUtils.setNickName(item.userType, holder.nickNameView, finalName);
        UserTypeUtils.setUserTypeIcon(item.userType, holder.userTypeView);

        GlideImageLoader2.loadObject(holder.avatarView.getContext(), holder.avatarView, item.imageUrl);
    }

    @Override
    protected void onBindViewHolder(@NonNull BlackListViewHolder holder, @NonNull BlackListDto item, @NonNull List<Object> payloads) {
        // Adds no payload handling of its own; the call goes straight to the superclass.
        super.onBindViewHolder(holder, item, payloads);
    }

    class BlackListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatarView;

        TextView nickNameView;

        ImageView userTypeView;

        public BlackListViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nickNameView = itemView.findViewById(R.id.nickName);
            userTypeView = itemView.findViewById(R.id.imageUserType);
            // The switch and the row both route to the same onClick; the listener tells them apart
            // by the view it receives.
            itemView.findViewById(R.id.switchBlack).setOnClickListener(this);
            itemView.findViewById(R.id.linearItem).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view together with the row position.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
