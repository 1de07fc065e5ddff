/*
 * Binds one user in a horizontal strip, showing an avatar, an auth icon and a name cut to six
 * characters. The ninth item is drawn as a view-all entry with its own label, colour and picture
 * in place of the user. Outer margins depend on whether the item is first, last or in between. Two
 * constructors supply different click targets, and onClick uses whichever one was set.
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
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class OnlineUserItemBinder extends ItemViewBinder<OnlineUserListVo, OnlineUserItemBinder.OnlineUserItemViewHolder> {

    private ItemClickListener listener;
    private int position;
    private SimpleItemClickListener userListener;

    /**
     * Used by CircleOnlineUserBinder; position is the outer row index sent with each click.
     */
    OnlineUserItemBinder(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    /**
     * For lists that need only the item's own index; listener stays null here, so onClick falls
     * through to userListener.
     */
    public OnlineUserItemBinder(SimpleItemClickListener listener) {
        this.userListener = listener;
    }

    @NonNull
    @Override
    protected OnlineUserItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new OnlineUserItemViewHolder(inflater.inflate(R.layout.binder_circle_online_user_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull OnlineUserItemViewHolder holder, @NonNull OnlineUserListVo item) {
        int pos = getPosition(holder);
        // A single-item list matches pos == 0 first and gets the first-item margins.
        if (pos == 0) {
            ViewUtils.setMargins2(holder.itemView,12,0,9,0);
        }else if (getAdapter().getItemCount() == pos + 1) {
            ViewUtils.setMargins2(holder.itemView,9,0,12,0);
        }else {
            ViewUtils.setMargins2(holder.itemView,9,0,9,0);
        }
        holder.nameText.setText(item.nickName);
        // Example: "abcdefgh" (8 characters) shows as "abcdef..". Names of six or fewer characters
        // are shown as is, and null or empty names take the else path.
        if(!TextUtils.isEmpty(item.nickName) && item.nickName.length() > 6){
            holder.nameText.setText(StringUtils2.formatWith("%s..",item.nickName.substring(0,6)));
        }else{
            holder.nameText.setText(item.nickName);
        }
        UserTypeUtils.setAuthIcon(item.authenticationImage, holder.authImage);

        // Turns the zero-based index into a one-based count, so pos == 9 is the item at index 8.
        pos ++;
        if (pos == 9) {
            holder.nameText.setText("查看全部");
            // Both branches set the text colour and picture, because a recycled holder may have
            // shown the view-all entry before.
            holder.nameText.setTextColor(ResourceUtils.getColor(R.color.color_FFAFAB));
            // The drawable id is boxed as an Integer resource id rather than passed as an image
            // URL.
            GlideImageLoader2.loadObject(holder.headImage.getContext(), holder.headImage, Integer.valueOf(R.drawable.pic_view_online));
        } else {
            holder.nameText.setTextColor(ResourceUtils.getColor(R.color.color_98A2AB));
            GlideImageLoader2.loadObject(holder.headImage.getContext(), holder.headImage, item.imageUrl);
        }
    }

    class OnlineUserItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final ImageView headImage;
        private final ImageView authImage;
        private final TextView nameText;

        public OnlineUserItemViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.imageUserHead);
            authImage = itemView.findViewById(R.id.imageAuth);
            nameText = itemView.findViewById(R.id.textUserName);
            itemView.findViewById(R.id.relativeUser).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The ItemClickListener path sends the outer row position first and then this item's
            // adapter position.
            if (listener != null) {
                listener.onItemClick(v, position, getAdapterPosition(), 0);
            }else if (userListener != null) {
                userListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
