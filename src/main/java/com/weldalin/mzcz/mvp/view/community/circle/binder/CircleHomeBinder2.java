/*
 * Binds one circle card in a list. The card's look depends on item.status. A value of 1 shows the
 * normal cover with the hot count, member count, mask and up to three overlapping online-user
 * avatars. Any other value shows a blurred cover, greys the intro and shows the closed label
 * instead. The action button's text follows item.facusStatus and the joinMode flag set through
 * setJoinMode, and taps on the card body or the button both reach the one ItemClickListener with
 * the adapter position.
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

public class CircleHomeBinder2 extends ItemViewBinder<CircleHomeItemVo, CircleHomeBinder2.CircleHomeViewHolder> {

    /**
     * Only its difference from zero matters: setJoinMode stores it, and onBindViewHolder treats
     * any nonzero joinMode as the joined-label mode.
     */
    public static final int MODE_JOINED = 0x3B9;

    private ItemClickListener listener;
    /**
     * Starts at 0, which gives a joined circle the first of its two labels; nothing sets it back
     * to 0 after setJoinMode, so the mode is fixed once switched.
     */
    private int joinMode = 0;

    /**
     * Pixel sizes are computed once here and reused by every bind: avatarSize is the 22dp square
     * for each avatar and avatarPadding the 1dp inset inside its white circle background.
     */
    private int avatarSize;
    private int avatarPadding;

    public CircleHomeBinder2(ItemClickListener listener) {
        this.listener = listener;

        avatarSize = DisplayUtils.dpToPx(22.0f);
        avatarPadding = DisplayUtils.dpToPx(1.0f);
    }

    /**
     * Affects later binds only; rows already on screen keep their label until they are rebound.
     */
    public void setJoinMode() {
        joinMode = MODE_JOINED;
    }

    @NonNull
    @Override
    protected CircleHomeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleHomeViewHolder(inflater.inflate(R.layout.binder_circle_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleHomeViewHolder holder, @NonNull CircleHomeItemVo item) {
        holder.nameText.setText(item.tagName);
        // Selected only for an active circle (status 1), the same test that picks the branch
        // below.
        holder.nameText.setSelected(item.status == 1);

        holder.introText.setText(item.introduction);

        // Every view toggled in one branch is also set in the other, because a recycled holder
        // still carries the last item's visibility and colours.
        if (item.status == 1) {
            // Load image
            GlideImageLoader2.loadPicture(holder.coverImage.getContext(), holder.coverImage, item.circleUrl);
            // Set hot value
            StringUtils2.setCompactCount(item.readCount, holder.hotValueText);
            holder.hotValueText.setVisibility(View.VISIBLE);
            // Set member
            holder.memberText.setText(StringUtils2.formatWith("圈内共有%s名成员", StringUtils2.formatCompactCount(item.focusNum)));
            holder.memberText.setVisibility(View.VISIBLE);
            // Set mask
            holder.maskView.setVisibility(View.VISIBLE);
            // Set apply status
            holder.applyStatusText.setVisibility(View.VISIBLE);
            holder.closedStatusText.setVisibility(View.GONE);
            // Set head
            bindOnlineUsers(item.userInfoList, holder);
            holder.introText.setTextColor(ResourceUtils.getColor(R.color.color_5a6671));
        } else {
            // Load image
            GlideImageLoader2.loadBlurred(holder.coverImage.getContext(), holder.coverImage, item.circleUrl);
            // Set hot value
            holder.hotValueText.setVisibility(View.GONE);
            // Set member
            holder.memberText.setVisibility(View.GONE);
            // Set mask
            holder.maskView.setVisibility(View.GONE);
            // Set apply status
            holder.closedStatusText.setVisibility(View.VISIBLE);
            holder.introText.setTextColor(ResourceUtils.getColor(R.color.grey_B0));
            // Set head
            bindOnlineUsers(null, holder);
        }

        // Set action button
        holder.applyStatusText.setSelected(item.facusStatus);
        // Reset to visible first because the last case below hides it, and the holder may later
        // serve a row that needs the button.
        holder.applyStatusText.setVisibility(View.VISIBLE);
        // Joined circles show one of two labels chosen by joinMode; unjoined circles get the join
        // label only when active, and an unjoined inactive circle has no button at all.
        if (item.facusStatus) {
            if (joinMode == 0) {
                holder.applyStatusText.setText("退出");
            } else {
                holder.applyStatusText.setText("已加入");
            }
        } else {
            if (item.status == 1) {
                holder.applyStatusText.setText("加入");
            } else {
                holder.applyStatusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws up to three avatars in avatarContainer, each shifted right so that it overlaps the one
     * before. A null or empty list hides the container and returns before touching its children.
     */
    private void bindOnlineUsers(List<CircleOnlineUserItemVo> users, @NonNull CircleHomeViewHolder holder) {
        if (CollectionUtils.isCollectionEmpty(users)) {
            ViewUtils.hide(holder.avatarContainer);
            return;
        }
        // Example: a list of five users is cut to its first three.
        if (users.size() > 3) {
            users = users.subList(0, 3);
        }

        ViewUtils.show(holder.avatarContainer);

        // Clears the avatars this recycled holder showed for an earlier item before adding new
        // ones.
        holder.avatarContainer.removeAllViews();
        Context context = holder.avatarContainer.getContext();

        int margin = 0;
        for (int i = 0; i < users.size(); i++) {
            ImageView image = new ImageView(context);
            image.setId(R.id.circleOnlinePeopleHead);
            image.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding);
            image.setBackground(ResourceUtils.getDrawable(R.drawable.shape_circle_white));
            GlideImageLoader2.loadObject(context, image, users.get(i).imageUrl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            if (i != 0) {
                // The margin accumulates. With 22dp avatars, the second starts about 16dp from the
                // left and the third about 32dp, so each covers 6dp of its neighbour, while the
                // first keeps margin 0.
                margin += avatarSize - DisplayUtils.dpToPx(6.0f);
                params.setMargins(margin, 0, 0, 0);
            }
            holder.avatarContainer.addView(image, params);
        }
    }

    /**
     * Looks up the card's views once per inflated layout and forwards clicks on the card body and
     * the action button.
     */
    class CircleHomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RoundImageView coverImage;
        private final TextView nameText;
        private final TextView hotValueText;
        private final TextView introText;
        private final TextView memberText;
        private final View maskView;
        private final TextView closedStatusText;
        private final TextView applyStatusText;
        private final RelativeLayout avatarContainer;

        public CircleHomeViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.imageCircleCover);
            nameText = itemView.findViewById(R.id.textCircleName);
            hotValueText = itemView.findViewById(R.id.textCircleHotValue);
            introText = itemView.findViewById(R.id.textCircleIntroduce);
            memberText = itemView.findViewById(R.id.textCircleMember);
            maskView = itemView.findViewById(R.id.viewMask);
            closedStatusText = itemView.findViewById(R.id.textCloseStutas);
            applyStatusText = itemView.findViewById(R.id.textApplyStatus);
            avatarContainer = itemView.findViewById(R.id.relativeCircleHead);
            avatarContainer.setVisibility(View.VISIBLE);
            applyStatusText.setVisibility(View.VISIBLE);

            itemView.findViewById(R.id.constraintCircleitemView).setOnClickListener(this);
            applyStatusText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both clickable views end up here with the last two arguments 0, so the listener
            // tells them apart by v; getAdapterPosition returns RecyclerView.NO_POSITION while the
            // row is being removed.
            listener.onItemClick(v, getAdapterPosition(), 0, 0);
        }
    }
}
