/*
 * Binds one CircleListSimpleDto inside a group row by loading its name and cover and setting
 * margins from its place in the child list. A tap on the cover goes to the ItemClickListener with
 * the outer row position, fixed when the binder was built, and the circle's own adapter position.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.RoundImageView;

import me.drakeet.multitype.ItemViewBinder;

public class CircleGroupItemBinder extends ItemViewBinder<CircleListSimpleDto, CircleGroupItemBinder.CircleGroupItemHolder> {
    private final ItemClickListener clickListener;
    /**
     * Captured at construction; the parent builds a new binder on each bind, so this holds the row
     * value from that bind.
     */
    private final int parentPosition;

    CircleGroupItemBinder(ItemClickListener clickListener, int parentPosition) {
        this.clickListener = clickListener;
        this.parentPosition = parentPosition;
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleGroupItemHolder holder, @NonNull CircleListSimpleDto dto) {
        holder.nameText.setText(dto.tagName);
        GlideImageLoader2.loadPicture(holder.coverImage.getContext(), holder.coverImage, dto.circleUrl);

        // The last-item test runs before the first-item test, so a one-item list takes the
        // last-item margins. For example, with count 1 and position 0, 1 == 0 + 1 picks 6 left and
        // 16 right.
        if (getAdapter().getItemCount() == getPosition(holder) + 1) {
            // 最后1个
            ViewUtils.setMargins2(holder.itemView, 6, 0, 16, 0);
        } else if (getPosition(holder) == 0) {
            // 第1个
            ViewUtils.setMargins2(holder.itemView, 16, 0, 0, 0);
        } else {
            // Middle items get only the left gap.
            ViewUtils.setMargins2(holder.itemView, 6, 0, 0, 0);
        }
    }

    @NonNull
    @Override
    protected CircleGroupItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleGroupItemHolder(inflater.inflate(R.layout.binder_circle_group_item, parent, false));
    }

    class CircleGroupItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RoundImageView coverImage;
        private final TextView nameText;

        public CircleGroupItemHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.imageCircleCover);
            nameText   = itemView.findViewById(R.id.textCircleName);
            // Only the cover image listens for taps; the name text has no listener.
            coverImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The fourth argument is always 0 from this binder.
            clickListener.onItemClick(v, parentPosition, getAdapterPosition(), 0);
        }
    }
}
