/*
 * Binds one user cell in the five-column user grid: avatar, a name shortened to five characters,
 * and an authentication badge. The cell at inner position 4 shows a more label and icon instead of
 * the name and badge. The outer section position comes in through the package-private constructor,
 * so only code in this package can create this binder. Clicks go to the ItemClickListener shared
 * with the other search binders.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchUserItemVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One cell of the user grid. Its click reports the section position given at construction first,
 * then getAdapterPosition().
 */
public class SearchUserItemBinder extends ItemViewBinder<HomeSearchUserItemVo, SearchUserItemBinder.SearchUserItemHolder> {

    private final ItemClickListener listener;
    /**
     * Outer section position, fixed when SearchAllUserBinder bound the section.
     */
    private final int position;

    SearchUserItemBinder(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @NonNull
    @Override
    protected SearchUserItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchUserItemHolder(inflater.inflate(R.layout.binder_home_search_user_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchUserItemHolder holder, @NonNull HomeSearchUserItemVo item) {
        // The avatar is loaded for every cell, including the more cell.
        GlideImageLoader2.loadObject(holder.avatar.getContext(), holder.avatar, item.imageUrl);
        // the fifth cell is shown as the "more" entry
        if (getPosition(holder) == 4) {
            // The name is replaced and the badge hidden here; the else branch undoes both, because
            // holders are recycled.
            holder.nameView.setText("更多");
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.authBadge.setVisibility(View.GONE);
        } else {
            // Both views are set explicitly because a recycled holder may last have been the more
            // cell.
            holder.moreIcon.setVisibility(View.GONE);
            holder.authBadge.setVisibility(View.VISIBLE);
            // Names longer than five characters are cut to their first five plus "...", e.g.
            // "abcdefgh" becomes "abcde...". A name of exactly five characters shows whole, and a
            // null or empty name is set as is.
            if (!TextUtils.isEmpty(item.nickName) && item.nickName.length() > 5){
                holder.nameView.setText(StringUtils2.formatWith("%s...",item.nickName.substring(0, 5)));
            }else {
                holder.nameView.setText(item.nickName);
            }
            UserTypeUtils.setAuthImage(item.authenticationImage,holder.authBadge);
        }
    }

    class SearchUserItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView avatar;
        private final ImageView authBadge;
        private final TextView nameView;
        private final ImageView moreIcon;
        private final RelativeLayout itemLayout;

        public SearchUserItemHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.imageUserHead);
            authBadge = itemView.findViewById(R.id.imageAuth);
            nameView = itemView.findViewById(R.id.textUserName);
            moreIcon = itemView.findViewById(R.id.imageMore);
            itemLayout = itemView.findViewById(R.id.relativeSearchAllUser);
            // Only the relativeSearchAllUser area is the click target.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is read at tap time, so a tap on the more cell arrives with
            // inner position 4, just like any other cell at that index.
            listener.onItemClick(v, position, getAdapterPosition(), 0);
        }
    }
}
