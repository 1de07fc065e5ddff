/*
 * Binds a circle as one cell of a three-column grid, with a join toggle. Cell width is a third of
 * the screen minus 42dp. showOnline picks the cover size and whether the online count shows. Each
 * bind stores the item on the holder so updateJoinStatus can read it, then sets margins by column.
 * Taps on the cell and on the join text both call the same SimpleItemClickListener with the
 * adapter position, and the caller tells them apart by the view.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.RoundImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ClassifyRecommendBinder extends ItemViewBinder<CircleHomeItemVo, ClassifyRecommendBinder.ClassifyRecommendHolder> {
    private final SimpleItemClickListener clickListener;
    private final int itemWidth;
    private final boolean showOnline;
    private final int coverSize;

    public ClassifyRecommendBinder(SimpleItemClickListener clickListener, boolean showOnline) {
        this.clickListener = clickListener;
        // On a 1080px screen at density 3, 42dp is 126px, so (1080 - 126) / 3 gives 318px. The
        // horizontal margins of the three columns (14, 7 + 7, 14) also add up to 42.
        this.itemWidth  =  (int) ((DisplayUtils.screenWidth-DisplayUtils.dpToPx(42)) / 3.0);
        this.showOnline = showOnline;
        // The cover is 75dp when the online count is shown and 50dp otherwise; this is fixed for
        // the binder's life.
        this.coverSize  = showOnline ?  DisplayUtils.dpToPx(75) : DisplayUtils.dpToPx(50);
    }

    @Override
    protected void onBindViewHolder(@NonNull ClassifyRecommendHolder holder, @NonNull CircleHomeItemVo item) {
        // Must be set before updateJoinStatus, which reads item.
        holder.item = item;
        holder.updateJoinStatus();
        holder.nameText.setText(item.tagName);
        holder.nameText.setSelected(item.status == 1);
        GlideImageLoader2.loadPicture(holder.coverImage.getContext(), holder.coverImage, item.circleUrl);
        StringUtils2.setCompactCount(item.readCount, holder.hotValueText);
        holder.onlineText.setText(StringUtils2.formatWith("%s人在线", StringUtils2.formatCompactCount(item.onlineUserCount)));
        // Re-applies the size and visibility on each bind, so recycled holders always match this
        // binder's mode.
        holder.updateCoverSize();
        // The value from getPosition(holder) plus one, modulo 3, picks the column: 0, 1, 2 become 1, 2, 0,
        // and 3 wraps back to 1.
        int position = getPosition(holder) + 1;
        position  %= 3;
        if (position == 1) { // 第1列
            ViewUtils.setMargins2(holder.itemLayout, 14, 8, 0, 0);
        } else if (position == 0) { // 第3列
            ViewUtils.setMargins2(holder.itemLayout, 0, 8, 14, 0);
        } else {
            ViewUtils.setMargins2(holder.itemLayout, 7, 8, 7, 0);
        }
    }

    @NonNull
    @Override
    protected ClassifyRecommendHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ClassifyRecommendHolder(inflater.inflate(R.layout.binder_circle_classify_recommend, parent, false));
    }

    class ClassifyRecommendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View onlineTag;
        private final View maskView;
        private final RoundImageView coverImage;
        private final TextView joinStatusText, onlineText, nameText, hotValueText;
        private final ConstraintLayout itemLayout;

        /**
         * The last bound item; it is null until the first bind, so updateJoinStatus must not run
         * before that.
         */
        public CircleHomeItemVo item;

        public ClassifyRecommendHolder(@NonNull View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.imageCircleCover);
            nameText  = itemView.findViewById(R.id.textCircleName);
            hotValueText = itemView.findViewById(R.id.textCircleHotValue);
            onlineText = itemView.findViewById(R.id.textCircleOnlinePeople);
            onlineTag = itemView.findViewById(R.id.viewOnlineTag);
            joinStatusText = itemView.findViewById(R.id.textCircleJoinStatus);
            maskView = itemView.findViewById(R.id.viewMask);
            itemLayout = itemView.findViewById(R.id.constraintCircleItem);

            // Set once per holder in the constructor; every cell shares the same width.
            itemLayout.getLayoutParams().width = itemWidth;

            itemLayout.setOnClickListener(this);
            joinStatusText.setOnClickListener(this);
        }

        void updateJoinStatus() {
            // When joined, the label reads joined and the view is selected for the layout's
            // styling; otherwise it shows the join prompt.
            if (item.facusStatus) {
                joinStatusText.setText("已加入");
            } else {
                joinStatusText.setText("+加入");
            }
            joinStatusText.setSelected(item.facusStatus);
        }

        void updateCoverSize() {
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            params.width  = coverSize;
            params.height = coverSize;
            // Only the mask width follows the cover; its height is left to the layout.
            maskView.getLayoutParams().width = coverSize;
            if (showOnline) {
                onlineText.setVisibility(View.VISIBLE);
                onlineTag.setVisibility(View.VISIBLE);
            } else {
                onlineText.setVisibility(View.GONE);
                onlineTag.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Card and join taps both arrive here; v is the tapped view.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
