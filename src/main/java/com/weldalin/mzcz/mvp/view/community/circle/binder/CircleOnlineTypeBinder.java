/*
 * Binds a card for one kind of online activity, showing a type name, a compact count of people
 * online, a row of stacked avatars, and an icon, right-hand picture and background chosen by
 * item.typeTag. Each typeTag from 0 to 3 picks its own set of three resources. Any other value
 * sets none, so a recycled holder keeps what the previous item set. Only the last item in the
 * adapter gets a nonzero final margin argument, and taps on the card's container go to the
 * listener with the adapter position.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.circle.CircleOnlineTypeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.OnlineUserListVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CircleOnlineTypeBinder extends ItemViewBinder<CircleOnlineTypeItemVo, CircleOnlineTypeBinder.CircleOnlineTypeViewHolder> {

    private final ItemClickListener listener;

    /**
     * Avatars here are 30dp squares with 1dp padding, converted to pixels once when the binder is
     * built.
     */
    private int avatarSize = DisplayUtils.dpToPx(30.0f);

    private int avatarPadding = DisplayUtils.dpToPx(1.0f);

    public CircleOnlineTypeBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CircleOnlineTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleOnlineTypeViewHolder(inflater.inflate(R.layout.binder_circle_online_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleOnlineTypeViewHolder holder, @NonNull CircleOnlineTypeItemVo item) {
        // getPosition gives this holder's index in the adapter, and pos + 1 equal to the item
        // count marks the last row: with 5 items, the row at index 4.
        int pos = getPosition(holder);
        if(getAdapter().getItemCount() == pos + 1){
            ViewUtils.setMargins2(holder.itemView,12,12,0,12);
        }else{
            ViewUtils.setMargins2(holder.itemView,12,12,0,0);
        }
        bindUserAvatars(item.userList, holder);
        holder.typeNameText.setText(item.typeName);
        StringUtils2.setCompactCountText(item.onLinePeopleNum, holder.peopleNumText);
        switch (item.typeTag){
            case 0:
                holder.iconImage.setImageResource(R.drawable.icon_online_like);
                holder.rightIconImage.setImageResource(R.drawable.pic_bg_online_like);
                holder.containerLayout.setBackgroundResource(R.drawable.shape_radius8dp_left_bg_like);
                break;
            case 1:
                holder.iconImage.setImageResource(R.drawable.icon_online_comment);
                holder.rightIconImage.setImageResource(R.drawable.pic_bg_online_comment);
                holder.containerLayout.setBackgroundResource(R.drawable.shape_radius8dp_left_bg_comment);
                break;
            case 2:
                holder.iconImage.setImageResource(R.drawable.icon_online_article);
                holder.rightIconImage.setImageResource(R.drawable.pic_bg_online_article);
                holder.containerLayout.setBackgroundResource(R.drawable.shape_radius8dp_left_bg_article);
                break;
            case 3:
                holder.iconImage.setImageResource(R.drawable.icon_online_view);
                holder.rightIconImage.setImageResource(R.drawable.pic_bg_online_view);
                holder.containerLayout.setBackgroundResource(R.drawable.shape_radius8dp_left_bg_browse);
                break;
        }
    }

    /**
     * Rebuilds the avatar row from item.userList after removing the views the holder showed for an
     * earlier item. The loop runs from the last user down to the first, so index 0 is added last.
     * A RelativeLayout draws later children on top, so the first user's avatar sits above the
     * others where they overlap. The list must be non-null, since its size is read first.
     */
    private void bindUserAvatars(List<OnlineUserListVo> users, @NonNull CircleOnlineTypeViewHolder holder) {
        holder.headContainer.removeAllViews();
        Context context = holder.headContainer.getContext();
        for (int i = users.size()-1; i >= 0; i--) {
            OnlineUserListVo user = users.get(i);
            ImageView image = new ImageView(context);
            image.setId(R.id.circleOnlinePeopleHead);
            image.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding);
            image.setBackground(ResourceUtils.getDrawable(R.drawable.shape_circle_white));
            GlideImageLoader2.loadObject(context, image, user.imageUrl);
            // The user at index 8, the ninth, gets the more-people picture in place of a face and
            // a transparent background in place of the white circle.
            if (i == 8) {
                GlideImageLoader2.loadObject(context, image, Integer.valueOf(R.drawable.pic_more_online_people));
                image.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            } else {
                GlideImageLoader2.loadObject(context, image, user.imageUrl);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            if (i == 0) {
                // The first avatar sits flush at the container's left edge.
                params.setMargins(0,0,0, 0);
            } else {
                // Offsets are scaled by index rather than accumulated. With 30dp avatars, user 1
                // starts 24dp in and user 2 starts 48dp in, each overlapping its neighbour by 6dp.
                params.setMargins((avatarSize - DisplayUtils.dpToPx(6.0f))*i, 0, 0, 0);
            }
            holder.headContainer.addView(image, params);
        }
    }

    /**
     * Finds the card's views once per inflated layout; only the container takes clicks.
     */
    class CircleOnlineTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView typeNameText;
        private final TextView peopleNumText;
        private final ImageView iconImage;
        private final ImageView rightIconImage;
        private final ConstraintLayout containerLayout;
        private final RelativeLayout headContainer;

        public CircleOnlineTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            peopleNumText = itemView.findViewById(R.id.textPeopleNum);
            typeNameText = itemView.findViewById(R.id.textTypeName);
            iconImage = itemView.findViewById(R.id.imageIcon);
            rightIconImage = itemView.findViewById(R.id.imageRightIcon);
            containerLayout = itemView.findViewById(R.id.constraintLayout);
            headContainer = itemView.findViewById(R.id.relativeOnlineHead);
            containerLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position alone identifies the card; the two trailing arguments are
            // always 0 here.
            listener.onItemClick(v, getAdapterPosition(),0,0);
        }
    }
}
