/*
 * Bottom dialog for picking a circle type from a three-column grid of options passed in through
 * arguments. selectedIndex holds the single checked option, with -1 meaning none. Taps move the
 * check flag between items, and the confirm button reports the index to the hosting circle
 * creation screen. Arguments are read in onCreate, which runs before onViewReady builds the grid
 * from them.
 */
package com.weldalin.mzcz.mvp.view.community.circle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.circle.CircleTypeItemVo;
import com.weldalin.mzcz.mvp.view.community.circle.CircleCreateActivity;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CircleTypeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set only when the host is CircleCreateActivity; with any other host, confirm reports
     * nothing.
     */
    private OnTypeSelectedListener listener;        // 类型选择监听
    private TextView confirmView;                   // 确认按钮

    /**
     * Index into types of the checked item, with -1 meaning none; it stays 0 when no arguments
     * arrive.
     */
    private int selectedIndex = 0;                         // 选中的位置
    private List<CircleTypeItemVo> types;           // 类型数据集
    private MultiTypeListAdapter<CircleTypeItemVo> typeAdapter;

    @Override
    protected void onContextReady(@NonNull Context context) { }

    @Override
    public int getLayoutRes() { return R.layout.dialog_circle_create_type; }

    @Override
    protected int getWindowAnimation() { return R.style.WindowAnimation_FromBottom; }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof CircleCreateActivity) {
            // The cast throws if the activity does not implement OnTypeSelectedListener.
            listener = (OnTypeSelectedListener) getActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped before anything else runs.
        if (ViewUtils2.isFastClick(v)) return;

        if (v.getId() == R.id.textConfirm) {
            if (listener != null) {
                listener.onTypeSelected(selectedIndex);
            }
        }
        // Both cancel and confirm close the dialog; confirm reports the index first.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedIndex = bundle.getInt("selectedPosition");
            // Key names must match those written in newInstance.
            types = bundle.getParcelableArrayList("CircleTypeItemVo");
        }
    }

    public static CircleTypeDialog newInstance(int selectedIndex, List<CircleTypeItemVo> types) {
        Bundle bundle = new Bundle();
        CircleTypeDialog dialog = new CircleTypeDialog();
        bundle.putInt("selectedPosition", selectedIndex);
        // The list must be an ArrayList of Parcelable items, or this cast throws.
        bundle.putParcelableArrayList("CircleTypeItemVo", (ArrayList<? extends Parcelable>) types);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View view) {
        View cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        confirmView = view.findViewById(R.id.textConfirm);
        confirmView.setOnClickListener(this);


        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Three columns; the margin logic in onBindViewHolder depends on this count.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        typeAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        typeAdapter.register(CircleTypeItemVo.class, new ItemViewBinder<CircleTypeItemVo, TypeViewHolder>() {
            @NonNull
            @Override
            protected TypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new TypeViewHolder(inflater.inflate(R.layout.dialog_circle_create_type_option, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull TypeViewHolder viewHolder, @NonNull CircleTypeItemVo typeItemVo) {
                viewHolder.titleText.setText(typeItemVo.classifyName);
                viewHolder.descText.setText(typeItemVo.classifyDescribe);
                viewHolder.optLayout.setSelected(typeItemVo.check);
                viewHolder.titleText.setSelected(typeItemVo.check);
                viewHolder.descText.setSelected(typeItemVo.check);

                // Column from position: 0 gives 1 (left, margins 16 and 11), 1 gives 2 (middle, 11
                // and 11) and 2 gives 0 (right, 11 and 16). Outer edges get the wider gap and
                // inner gutters stay even.
                final int n = (getPosition(viewHolder) + 1) % 3;
                if (n == 1) {
                    ViewUtils.setMargins2(viewHolder.optLayout, 16, 0, 11, 18);
                } else if (n == 0) {
                    ViewUtils.setMargins2(viewHolder.optLayout, 11, 0, 16, 18);
                } else {
                    ViewUtils.setMargins2(viewHolder.optLayout, 11, 0, 11, 18);
                }
            }
        });

        typeAdapter.addAllItems(types);

        // The preselected item is marked before setAdapter, so the first bind draws it checked and
        // confirm starts enabled.
        if (selectedIndex != -1) {
            confirmView.setEnabled(true);
            typeAdapter.getItemAt(selectedIndex).check = true;
        }

        recyclerView.setAdapter(typeAdapter);
    }

    /**
     * Row holder; a tap anywhere on the option layout changes the selection.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleText;       // 选项名字
        private final TextView descText;        // 选项介绍
        private final LinearLayout optLayout;   // 选项整体布局

        TypeViewHolder(@NonNull View view) {
            super(view);
            titleText = view.findViewById(R.id.textOptName);
            descText = view.findViewById(R.id.textOptDesc);
            optLayout = view.findViewById(R.id.linearOpt);
            optLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            int position = getAdapterPosition();
            confirmView.setEnabled(true);
            List<CircleTypeItemVo> types = typeAdapter.getItems();
            // Clears the previous check and redraws that row, so at most one item shows as
            // checked.
            if (selectedIndex != -1) {
                CircleTypeItemVo typeItemVo = types.get(selectedIndex);
                typeItemVo.check = false;
                types.set(selectedIndex, typeItemVo);
                typeAdapter.notifyItemChanged(selectedIndex);
            }
            // Tapping the already checked item clears and then re-sets the same flag, so it stays
            // checked.
            CircleTypeItemVo item = types.get(getAdapterPosition());
            item.check = true;
            types.set(position, item);
            typeAdapter.notifyItemChanged(position);
            // Confirm will report this index.
            selectedIndex = position;
        }
    }

    /**
     * Implemented by the creation screen to receive the chosen index.
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(int position);
    }
}
