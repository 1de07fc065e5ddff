/*
 * Shows a book setting entry as a clickable row with its name and intro. A tap on the row is
 * reported to a BookSettingCallback along with the bound BookSettingCardVo.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingCallback;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class BookSettingCardBinder extends ItemViewBinder<BookSettingCardVo, BookSettingCardBinder.BookSettingCardViewHolder> {
    private BookSettingCallback listener;

    public BookSettingCardBinder(BookSettingCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookSettingCardViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new BookSettingCardViewHolder(layoutInflater.inflate(R.layout.binder_write_book_setting, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookSettingCardViewHolder holder, @NonNull BookSettingCardVo item) {
        // Stored for the click handler, which has no other way to know which setting the row
        // shows.
        holder.item = item;
        holder.nameView.setText(item.name);
        holder.introView.setText(item.intro);
    }

    class BookSettingCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookSettingCardVo item;

        TextView nameView;
        TextView introView;
        ImageView arrowView;

        BookSettingCardViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target; onClick checks for itemView and ignores any other
            // view.
            itemView.setOnClickListener(this);

            nameView = itemView.findViewById(R.id.name);
            introView = itemView.findViewById(R.id.intro);
            arrowView = itemView.findViewById(R.id.arrow);
        }

        @Override
        public void onClick(View v) {
            // Repeat clicks within the fast-click window are dropped, and with no listener the tap
            // does nothing.
            if (ViewUtils2.isFastClick(v)) return;

            if (v == itemView) {
                if (listener != null) {
                    listener.onSettingSelected(item);
                }
            }
        }
    }
}
