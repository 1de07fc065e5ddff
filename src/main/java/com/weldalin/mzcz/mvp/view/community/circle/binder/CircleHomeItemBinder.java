/*
 * Binds one circle card in a category's horizontal list. Status 1 shows a sharp cover, the heat
 * count, the online count and up to three overlapping member avatars. Any other status shows a
 * blurred cover and the closed label, and hides those fields. Margins depend on the card's place
 * in the list. A tap on the card reports the parent row position, fixed at construction, and the
 * card's adapter position.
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
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleOnlineUserItemVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.RoundImageView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CircleHomeItemBinder extends ItemViewBinder<CircleHomeItemVo, CircleHomeItemBinder.CircleHomeItemHolder> {
    private final ItemClickListener clickListener;
    /**
     * Set by CircleHomeBinder from the row's position at the time the binder was created.
     */
    private final int parentPosition;
    /**
     * Computed once per binder in pixels and shared by every avatar it draws.
     */
    private final int avatarSize = DisplayUtils.dpToPx(22);
    private final int avatarBorder = DisplayUtils.dpToPx(1);

    public CircleHomeItemBinder(ItemClickListener clickListener, int parentPosition) {
        this.clickListener = clickListener;
        this.parentPosition = parentPosition;
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleHomeItemHolder holder, @NonNull CircleHomeItemVo vo) {
        holder.nameText.setText(vo.tagName);
        // The selected state follows the open status so the layout can style the name differently.
        holder.nameText.setSelected(vo.status == 1);
        if (vo.status == 1) {
            GlideImageLoader2.loadPicture(holder.coverImage.getContext(), holder.coverImage, vo.circleUrl);
            StringUtils2.setCompactCount(vo.readCount, holder.hotValueText);
            holder.hotValueText.setVisibility(View.VISIBLE);
            holder.onlineText.setText(StringUtils2.formatWith("%s人在线", StringUtils2.formatCompactCount(vo.onlineUserCount)));
            holder.onlineText.setVisibility(View.VISIBLE);
            holder.onlineTag.setVisibility(View.VISIBLE);
            holder.closeStatusText.setVisibility(View.GONE);
            // The open branch always redraws the avatar strip. The closed branch passes null,
            // which hides the strip, so a recycled card never keeps avatars from an earlier open
            // circle.
            showOnlineUsers(vo.userInfoList, holder);
        } else {
            GlideImageLoader2.loadBlurred(holder.coverImage.getContext(), holder.coverImage, vo.circleUrl);
            holder.hotValueText.setVisibility(View.GONE);
            holder.onlineText.setVisibility(View.GONE);
            holder.onlineTag.setVisibility(View.GONE);
            holder.closeStatusText.setVisibility(View.VISIBLE);
            showOnlineUsers(null, holder);
        }

        // Only the last card gets a right margin. A one-item list matches this branch because 1 ==
        // 0 + 1.
        if (getAdapter().getItemCount() == getPosition(holder) + 1) {
            // 最后1个
            ViewUtils.setMargins2(holder.container, 16, 0, 16, 0);
        } else {
            ViewUtils.setMargins2(holder.container, 16, 0, 0, 0);
        }
    }

    private void showOnlineUsers(List<CircleOnlineUserItemVo> users, CircleHomeItemHolder holder) {
        // Handles both null and an empty list by hiding the strip.
        if (CollectionUtils.isCollectionEmpty(users)) {
            ViewUtils.hide(holder.headerLayout);
            return;
        }

        // At most three avatars are drawn; a list of five shows the first three.
        if (users.size() > 3) {
            users = users.subList(0, 3);
        }

        ViewUtils.show(holder.headerLayout);
        // Old avatars are cleared first so a rebind does not stack them on top of the previous
        // ones.
        holder.headerLayout.removeAllViews();
        Context context = holder.headerLayout.getContext();
        // Running left offset in pixels; the first avatar stays at 0.
        int margin = 0;
        for (int index = 0; index < users.size(); index++) {
            ImageView imageView = new ImageView(context);
            imageView.setId(R.id.circleOnlinePeopleHead);
            // Padding of one avatarBorder lets the white circle background show as a ring around
            // each image.
            imageView.setPadding(avatarBorder, avatarBorder, avatarBorder, avatarBorder);
            imageView.setBackground(ResourceUtils.getDrawable(R.drawable.shape_circle_white));
            GlideImageLoader2.loadObject(context, imageView, users.get(index).imageUrl);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            // Each later avatar moves right by avatarSize minus 6dp, so neighbours overlap by 6dp.
            // With 22dp avatars the left margins are 0, 16dp and 32dp. Views added later draw on
            // top.
            if (index != 0) {
                margin += avatarSize - DisplayUtils.dpToPx(6);
                layoutParams.setMargins(margin, 0, 0, 0);
            }
            holder.headerLayout.addView(imageView, layoutParams);
        }
    }

    @NonNull
    @Override
    protected CircleHomeItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleHomeItemHolder(inflater.inflate(R.layout.binder_circle_home_item, parent, false));
    }

    class CircleHomeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ConstraintLayout container;
        private final RoundImageView coverImage;
        private final RelativeLayout headerLayout;
        private final TextView nameText, hotValueText, onlineText, closeStatusText;
        private final View onlineTag;

        public CircleHomeItemHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.imageCircleCover);
            nameText   = itemView.findViewById(R.id.textCircleName);
            hotValueText = itemView.findViewById(R.id.textCircleHotValue);
            onlineText = itemView.findViewById(R.id.textCircleOnlinePeople);
            container  = itemView.findViewById(R.id.constraintSearchCircleitemView);
            headerLayout = itemView.findViewById(R.id.relativeCircleHead);
            closeStatusText = itemView.findViewById(R.id.textCloseStatus);
            onlineTag = itemView.findViewById(R.id.viewOnlineTag);

            // Only the container is clickable.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The fourth argument is always 0 here.
            clickListener.onItemClick(v, parentPosition, getAdapterPosition(), 0);
        }
    }
}
