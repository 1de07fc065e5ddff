/*
 * Shows a fixed "create circle" entry for a String item; the bind does nothing because the layout
 * has no data fields. Tapping the create text reports the row's adapter position, with zeros for
 * the child index and the extra argument.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.listener2.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class CreateCircleBinder extends ItemViewBinder<String, CreateCircleBinder.CreateCircleHolder> {
    private final ItemClickListener clickListener;

    public CreateCircleBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected CreateCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CreateCircleHolder(inflater.inflate(R.layout.binder_circle_home_create, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CreateCircleHolder holder, @NonNull String data) {

    }

    class CreateCircleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CreateCircleHolder(@NonNull View itemView) {
            super(itemView);
            TextView createText = itemView.findViewById(R.id.textCircleCreate);
            // Only the create text responds to taps, not the whole row.
            createText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getAdapterPosition(), 0, 0);
        }
    }
}
