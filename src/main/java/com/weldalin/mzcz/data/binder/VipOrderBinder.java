/*
 * Fills one row of a VIP order history. A badge image is chosen from the order's user type, and
 * name, time, order id, count and price are shown as given. The holder is static and only caches
 * the looked-up views and the bound order.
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
import com.weldalin.mzcz.data.bean.vo.VipOrderVo;

import me.drakeet.multitype.ItemViewBinder;

public class VipOrderBinder extends ItemViewBinder<VipOrderVo, VipOrderBinder.VipOrderHolder> {
    @NonNull
    @Override
    protected VipOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VipOrderHolder(inflater.inflate(R.layout.binder_vip_order, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VipOrderHolder holder, @NonNull VipOrderVo order) {
        holder.order = order;
        // Type 0 clears the badge, and types 1, 2 and 3 map to the vip2, vip3 and vip1 badges
        // respectively. Any other value matches no case and leaves the badge image unchanged.
        switch (order.userType) {
            case 0:
                holder.badgeView.setImageDrawable(null);
                break;
            case 1:
                holder.badgeView.setImageResource(R.drawable.icon_badge_vip2);
                break;
            case 2:
                holder.badgeView.setImageResource(R.drawable.icon_badge_vip3);
                break;
            case 3:
                holder.badgeView.setImageResource(R.drawable.icon_badge_vip1);
                break;
        }
        // These order fields go to setText with no formatting.
        holder.nameView.setText(order.name);
        holder.timeView.setText(order.time);
        holder.orderIdView.setText(order.orderId);
        holder.countView.setText(order.count);
        holder.priceView.setText(order.price);
    }

    public static class VipOrderHolder extends RecyclerView.ViewHolder {
        VipOrderVo order;

        ImageView badgeView;
        TextView nameView;
        TextView timeView;
        TextView orderIdView;
        TextView countView;
        TextView priceView;

        VipOrderHolder(View itemView) {
            super(itemView);
            // The badge image is found under the id image in the layout.
            badgeView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            orderIdView = itemView.findViewById(R.id.orderId);
            countView = itemView.findViewById(R.id.count);
            priceView = itemView.findViewById(R.id.price);
        }
    }
}
