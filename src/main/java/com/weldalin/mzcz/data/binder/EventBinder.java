/*
 * Binds event cards that show a title, a time and a picture loaded through GlideImageLoader2.
 * Tapping anywhere on the card opens its url through DeepLinkUtils. The image load started in
 * onBindViewHolder is cleared each time the row is recycled.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.EventVo;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class EventBinder extends ItemViewBinder<EventVo, EventBinder.EventViewHolder> {
    @NonNull
    @Override
    protected EventViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new EventViewHolder(inflater.inflate(R.layout.binder_event, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull EventViewHolder holder, @NonNull EventVo item) {
        // Kept on the holder because onClick reads item.url from it.
        holder.item = item;
        holder.titleView.setText(item.title);
        holder.timeView.setText(item.time);
        GlideImageLoader2.loadImage(holder.pictureView.getContext(), holder.pictureView, item.picture);
    }

    // 清除图片加载
    @Override
    protected void onViewRecycled(@NonNull EventViewHolder holder) {
        // Pairs with the load in onBindViewHolder, so every bound picture gets cleared before its
        // holder is reused.
        GlideImageLoader2.clear(holder.itemView.getContext(), (View)holder.pictureView);
    }

    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EventVo item;
        TextView titleView;
        TextView timeView;
        ImageView pictureView;

        EventViewHolder(View v) {
            super(v);
            // The whole card is the click target; no child view gets its own listener.
            v.setOnClickListener(this);
            titleView = v.findViewById(R.id.title);
            timeView = v.findViewById(R.id.time);
            pictureView = v.findViewById(R.id.picture);
        }

        @Override
        public void onClick(View v) {
            // Fast repeat taps flagged by ViewUtils2.isFastClick open nothing.
            if (ViewUtils2.isFastClick(v)) return;
            DeepLinkUtils.openUrl(itemView.getContext(), item.url);
        }
    }
}
