/*
 * Binds image URL strings into square icon cells sized so four fit across the screen, loads each
 * URL with GlideImageLoader2, and reports taps with the adapter position to the
 * SimpleItemClickListener.
 */
package com.weldalin.mzcz.activity.view.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class GuildIconBinder extends ItemViewBinder<String, GuildIconBinder.GuildIconHolder> {
    // 图片尺寸
    private final int iconSize;
    private final SimpleItemClickListener itemClickListener;

    public GuildIconBinder(SimpleItemClickListener listener) {
        this.itemClickListener = listener;
        // Four icons share the width left after 56dp of margins; on a 1080 px screen where 56dp is
        // 168 px, each icon is (1080 - 168) / 4 = 228 px, truncated by the int cast.
        float margins = DisplayUtils.dpToPx(56);
        float screenLength = DisplayUtils.screenWidth;
        this.iconSize = (int)((screenLength - margins) / 4F);
    }

    @NonNull
    @Override
    protected GuildIconHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GuildIconHolder(inflater.inflate(R.layout.binder_guild_icon, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GuildIconHolder holder, @NonNull String imageUrl) {
        Context context = holder.iconView.getContext();
        GlideImageLoader2.loadPicture(context, holder.iconView, imageUrl);
    }

    /**
     * Inner rather than static so each holder can read iconSize and the click listener; the size
     * is applied once when the holder is created and is not recomputed later.
     */
    class GuildIconHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;

        public GuildIconHolder(@NonNull View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(R.id.imageGuildIcon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
