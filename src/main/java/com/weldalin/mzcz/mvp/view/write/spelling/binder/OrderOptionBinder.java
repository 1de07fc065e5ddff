/*
 * Binds selectable option rows in two styles chosen by each item's chekeMode. Mode 0 is a compact
 * list: 12sp text whose selected state mirrors checkStatus, with a bottom divider on every row
 * except the last. Any other mode uses 14sp bold text that is always selected, and shows a check
 * icon only on checked items. Taps anywhere on the row are forwarded with the position read at
 * bind time.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.ResourceUtils;

import me.drakeet.multitype.ItemViewBinder;

public class OrderOptionBinder extends ItemViewBinder<SimpleOptionVo, OrderOptionBinder.OrderOptionViewHolder> {

    private final SimpleItemClickListener itemClickListener;

    public OrderOptionBinder(SimpleItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    protected OrderOptionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_circle_details_dynamic_order, parent, false);
        return new OrderOptionViewHolder(root);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onBindViewHolder(@NonNull OrderOptionViewHolder holder, @NonNull SimpleOptionVo item) {
        // The position is captured here and closed over by the click lambda, so taps report the
        // index from bind time, not from tap time.
        int position = getPosition(holder);

        holder.optionText.setText(item.optionName);
        holder.itemLayout.setOnClickListener(v -> itemClickListener.onItemClick(v, position));
        if (item.chekeMode == 0) {
            holder.optionText.setTextSize(12);
            holder.optionText.setSelected(item.checkStatus);
            // Example: with 4 items, the row at position 3 gives 3 + 1 == 4 and loses its
            // background, so no divider is drawn below the last row.
            if (position + 1 == getAdapter().getItemCount()) {
                //最后一条透明背景
                holder.itemLayout.setBackground(null);
            } else {
                holder.itemLayout.setBackground(ResourceUtils.getDrawable(R.drawable.shape_view_bottom_unline_bg));
            }
        } else {
            // In this style the text is always selected, and only the check icon marks which item
            // is chosen.
            holder.optionText.setSelected(true);
            holder.optionText.setTextSize(14);
            holder.optionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (item.checkStatus) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
        }

    }


    class OrderOptionViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout itemLayout;
        private final TextView optionText;
        private final ImageView selectIcon;

        public OrderOptionViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.linearItem);
            optionText = itemView.findViewById(R.id.textModeOption);
            selectIcon = itemView.findViewById(R.id.imageSelect);
        }
    }
}
