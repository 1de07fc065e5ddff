/*
 * Binds plain String items into a clickable create row and passes the bound string to an
 * OnItemClickListener when the row is tapped.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class FasterManagerCreateBinder extends ItemViewBinder<String, FasterManagerCreateBinder.FasterManagerCreateViewHolder> {
    private OnItemClickListener<String> listener;

    public FasterManagerCreateBinder(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected FasterManagerCreateViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new FasterManagerCreateViewHolder(layoutInflater.inflate(R.layout.binder_faster_manager_create, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FasterManagerCreateViewHolder holder, @NonNull String text) {
        // The string is only stored for the click handler; binding does not change any of the
        // row's views.
        holder.text = text;
    }

    class FasterManagerCreateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        String text;

        FasterManagerCreateViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fast repeat clicks are dropped first. When a listener is set, it receives this
            // binder along with the stored string.
            if (ViewUtils2.isFastClick(v)) return;

            if (listener != null) {
                listener.onItemClick(FasterManagerCreateBinder.this, text);
            }
        }
    }
}
