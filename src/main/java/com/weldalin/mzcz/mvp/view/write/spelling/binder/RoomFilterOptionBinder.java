/*
 * Binds one selectable option in a room filter list and reports taps to a PairCallback. The
 * option's btnStatus picks its colour, background and whether it can be tapped. A tap passes the
 * binder's filter type together with the row's adapter position at bind time, so one binder
 * instance serves one filter group.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.spelling.RoomFilterDataDto;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.PairCallback;
import com.weldalin.mzcz.utils.ResourceUtils;

import me.drakeet.multitype.ItemViewBinder;

public class RoomFilterOptionBinder extends ItemViewBinder<RoomFilterDataDto, RoomFilterOptionBinder.FilterOptionHolder> {

    /**
     * Identifies which filter group this binder's options belong to; it is passed back unchanged
     * in every callback.
     */
    private final int filterType;
    /**
     * May be null, in which case taps do nothing.
     */
    private PairCallback listener;

    public RoomFilterOptionBinder(PairCallback listener,int filterType) {
        this.listener = listener;
        this.filterType = filterType;
    }

    @NonNull
    @Override
    protected FilterOptionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_spelling_room_filter_option, parent, false);
        return new FilterOptionHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull FilterOptionHolder holder, @NonNull RoomFilterDataDto dto) {
        // Enabled is reset to true first because only status 2 disables the view, and a recycled
        // holder might still be disabled from an earlier row.
        holder.optionText.setEnabled(true);
        int textColor = R.color.black_2A;
        int bg = R.drawable.shape_bg_spelling_room_filter_option2;
        // Statuses 0 and 3 look the same, 1 is the highlighted option, and 2 is greyed and
        // disabled. Any other value keeps the default colour and background.
        switch (dto.btnStatus) {
            case 0:
                textColor = R.color.black_2A;
                bg = R.drawable.shape_bg_spelling_room_filter_option2;
                break;
            case 1:
                textColor = R.color.color_2dbcff;
                bg = R.drawable.shape_bg_spelling_room_filter_option1;
                break;
            case 2:
                textColor = R.color.grey_C0;
                bg = R.drawable.shape_bg_spelling_room_filter_option2;
                holder.optionText.setEnabled(false);
                break;
            case 3:
                textColor = R.color.black_2A;
                bg = R.drawable.shape_bg_spelling_room_filter_option2;
                break;
        }
        holder.optionText.setText(dto.name);
        holder.optionText.setTextColor(ResourceUtils.getColor(textColor));
        holder.optionText.setBackgroundResource(bg);

        // The position is captured when the row is bound; it stays correct only while the adapter
        // rebinds rows after items move.
        final int position = getPosition(holder);
        holder.optionText.setOnClickListener(v -> {
            if (listener != null) {
                // Only filter types 0 to 3 are reported; a binder built with any other type
                // ignores taps.
                switch (filterType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        listener.onValues(filterType,position);
                        break;
                }
            }
        });
    }

    /**
     * Holds the single text view used as the option button.
     */
    class FilterOptionHolder extends RecyclerView.ViewHolder {

        private final TextView optionText;

        public FilterOptionHolder(@NonNull View itemView) {
            super(itemView);
            optionText = itemView.findViewById(R.id.text_filter_option);
        }
    }
}
