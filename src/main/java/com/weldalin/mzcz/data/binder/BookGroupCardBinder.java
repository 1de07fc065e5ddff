/*
 * MultiType binder that shows a book group's name and reports taps to an optional listener.
 * onBindViewHolder stores the current item on the holder. The holder's click handler then passes
 * that stored item, together with this binder, to the listener. Rapid repeat taps are dropped
 * through ViewUtils2.isFastClick.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class BookGroupCardBinder extends ItemViewBinder<BookGroupCardVo, BookGroupCardBinder.BookGroupCardViewHolder> {

    private OnItemClickListener<BookGroupCardVo> listener;

    public BookGroupCardBinder(OnItemClickListener<BookGroupCardVo> listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected BookGroupCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookGroupCardViewHolder(inflater.inflate(R.layout.binder_book_group_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupCardViewHolder holder, @NonNull BookGroupCardVo bean) {
        // Stored on the holder because recycled holders are rebound. The click handler reads this
        // field, so it reports the item shown now rather than the one first bound.
        holder.group = bean;
        holder.nameView.setText(bean.name);
    }

    class BookGroupCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        BookGroupCardVo group;
        TextView nameView;

        BookGroupCardViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameView = itemView.findViewById(R.id.name);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // Marks the whole row selected before the listener is notified.
            itemView.setSelected(true);
            // The listener may be null; in that case a tap only sets the selected state.
            if (listener != null) {
                listener.onItemClick(BookGroupCardBinder.this, group);
            }
        }
    }
}
