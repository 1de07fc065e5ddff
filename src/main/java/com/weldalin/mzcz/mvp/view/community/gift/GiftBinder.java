/*
 * Binds gift items in a three-column grid and tracks the single gift the user has selected. The
 * selection is kept in selectedPosition, an adapter position shared by all holders of this binder
 * and read by the activity. Tapping a holder updates it, marks that row as selected and sends a
 * "changeCheck" payload to the row that was selected before. The payload path only clears the
 * selected state, while a plain bind redraws the whole row and restores its selected state from
 * selectedPosition.
 */
package com.weldalin.mzcz.mvp.view.community.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class GiftBinder extends ItemViewBinder<GiftVo, GiftBinder.GiftViewHolder> {

    /**
     * Holds an adapter position, so it counts the header item that comes before the gifts.
     */
    private int selectedPosition = -1; // -1代表没有选中任何礼物.默认没有选中

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    protected GiftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GiftViewHolder(inflater.inflate(R.layout.binder_gift_chat, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull GiftVo item) {
        holder.gift = item;  //绑定实体
        GlideImageLoader2.loadPicture(holder.imageGift.getContext(), holder.imageGift, item.giftIcon);
        holder.textGiftName.setText(item.giftName);
        // The price is cast to int before display, so any fractional part is not shown.
        holder.textGiftPrice.setText(String.valueOf((int)item.giftPrice));
        //控制每排有3个 就是 % 3 才有两边的外边距
        if (getPosition(holder) % 3 == 1) {
            ViewUtils.setMargins2(holder.linearItem, 16, 0, 2, 12);
        }else if (getPosition(holder) % 3 == 0) {
            ViewUtils.setMargins2(holder.linearItem, 2, 0, 16, 12);
        }else {
            ViewUtils.setMargins2(holder.linearItem, 9, 0, 9, 12);
        }

        // Sets the highlight again on every full bind, because a reused view may still carry
        // another row's state.
        holder.linearItem.setSelected(selectedPosition == getPosition(holder));
    }


    @Override
    protected void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull GiftVo item, @NonNull List<Object> payloads) {
        // 这里的粒度控制到这就行，不需要进入到holder对具体子view的控制
        if (CollectionUtils.isCollectionEmpty(payloads)) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            // Any payload is treated as deselection, since "changeCheck" is the only payload this
            // binder sends.
            holder.linearItem.setSelected(false);  //改变setSelected来实现颜色的刷新
        }
    }

    /**
     * An inner, non-static class, so its clicks can read and write the binder's selectedPosition.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageGift;
        private TextView textGiftName;
        private TextView textGiftPrice;
        private LinearLayout linearItem;
        public GiftVo gift;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            imageGift  = itemView.findViewById(R.id.imageGift);
            textGiftName = itemView.findViewById(R.id.textGiftName);
            textGiftPrice = itemView.findViewById(R.id.textGiftPrice);
            linearItem = itemView.findViewById(R.id.linearItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;   //快速点击不可用
            if (selectedPosition == getAdapterPosition()) return;  //重复点击同一个item没有影响
            //以"changeCheck"作为payload局部刷新，仅改变上一个选中item的选中状态
            if (selectedPosition != -1) {
                getAdapter().notifyItemChanged(selectedPosition, "changeCheck");  //把上一个选中改为没有选中
            }
            selectedPosition = getAdapterPosition();  //当前选中的position值改为当前的position值
            linearItem.setSelected(true);  //当前position值被选中
        }
    }

}
