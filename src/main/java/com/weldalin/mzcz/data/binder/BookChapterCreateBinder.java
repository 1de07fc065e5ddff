/*
 * Binds the "create chapter" card in a multitype list. Each holder keeps the item it was last
 * bound to. A tap that passes the fast-click check hands that item to the ChapterCardListener
 * given at construction. No views are filled from the item, so binding only refreshes the stored
 * reference.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.mvp.view.write.book.chapter.ChapterCardListener;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 创建章节绑定器
 */
public class BookChapterCreateBinder extends ItemViewBinder<BookChapterCreateBinder.BookChapterCreateVo, BookChapterCreateBinder.BookChapterCreateHolder> {

    private ChapterCardListener listener;

    public BookChapterCreateBinder(ChapterCardListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookChapterCreateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookChapterCreateHolder(inflater.inflate(R.layout.binder_book_chapter_card_create, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookChapterCreateHolder holder, @NonNull BookChapterCreateVo item) {
        holder.vo = item;
    }

    /**
     * When payloads are present the full bind is skipped, but the item reference is still
     * replaced, so a later tap reports the current item and not one left over from an earlier
     * bind.
     */
    @Override
    protected void onBindViewHolder(@NonNull BookChapterCreateHolder holder, @NonNull BookChapterCreateVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.vo = item;
        }
    }

    class BookChapterCreateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        BookChapterCreateVo vo;

        BookChapterCreateHolder(View itemView) {
            super(itemView);
            // The whole card is the click target, and the holder itself acts as the listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Returns early when ViewUtils2.isFastClick reports a repeated tap, so one quick
            // double tap cannot fire the create action twice.
            if (ViewUtils2.isFastClick(view)) return;
            if (listener != null) {
               listener.onChapterCreateClick(vo);
            }
        }
    }


    /**
     * Adds no fields of its own and reuses BookChapterCardVo's constructor, so the create card
     * carries the volume passed in, like an ordinary chapter card.
     */
    public static class BookChapterCreateVo extends BookChapterCardVo {
        public BookChapterCreateVo(BookVolumeCardVo volumeCardVo) {
            super(volumeCardVo);
        }
    }
}
