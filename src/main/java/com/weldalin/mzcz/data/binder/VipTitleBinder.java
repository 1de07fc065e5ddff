/*
 * Binds a VIP section header with a name and an info line. The holder finds its two TextViews by
 * their child position in the inflated layout, and draws a small rounded bar to the left of the
 * name.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.VipTitleVo;
import com.weldalin.mzcz.mvp.view.community.vip.VipBuyListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;

import me.drakeet.multitype.ItemViewBinder;

public class VipTitleBinder extends ItemViewBinder<VipTitleVo, VipTitleBinder.VipTitleViewHolder> {
    private VipBuyListener listener;

    @NonNull
    @Override
    protected VipTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VipTitleViewHolder(inflater.inflate(R.layout.binder_vip_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VipTitleViewHolder holder, @NonNull VipTitleVo item) {
        holder.item = item;
        holder.nameView.setText(item.name);
        holder.infoView.setText(item.info);
    }

    public static class VipTitleViewHolder extends RecyclerView.ViewHolder {
        VipTitleVo item;
        TextView nameView;
        TextView infoView;

        VipTitleViewHolder(View v) {
            super(v);
            // The root must be a ViewGroup whose first child is the name TextView and whose second
            // is the info TextView; reordering the layout breaks these casts.
            ViewGroup layout = (ViewGroup) v;
            nameView = (TextView) layout.getChildAt(0);
            // The bar is DisplayUtils.dp4 wide and dp12 tall with dp2 corners, and it is built
            // once per holder rather than on each bind.
            Drawable drawable = new DrawableCreator.DrawableBuilder().setCornersRadius((float) DisplayUtils.dp2).setSolidColor(Color.parseColor("#557387")).setSizeWidth((float) DisplayUtils.dp4).setSizeHeight((float) DisplayUtils.dp12).build();
            // Intrinsic bounds draw the bar at the size set above, at the start of the name text.
            nameView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            infoView = (TextView) layout.getChildAt(1);
        }
    }
}
