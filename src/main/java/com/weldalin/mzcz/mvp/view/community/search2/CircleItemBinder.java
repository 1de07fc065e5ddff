/*
 * Binds one CircleListSimpleDto to a circle tile inside a horizontal section list. A status of 1
 * marks the name as selected and loads the cover sharp. Any other status with a cover URL loads it
 * blurred and shows the closed label, while an empty cover URL shows the placeholder image.
 * Margins depend on the tile's place in the inner list, and clicks go to the shared
 * ItemClickListener together with the section position given at construction.
 */
package com.weldalin.mzcz.mvp.view.community.search2;

import android.text.TextUtils;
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

/**
 * One circle tile inside a section. A click reports parentPosition, then getAdapterPosition(), then 0.
 */
public class CircleItemBinder extends ItemViewBinder<CircleListSimpleDto, CircleItemBinder.CircleItemHolder> {

    private final ItemClickListener listener;
    /**
     * Position of the enclosing section in the outer list, fixed when DynamicCircleBinder builds
     * this binder.
     */
    private final int parentPosition;

    CircleItemBinder(ItemClickListener listener, int parentPosition) {
        this.listener = listener;
        this.parentPosition = parentPosition;
    }

    @NonNull
    @Override
    protected CircleItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleItemHolder(inflater.inflate(R.layout.binder_dynamic_circle_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleItemHolder holder, @NonNull CircleListSimpleDto item) {
        holder.nameText.setText(item.tagName);
        holder.nameText.setSelected(item.status == 1);//是否tag为选中状态
        // The label is hidden first because holders are reused, and only the blurred branch turns
        // it back on. For example, status 0 with a cover URL gives a blurred cover with the label,
        // while status 0 with no URL gives the placeholder without it.
        holder.closeStatusText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.circleUrl)) {
            holder.coverImage.setImageResource(R.drawable.pic_find_more);
        } else {
            if (item.status == 1) {
                GlideImageLoader2.loadImage(holder.coverImage.getContext(), holder.coverImage, item.circleUrl);
            } else {
                holder.closeStatusText.setVisibility(View.VISIBLE);
                GlideImageLoader2.loadBlurred(holder.coverImage.getContext(), holder.coverImage, item.circleUrl);
            }
        }
        // Every tile gets a left margin of 16. A right margin of 16 is added only when getAdapter().getItemCount()
        // equals getPosition(holder) + 1. The other two branches set the same margins.
        if (getAdapter().getItemCount() == (getPosition(holder) + 1)) {
            ViewUtils.setMargins(holder.itemView, 16, 0, 16, 0);
        } else if (getPosition(holder) == 0) {
            ViewUtils.setMargins(holder.itemView, 16, 0, 0, 0);
        } else {
            ViewUtils.setMargins(holder.itemView, 16, 0, 0, 0);
        }
    }

    class CircleItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RoundImageView coverImage;
        private final TextView nameText;
        private final TextView closeStatusText;

        public CircleItemHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.imageCircleCover);
            nameText = itemView.findViewById(R.id.textCircleName);
            closeStatusText = itemView.findViewById(R.id.textCloseStutas);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is the tile's index in the inner list, and RecyclerView returns
            // NO_POSITION (-1) when the holder is not bound to an item at that moment.
            listener.onItemClick(v, parentPosition, getAdapterPosition(), 0);
        }
    }
}
