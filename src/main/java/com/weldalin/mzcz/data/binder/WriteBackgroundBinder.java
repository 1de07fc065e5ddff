/*
 * Binds a list of background choices with one selection, held in the binder's selected field and
 * shared by all its holders. A full bind loads the cover image and sets the check mark; a bind
 * with payloads only updates the check mark. A tap moves the selection, notifies the previously
 * selected and newly selected rows with a payload so only their check marks redraw, then tells the
 * listener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.WriteBackgroundVo;
import com.weldalin.mzcz.lib.glide.GlideHelper;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class WriteBackgroundBinder extends ItemViewBinder<WriteBackgroundVo, WriteBackgroundBinder.WriteBackgroundViewHolder> {
    private OnItemClickListener<WriteBackgroundVo> listener;
    /**
     * Null means nothing is selected; rows are matched with equals, so WriteBackgroundVo equality
     * decides which row shows the check.
     */
    private WriteBackgroundVo selected;

    public WriteBackgroundBinder(OnItemClickListener<WriteBackgroundVo> listener) {
        this.listener = listener;
    }

    public WriteBackgroundVo getSelected() {
        return selected;
    }

    @NonNull
    @Override
    protected WriteBackgroundViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WriteBackgroundViewHolder(inflater.inflate(R.layout.binder_write_background, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull WriteBackgroundViewHolder holder, @NonNull WriteBackgroundVo item) {
        holder.vo = item;
        GlideHelper.getRequestManager(holder.coverView).load(item.backgroundCoverUri).centerCrop().into(holder.coverView);
        // The check is visible only for the item equal to selected, so at most rows equal to one
        // value are checked.
        holder.selectView.setVisibility(selected != null && item.equals(selected) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBindViewHolder(@NonNull WriteBackgroundViewHolder holder, @NonNull WriteBackgroundVo item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; the non-empty payload sent by onClick skips
        // reloading the cover image.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.vo = item;
            holder.selectView.setVisibility(selected != null && item.equals(selected) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old check until they are
     * rebound.
     */
    public void setSelected(WriteBackgroundVo item) {
        selected = item;
    }

    class WriteBackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WriteBackgroundVo vo;

        ImageView coverView;

        ImageView selectView;

        WriteBackgroundViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverView = itemView.findViewById(R.id.cover);
            selectView = itemView.findViewById(R.id.select);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }

            // Tapping the current selection does nothing: no refresh and no listener call.
            if (vo.equals(selected)) {
                return;
            }

            // 执行切换
            List<?> payloads = getAdapter().getItems();
            // The old index is found before selected changes, via equals on the adapter's items;
            // -1 (no selection, or the old item is no longer listed) means only the tapped row is
            // refreshed.
            int lastSelectedIndex = payloads.indexOf(selected);
            selected = vo;

            if (lastSelectedIndex > -1) {
                // Any non-empty payload routes to the light rebind; the value true itself is never
                // read.
                getAdapter().notifyItemChanged(lastSelectedIndex, true);
            }

            getAdapter().notifyItemChanged(getAdapterPosition(), true);

            // Called after selected is updated, so getSelected() already returns the tapped item
            // inside the callback.
            if (listener != null) {
                listener.onItemClick(WriteBackgroundBinder.this, vo);
            }
        }
    }
}
