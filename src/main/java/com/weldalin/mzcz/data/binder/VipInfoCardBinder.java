/*
 * Styles a VIP info card by tier. vipType picks the background image, text color and lock icon,
 * and the valid flag chooses between showing the expiry text and a locked not-opened status. One
 * color is worked out per bind and applied to the name, description and status alike.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.VipInfoCardVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description: vip信息卡
 */
public class VipInfoCardBinder extends ItemViewBinder<VipInfoCardVo, VipInfoCardBinder.VipInfoCardViewHolder> {

    @NonNull
    @Override
    protected VipInfoCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VipInfoCardViewHolder(inflater.inflate(R.layout.binder_vip_info_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VipInfoCardViewHolder holder, @NonNull VipInfoCardVo vo) {
        holder.card = vo;

        // For vipType values other than 1, 2 or 3 the text stays white and no background is set,
        // so the view keeps whatever background it already had.
        int color = Color.WHITE;
        switch (vo.vipType) {
            case 1: {
                // Backgrounds map type 1 to vip2, type 2 to vip3 and type 3 to vip1; the lock
                // icons below follow the same mapping.
                color = Color.parseColor("#557387");
                holder.itemView.setBackgroundResource(R.drawable.icon_card_vip2);
            } break;
            case 2: {
                color = Color.parseColor("#D39103");
                holder.itemView.setBackgroundResource(R.drawable.icon_card_vip3);
            } break;
            case 3: {
                color = Color.parseColor("#A17546");
                holder.itemView.setBackgroundResource(R.drawable.icon_card_vip1);
            } break;
        }
        holder.nameView.setText(vo.name);
        holder.nameView.setTextColor(color);
        holder.descView.setText(vo.desc);
        holder.descView.setTextColor(color);
        if (vo.valid) {
            //开通了VIP状态显示
            holder.statusView.setCompoundDrawables(null, null, null, null);
            holder.statusView.setText(vo.expireDesc);
        } else {
            //没有开用以有VIP状态显示
            int lockImageId = R.drawable.icon_lock_vip1;
            switch (vo.vipType) {
                case 1: {
                    lockImageId = R.drawable.icon_lock_vip2;
                } break;
                case 2: {
                    lockImageId = R.drawable.icon_lock_vip3;
                } break;
            }
            ViewUtils2.setDrawableLeftOf(holder.statusView, lockImageId);
            // Fixed not-opened text, in the same tier color as the rest of the card.
            holder.statusView.setText("尚未开通");
        }
        holder.statusView.setTextColor(color);
    }

    public static class VipInfoCardViewHolder extends RecyclerView.ViewHolder {
        VipInfoCardVo card;
        TextView nameView;
        TextView descView;
        TextView statusView;

        VipInfoCardViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            statusView = itemView.findViewById(R.id.status);
        }
    }
}
