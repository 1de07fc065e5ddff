package com.weldalin.mzcz.data.binder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @desc: 书架（不分组）卡片，分组列表里的书架一项
 */
public class BookshelfBinder extends ItemViewBinder<BookGroupCardVo, BookshelfBinder.BookGroupCardHolder> {

    private OnItemClickListener<BookGroupCardVo> listener;

    public BookshelfBinder(OnItemClickListener<BookGroupCardVo> listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected BookGroupCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookGroupCardHolder(inflater.inflate(R.layout.binder_book_group_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupCardHolder holder, @NonNull BookGroupCardVo bean) {
        // Only stores the item. The bookshelf label is fixed once in the holder constructor.
        holder.item = bean;
    }

    class BookGroupCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        BookGroupCardVo item;
        TextView textView;

        BookGroupCardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.name);

            // 括号中的内容缩小字号并改变颜色
            SpannableStringBuilder ssb = new SpannableStringBuilder("书架（不分组）");

            // 改变（不分组）三个字的字体大小
            ssb.setSpan(new RelativeSizeSpan(0.86f), 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 改变（不分组）三个字的字体颜色
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                            (itemView.getContext(), R.color.grey_B0)),
                    2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Span range 2 to 7 covers （不分组）: the string has 7 chars and end 7 is exclusive, so
            // changing the text requires new indices.
            textView.setText(ssb);
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before the row is selected or the listener is called.
            if (ViewUtils2.isFastClick(v)) return;

            itemView.setSelected(true);
            if (listener != null) listener.onItemClick(BookshelfBinder.this, item);
        }
    }
}
