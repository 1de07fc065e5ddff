/*
 * Shows a book volume card as a clickable row. Binding writes the volume name and mirrors isExpand
 * into the row's selected state, and a tap reports the bound item and its adapter position to the
 * optional listener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class BookVolumeCardBinder3 extends ItemViewBinder<BookVolumeCardVo, BookVolumeCardBinder3.BookVolumeCardViewHolder> {
    
    private OnItemViewClickListener<BookVolumeCardVo> listener;
    
    public BookVolumeCardBinder3(OnItemViewClickListener<BookVolumeCardVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookVolumeCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookVolumeCardViewHolder(inflater.inflate(R.layout.binder_book_volume_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookVolumeCardViewHolder holder, @NonNull BookVolumeCardVo volumeCard) {
        holder.item = volumeCard;
        holder.nameView.setText(volumeCard.name);
        // The selected state carries isExpand, so the row needs a rebind whenever that flag
        // changes.
        holder.itemView.setSelected(volumeCard.isExpand);
    }
    
    class BookVolumeCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookVolumeCardVo item;
        TextView nameView;

        BookVolumeCardViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            // The count view in this layout is always hidden for this card.
            itemView.findViewById(R.id.count).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped; item is whatever the latest bind set.
            if (ViewUtils2.isFastClick(v)) return;
            
            if (listener != null) listener.onItemViewClick(itemView, item, getAdapterPosition());
        }
    }
}
