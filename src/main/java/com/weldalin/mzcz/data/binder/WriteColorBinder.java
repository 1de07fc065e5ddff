/*
 * Shows a palette of colour swatches built from hex strings and marks the one equal to
 * selectedColor with a check icon. Tapping a different swatch records it as selected, refreshes
 * the old and new rows with a payload so that only the check mark is redrawn, and then notifies
 * the listener. setSelectedColor changes the selection without refreshing any row, so its caller
 * must notify the adapter.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class WriteColorBinder extends ItemViewBinder<String, WriteColorBinder.WriteColorHolder> {
    /**
     * Compared with equals against each item, so it must match the list's string exactly;
     * "#FFFFFF" and "#ffffff" count as different.
     */
    private String selectedColor;
    private OnItemClickListener<String> listener;

    public WriteColorBinder(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    @NonNull
    @Override
    protected WriteColorHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WriteColorHolder(inflater.inflate(R.layout.binder_write_color, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull WriteColorHolder holder, @NonNull String color) {
        holder.color = color;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // item must be a valid colour such as "#FF0000".
        int colorInt = Color.parseColor(color);
        holder.colorView.setBackground(createColorDrawable(colorInt));
        holder.selectedView.setVisibility(color.equals(selectedColor) ? View.VISIBLE : View.GONE);
        // The white swatch gets the black check, so the mark stays visible on it.
        holder.selectedView.setImageResource(colorInt == Color.WHITE? R.drawable.icon_chosen_color_black : R.drawable.icon_chosen_color);
    }

    @Override
    protected void onBindViewHolder(@NonNull WriteColorHolder holder, @NonNull String color, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // No payloads means a full bind, which rebuilds the swatch drawable.
            onBindViewHolder(holder, color);
        } else {
            // A partial bind skips the drawable and updates only the check mark.
            holder.color = color;
            holder.selectedView.setVisibility(color.equals(selectedColor) ? View.VISIBLE : View.GONE);
            holder.selectedView.setImageResource(Color.parseColor(color) == Color.WHITE? R.drawable.icon_chosen_color_black : R.drawable.icon_chosen_color);
        }
    }

    private GradientDrawable createColorDrawable(int colorInt) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(DisplayUtils.dpToPx(21), DisplayUtils.dpToPx(21));
        drawable.setColor(colorInt);
        // Only exact opaque white, such as "#FFFFFF", gets a 1px grey stroke, so the edge of the
        // white circle shows.
        if (colorInt == Color.WHITE) {
            drawable.setStroke(1, Color.parseColor("#d2d2d2"));
        }
        return drawable;
    }

    class WriteColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        String color;
        ImageView colorView;
        ImageView selectedView;

        WriteColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color);
            selectedView = itemView.findViewById(R.id.selected);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps for which ViewUtils2.isFastClick returns true are dropped.
            if (ViewUtils2.isFastClick(v)) return;

            // 当前不是已选的颜色才允许点击
            if (!color.equals(selectedColor)) {
                // 刷新之前已选状态
                int oldPosition = getAdapter().getItems().indexOf(selectedColor);
                // The old position is looked up before this assignment, because afterwards indexOf
                // would find the new colour. For example, with "#FF0000" selected at row 2, a tap
                // on row 5 notifies rows 2 and 5; they rebind against the new selectedColor, which
                // hides the check at row 2 and shows it at row 5.
                selectedColor = color;
                if (oldPosition > -1) {
                    // The payload true routes the refresh through the partial bind path.
                    getAdapter().notifyItemChanged(oldPosition, true);
                }
                // 刷新已选当前
                getAdapter().notifyItemChanged(getAdapterPosition(), true);

                if (listener != null) {
                    // The binder itself is passed along with the chosen colour.
                    listener.onItemClick(WriteColorBinder.this, color);
                }
            }
        }
    }
}
