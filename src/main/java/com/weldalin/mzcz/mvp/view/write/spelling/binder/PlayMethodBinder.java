/*
 * Binds one row per play method on the spelling creation screen. The text shows playName, and its
 * selected state mirrors checkStatus. Taps on the text view, not the whole row, reach the supplied
 * listener with the position captured at bind time.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class PlayMethodBinder extends ItemViewBinder<SpellingPlayMethodListDto, PlayMethodBinder.PlayMethodViewHolder> {

    private final SimpleItemClickListener itemClickListener;

    public PlayMethodBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected PlayMethodViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_spelling_create_selected_mode, parent, false);
        return new PlayMethodViewHolder(root);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onBindViewHolder(@NonNull PlayMethodViewHolder holder, @NonNull SpellingPlayMethodListDto item) {
        // The position is read once here and captured by the anonymous listener. If the list
        // changes without a rebind, the reported index is the old one.
        int position = getPosition(holder);

        holder.optionText.setText(item.playName);
        // Pushing checkStatus into the view's selected state lets any state-based drawables or
        // colours on it show which method is chosen.
        holder.optionText.setSelected(item.checkStatus);

        holder.optionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    class PlayMethodViewHolder extends RecyclerView.ViewHolder {

        private final TextView optionText;

        public PlayMethodViewHolder(@NonNull View itemView) {
            super(itemView);

            optionText = itemView.findViewById(R.id.textModeOption);
        }
    }
}
