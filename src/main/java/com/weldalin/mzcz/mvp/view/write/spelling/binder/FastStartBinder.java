/*
 * Shows each SpellingFastStart item as one image cell in a multitype RecyclerView list. The holder
 * inflates the layout, finds the image and registers itself as that image's click listener. Each
 * bind sets the image's side margin from the row's position and loads the item's gameImg through
 * GlideImageLoader2. A tap passes the clicked view and the current adapter position to the
 * SimpleItemClickListener given to the constructor.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.SpellingFastStart;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Des:快速开始 binder
 */
public class FastStartBinder extends ItemViewBinder<SpellingFastStart, FastStartBinder.FastStartHolder> {

    private final SimpleItemClickListener itemClickListener;

    public FastStartBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected FastStartHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FastStartHolder(inflater.inflate(R.layout.binder_spelling_home_start, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FastStartHolder holder, @NonNull SpellingFastStart item) {
        // Even positions get an 18 left margin and odd positions an 18 right margin, so position 4
        // gets (18,0,0,0) and position 5 gets (0,0,18,0). Both branches set all four margins, so a
        // recycled holder drops the margin from its previous side.
        if (getPosition(holder) % 2 == 0) {
            ViewUtils.setMargins2(holder.startPicImage, 18, 0, 0, 0);
        } else {
            ViewUtils.setMargins2(holder.startPicImage, 0, 0, 18, 0);
        }
        GlideImageLoader2.loadImage(holder.startPicImage.getContext(), holder.startPicImage, item.gameImg);
    }

    class FastStartHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView startPicImage;

        public FastStartHolder(@NonNull View itemView) {
            super(itemView);
            startPicImage = itemView.findViewById(R.id.image_spelling_start_pic);

            startPicImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows the holder's current place in the
            // adapter rather than the place it had at bind time.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
