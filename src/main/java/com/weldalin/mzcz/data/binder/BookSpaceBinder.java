/*
 * Binds a book-space row: the cover is loaded through GlideImageLoader2 with the Context given to
 * the binder, and the name, update time and size are set as text. The name also carries an end
 * icon when the item is marked newest. The holder only caches its views and handles no clicks.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookSpaceVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class BookSpaceBinder extends ItemViewBinder<BookSpaceVo, BookSpaceBinder.BookSpaceHolder> {
    /**
     * Held for image loading for as long as the binder lives.
     */
    private Context context;

    public BookSpaceBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected BookSpaceHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_book_space, parent, false);
        return new BookSpaceHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookSpaceHolder holder, @NonNull BookSpaceVo data) {
        holder.data = data;
        GlideImageLoader2.loadCover(context, holder.coverView, data.cover);
        holder.nameText.setText(data.name);
        // The arguments are start, top, end and bottom drawables. Passing 0 clears a slot, so a
        // recycled holder that showed the newest icon loses it when newest is false.
        holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, data.newest ? R.drawable.icon_newest : 0, 0);
        holder.updateTimeText.setText(data.updateTime);
        holder.sizeText.setText(data.size);
    }

    public class BookSpaceHolder extends RecyclerView.ViewHolder {
        BookSpaceVo data;

        ImageView coverView;
        TextView nameText;
        TextView updateTimeText;
        TextView sizeText;

        BookSpaceHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            nameText = itemView.findViewById(R.id.name);
            updateTimeText = itemView.findViewById(R.id.updateTime);
            sizeText = itemView.findViewById(R.id.size);
        }
    }
}
