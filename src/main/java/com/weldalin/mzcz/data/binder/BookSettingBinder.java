/*
 * Binds a book-setting card to a list row that shows its name and intro, and handles two touch
 * targets in that row. A tap on the row goes to the listener passed to the constructor. A tap on
 * the "more" icon opens a drop-down popup whose modify and delete entries call back into
 * BookSettingListActivity with the card's id. Partial refreshes arrive as Bundle payloads that
 * carry only the changed text.
 */
package com.weldalin.mzcz.data.binder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingListActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.popup.CustomPopupWindow;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class BookSettingBinder extends ItemViewBinder<BookSettingCardVo, BookSettingBinder.BookSettingViewHolder> {
    /**
     * May be null; row taps are then dropped, while the more-icon popup still works because it
     * never uses this listener.
     */
    private OnItemViewClickListener<BookSettingCardVo> listener;

    public BookSettingBinder(OnItemViewClickListener<BookSettingCardVo> listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookSettingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookSettingViewHolder(inflater.inflate(R.layout.binder_book_setting, parent , false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookSettingViewHolder holder, @NonNull BookSettingCardVo item) {
        // Stored on the holder so the click handlers later read the card this recycled holder
        // currently shows.
        holder.item = item;
        holder.nameView.setText(item.name);
        holder.introView.setText(item.intro);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookSettingViewHolder holder, @NonNull BookSettingCardVo item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind was requested, so both texts are reset from
        // the item.
        if (payloads.isEmpty()){
            onBindViewHolder(holder, item);
        } else {
            // The item reference is swapped even on payload binds, so clicks act on the new card
            // when no text changes. Each Bundle sets only the keys it contains: a Bundle with just
            // "intro" leaves the name untouched. Payloads that are not Bundles are ignored.
            holder.item = item;
            for (Object payload : payloads) {
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    if (bundle.containsKey("name")) {
                        holder.nameView.setText(bundle.getString("name"));
                    }
                    if (bundle.containsKey("intro")) {
                        holder.introView.setText(bundle.getString("intro"));
                    }
                }
            }
        }
    }

    /**
     * Non-static inner class so onClick can reach the binder's listener field.
     */
    class BookSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookSettingCardVo item;
        TextView nameView;
        TextView introView;
        ImageView moreView;

        BookSettingViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            introView = itemView.findViewById(R.id.intro);
            moreView = itemView.findViewById(R.id.more);
            moreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that ViewUtils2.isFastClick flags are ignored before either branch runs.
            if (ViewUtils2.isFastClick(v)) return;
            if (v == itemView){
                if (listener != null){
                    listener.onItemViewClick(itemView,item,getAdapterPosition());
                }
            } else {
                // The row stays selected while the popup is open, and the dismiss listener clears
                // it however the popup closes.
                itemView.setSelected(true);
                CustomPopupWindow popupWindow = new CustomPopupWindow.CustomPopupBuilder(itemView.getContext())
                        .setContentView(R.layout.popup_book_setting_list)
                        .setAnimationStyle(R.style.DropDownDown)
                        .setSize(-2,-2)
                        .setViewListener((window, contentView, sizeChange) -> {
                            // Both entries cast the popup content's context to
                            // BookSettingListActivity, so a context of any other type throws
                            // ClassCastException on tap. Each entry dismisses the window after
                            // making its call.
                            contentView.findViewById(R.id.modify).setOnClickListener(v1 -> {
                                ((BookSettingListActivity) contentView.getContext()).modify(item.id);
                                window.dismiss();
                            });
                            contentView.findViewById(R.id.delete).setOnClickListener(v2 -> {
                                ((BookSettingListActivity) contentView.getContext()).delete(item.id);
                                window.dismiss();
                            });
                        })
                        .setOnDismissListener(() -> itemView.setSelected(false))
                        .build();
                // The popup goes to the point calculateLocation returns for the more icon, shifted
                // left by the icon's width. START|TOP gravity makes those numbers the window's
                // top-left corner.
                int[] anchorPoint = popupWindow.calculateLocation(v, popupWindow.getContentView());
                popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, anchorPoint[0] - v.getWidth(), anchorPoint[1]);
            }
        }
    }
}
