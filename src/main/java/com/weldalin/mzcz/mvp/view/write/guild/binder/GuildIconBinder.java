/*
 * Shows guild icons as square cells sized so that four fit across the screen after 56dp is taken
 * off. The size is computed once in the constructor and applied to each new holder. Each bind
 * loads the item's guildIcon into the image. Tapping the image reports the view and adapter
 * position to the listener.
 */
package com.weldalin.mzcz.mvp.view.write.guild.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.guild.GuildIconVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class GuildIconBinder extends ItemViewBinder<GuildIconVo, GuildIconBinder.IconHolder> {
    private final SimpleItemClickListener listener;
    /**
     * Example: if screenWidth is 1080 and dpToPx(56) is 168, the size is (1080 - 168) / 4 = 228
     * px.
     */
    private final int iconSize;
    
    public GuildIconBinder(SimpleItemClickListener listener) {
        this.listener = listener;
        // Reads DisplayUtils.screenWidth only at construction, so a binder made before a width
        // change keeps the old size.
        this.iconSize = (int) ((DisplayUtils.screenWidth - DisplayUtils.dpToPx(56.0F)) / 4.0f);
    }
    
    @NonNull
    @Override
    protected IconHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new IconHolder(inflater.inflate(R.layout.binder_guild_icon, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull IconHolder holder, @NonNull GuildIconVo item) {
        GlideImageLoader2.loadPicture(holder.iconImage.getContext(), holder.iconImage, item.guildIcon);
    }
    
    class IconHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconImage;
        
        public IconHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.imageGuildIcon);
            // The inflated view's params are changed in place before its first layout, which makes
            // the image square.
            ViewGroup.LayoutParams lp = iconImage.getLayoutParams();
            lp.width = iconSize;
            lp.height = iconSize;
            iconImage.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View v) {
            // No null check here, so the constructor must receive a non-null listener.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
