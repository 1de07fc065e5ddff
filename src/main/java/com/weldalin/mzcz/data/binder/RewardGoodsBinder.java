/*
 * Shows the reward options as a single-choice list. Each row has the money amount, a unit and a
 * short description. All rows share one selectedPosition field, which starts at 0, so the first
 * item is selected until the user taps another. A tap moves the selection and notifies both the
 * old and the new position so that both rebind with the right colours. Then it reports the chosen
 * goods to the listener. The colours are resolved once, in the constructor, from the given
 * Context.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.RewardGoods;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 打赏选项
 */
public class RewardGoodsBinder extends ItemViewBinder<RewardGoods, RewardGoodsBinder.GoodsViewHolder> {
    /**
     * The adapter position of the selected option, shared by every holder. It starts at 0, so the
     * first option shows as selected before any tap.
     */
    private int selectedPosition;

    private ItemClickListener<RewardGoods> listener;
    private int pinkColor;
    private int blackColor;
    private int grayColor;

    class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RewardGoods goods;

        TextView moneyView;
        TextView unitView;
        TextView briefView;

        GoodsViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            moneyView = itemView.findViewById(R.id.money);
            unitView = itemView.findViewById(R.id.unit);
            briefView = itemView.findViewById(R.id.brief);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // The selection only moves when there is a listener. With a null listener, taps change
            // nothing.
            if (listener != null) {
                int lastSelectedPosition = selectedPosition;
                selectedPosition = getAdapterPosition();
                // Both positions are notified so the rebind clears the old row and highlights the
                // new one. For example, with 0 selected, a tap on item 2 sets selectedPosition to
                // 2, then notifies 0 (which turns black) and 2 (which turns pink).
                RewardGoodsBinder.this.getAdapter().notifyItemChanged(lastSelectedPosition);
                RewardGoodsBinder.this.getAdapter().notifyItemChanged(selectedPosition);
                // The selection is already updated when the listener runs, so a call to
                // getSelectedPosition from inside the callback returns the new position.
                listener.onItemClick(RewardGoodsBinder.this, goods);
            }
        }
    }


    public RewardGoodsBinder(Context context, ItemClickListener<RewardGoods> listener) {
        this.listener = listener;
        pinkColor = ContextCompat.getColor(context, R.color.pink);
        blackColor = ContextCompat.getColor(context, R.color.black_2A);
        grayColor = ContextCompat.getColor(context, R.color.black_A3);
    }

    public int getSelectedPosition() {
        // Lets the caller read which option is chosen, for example when it submits the reward.
        return selectedPosition;
    }

    @NonNull
    @Override
    protected GoodsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GoodsViewHolder(inflater.inflate(R.layout.binder_recharge_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GoodsViewHolder holder, @NonNull RewardGoods item) {
        holder.goods = item;

        // The money is formatted with StringUtils3.formatMoney. The unit is not set here, only its
        // colour is changed below.
        holder.moneyView.setText(StringUtils3.formatMoney(item.money));
        holder.briefView.setText(item.brief);

        // Selection is matched by adapter position and not by the item. The selected row uses pink
        // for all three texts. Other rows use black for the money and unit and gray for the
        // description.
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.itemView.setSelected(true);
            holder.moneyView.setTextColor(pinkColor);
            holder.unitView.setTextColor(pinkColor);
            holder.briefView.setTextColor(pinkColor);
        } else {
            holder.itemView.setSelected(false);
            holder.moneyView.setTextColor(blackColor);
            holder.unitView.setTextColor(blackColor);
            holder.briefView.setTextColor(grayColor);
        }
    }
}
