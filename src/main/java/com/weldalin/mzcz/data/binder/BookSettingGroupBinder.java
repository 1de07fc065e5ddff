/*
 * Binds book-setting group cards in a MultiType list, showing each group's name and count and
 * sending taps to a BookSettingGroupActionListener. A full bind sets both texts. A bind with
 * Bundle payloads updates only the fields whose keys are present. The view holder keeps the last
 * bound card so its click handlers act on it: a tap on the row opens the group, and a tap on the
 * more button shows a popup whose rename and delete entries pass the card's id to the listener.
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
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingGroupActionListener;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.popup.CustomPopupWindow;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class BookSettingGroupBinder extends ItemViewBinder<BookSettingGroupCardVo, BookSettingGroupBinder.BookSettingGroupViewHolder> {
    /**
     * Receives every open, rename and delete action from the holders this binder creates.
     */
    private BookSettingGroupActionListener presenter;

    public BookSettingGroupBinder(BookSettingGroupActionListener presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected BookSettingGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookSettingGroupViewHolder(inflater.inflate(R.layout.binder_book_setting_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookSettingGroupViewHolder holder, @NonNull BookSettingGroupCardVo item) {
        holder.item = item;
        holder.nameView.setText(item.name);
        holder.countView.setText(item.count);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookSettingGroupViewHolder holder, @NonNull BookSettingGroupCardVo item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the keys present in each
        // Bundle are applied, so a payload holding just "count" leaves the shown name as it was.
        // Payloads that are not Bundles are skipped.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // The item is replaced even on a partial update, so later clicks use the new card's
            // id.
            holder.item = item;
            for (Object object : payloads) {
                if (object instanceof Bundle) {
                    Bundle bundle = (Bundle) object;
                    if (bundle.containsKey("name")) {
                        holder.nameView.setText(bundle.getString("name"));
                    }
                    if (bundle.containsKey("count")) {
                        holder.countView.setText(bundle.getString("count"));
                    }
                }
            }
        }
    }

    class BookSettingGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, countView;
        ImageView moreButton;
        /**
         * Set on every bind and read by onClick and by the popup buttons at the moment they are
         * tapped.
         */
        BookSettingGroupCardVo item;

        BookSettingGroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            moreButton = itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // The row and the more button share this handler, which tells them apart by the
            // clicked view.
            if (v == itemView) {
                presenter.openGroup(item);
            } else {
                // The row stays selected while the popup is open. The dismiss listener clears it
                // however the popup closes, including after an entry tap.
                itemView.setSelected(true);
                CustomPopupWindow mPopupWindow = new CustomPopupWindow.CustomPopupBuilder(itemView.getContext())
                        .setContentView(R.layout.popup_book_setting_home)
                        .setAnimationStyle(R.style.DropDownDown)
                        .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setViewListener((window, contentView, layoutResId) -> {
                            // Each entry reads the holder's item when it is tapped, then dismisses
                            // the popup, which also runs the dismiss listener.
                            contentView.findViewById(R.id.rename).setOnClickListener(v2 -> {
                                presenter.rename(item.id);
                                window.dismiss();
                            });
                            contentView.findViewById(R.id.delete).setOnClickListener(v2 -> {
                                presenter.delete(item.id);
                                window.dismiss();
                            });
                        })
                        .setOnDismissListener(() -> itemView.setSelected(false))
                        .build();
                // The popup is placed at the location from calculateLocation, moved left by the
                // button's width. For example, a 48px-wide button and a loc[0] of 900 put the
                // popup's left edge at 852.
                int[] loc = mPopupWindow.calculateLocation(v, mPopupWindow.getContentView());
                mPopupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, loc[0] - v.getWidth(), loc[1]);
            }
        }
    }
}
