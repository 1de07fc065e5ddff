/*
 * Shows a list of text options in a dialog that slides in from the bottom, and reports which row
 * was tapped by its adapter position. The options are passed to newInstance as a parcelable list
 * in the arguments. onViewReady reads them back and binds one row for each SimpleOptionVo. The
 * listener can be set with setListener. If it is still null at attach, it is taken from a parent
 * fragment or host context that implements OnMenuItemClickListener. A row tap reports its position
 * and then dismisses, and the cancel view only dismisses.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class BottomMenuDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives row positions. A listener supplied through setListener before attach is kept, and
     * the lookup in onAttach is skipped.
     */
    private OnMenuItemClickListener listener;
    /**
     * Starts as an empty list so the adapter always has something to add. onViewReady replaces it
     * with the argument list.
     */
    private ArrayList<SimpleOptionVo> menus = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Repeated taps inside the isFastClick window are ignored.
        if (ViewUtils2.isFastClick(v))
            return;

        if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only fills in a listener that setListener did not already provide. The parent fragment
        // is checked before the hosting context. If neither implements the interface, the listener
        // stays null and row taps only dismiss.
        if (listener == null) {
            Fragment f = getParentFragment();
            if (f instanceof OnMenuItemClickListener) {
                listener = (OnMenuItemClickListener) f;
            } else if (context instanceof OnMenuItemClickListener) {
                listener = (OnMenuItemClickListener) context;
            }
        }
    }

    /**
     * The list is stored under the "menus" key that onViewReady reads back. Its order is the order
     * of the rows.
     */
    public static BottomMenuDialog newInstance(ArrayList<SimpleOptionVo> menus) {
        BottomMenuDialog dialog = new BottomMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("menus", menus);
        dialog.setArguments(bundle);
        return dialog;
    }

    public BottomMenuDialog setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onViewReady(Context context, View v) {
        // Without arguments the dialog dismisses, but the setup below still runs on the empty
        // default list.
        if (getArguments() != null) {
            menus = getArguments().getParcelableArrayList("menus");
        } else {
            dismiss();
        }
        v.findViewById(R.id.cancel).setOnClickListener(this);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws vertical dividers between rows using the bottom-menu divider shape instead of the
        // default drawable.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ResourceUtils.getDrawable(R.drawable.shape_bottom_menu_divider));
        recyclerView.addItemDecoration(divider);

        // The adapter starts empty and is filled from menus only after the SimpleOptionVo binder
        // is registered.
        MultiTypeListAdapter<SimpleOptionVo> adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(SimpleOptionVo.class, new ItemViewBinder<SimpleOptionVo, MenuViewHolder>() {
            @NonNull
            @Override
            protected MenuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new MenuViewHolder(inflater.inflate(R.layout.dialog_bottom_menu_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull MenuViewHolder holder, @NonNull SimpleOptionVo item) {
                holder.nameText.setText(item.optionName);
                // A null color falls back to black_2A. Otherwise item.color goes through
                // ResourceUtils.getColor, the same way as the default.
                if (item.color == null) {
                    holder.nameText.setTextColor(ResourceUtils.getColor(R.color.black_2A));
                } else {
                    holder.nameText.setTextColor(ResourceUtils.getColor(item.color));
                }
            }
        });
        adapter.addAllItems(menus);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_bottom_menu;
    }


    /**
     * An inner, non-static class, so each holder can reach the dialog's listener and dismiss().
     */
    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;

        MenuViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.textMenuName);
            // Only the name text takes clicks, not the whole row view.
            nameText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v))
                return;

            if (listener != null) {
                // Reports the row's adapter position at the moment of the tap. For example,
                // tapping the second option passes 1.
                listener.onMenuItemClick(getAdapterPosition());
            }
            // Dismisses after every row tap, whether or not a listener is set.
            dismiss();
        }
    }


    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
