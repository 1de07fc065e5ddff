/*
 * Renders one VIP privilege item as an icon, a name and an optional status image. Binding loads
 * the icon and status image through GlideImageLoader2. The status view is shown only when the item
 * has a non-empty statusImage, and the holder finds its views by child position, not by id.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.VipItemVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class VipItemBinder extends ItemViewBinder<VipItemVo, VipItemBinder.VipItemHolder> {

    @NonNull
    @Override
    protected VipItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VipItemHolder(inflater.inflate(R.layout.binder_vip_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VipItemHolder holder, @NonNull VipItemVo item) {
        Context context = holder.itemView.getContext();
        holder.item = item;
        GlideImageLoader2.loadImage(context, holder.iconView, item.image);
        holder.nameView.setText(item.name);
        // A recycled holder may have a hidden status view, so both branches set visibility
        // explicitly. GONE removes its space when there is no status image.
        if (StringUtils3.isNotEmpty(item.statusImage)) {
            ViewUtils2.setVisible(holder.statusView);
            GlideImageLoader2.loadImage(context, holder.statusView, item.statusImage);
        } else {
            ViewUtils2.setGone(holder.statusView);
        }
    }

    public static class VipItemHolder extends RecyclerView.ViewHolder {
        VipItemVo item;
        ImageView iconView;
        TextView nameView;
        ImageView statusView;

        VipItemHolder(View itemView) {
            super(itemView);
            // Views are taken by index, so binder_vip_item's root must be a ViewGroup whose first
            // three children are an ImageView, a TextView and an ImageView in that order; another
            // order or type throws ClassCastException.
            ViewGroup grid = (ViewGroup) itemView;
            iconView = (ImageView) grid.getChildAt(0);
            nameView = (TextView) grid.getChildAt(1);
            statusView = (ImageView) grid.getChildAt(2);
        }
    }
}
