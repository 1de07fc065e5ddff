/*
 * Shows a scale-animated popup list of sort options for circle posts, with the option at the given
 * index marked as checked. The constructor builds the list right away, unless there are no
 * options, in which case it dismisses and builds nothing. OrderOptionBinder gets this popup as its
 * item-click listener. A click reports the position and its option to the listener set through
 * setOnOrderSelectListener, then closes the popup.
 */
package com.weldalin.mzcz.mvp.view.community.circle.dialog;

import razerdp.basepopup.BasePopupWindow;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.listener2.PositionOptionListener;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.OrderOptionBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子动态的排序 选择
 */
public class CircleOrderPopup extends BasePopupWindow implements SimpleItemClickListener {
    private final List<SimpleOptionVo> options;
    private MultiTypeListAdapter<SimpleOptionVo> adapter;
    private PositionOptionListener listener;

    /**
     * Index of the option to show as checked. A value outside the list's range leaves every option
     * unchecked.
     */
    private int selectedPosition;

    public CircleOrderPopup(Context context, int selectedPosition, List<SimpleOptionVo> options) {
        super(context);
        this.selectedPosition = selectedPosition;
        this.options = options;
        // With a null or empty list the popup dismisses and returns before initRecyclerView, so
        // the adapter stays unset.
        if (CollectionUtils.isCollectionEmpty(options)) {
            dismiss();
            return;
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(SimpleOptionVo.class, new OrderOptionBinder(this));
        adapter.addAllItems(options);
        List<SimpleOptionVo> items = adapter.getItems();
        // Writes checkStatus on the items the adapter holds, so that only the one at
        // selectedPosition is true. For example, with three options and selectedPosition 1 the
        // flags become false, true, false.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).checkStatus = selectedPosition == i;
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(false);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(true);
    }

    public CircleOrderPopup setOnOrderSelectListener(PositionOptionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_circle_details_dynamic_order);
    }

    /**
     * Reports the clicked position and the adapter's item at that position. The popup then
     * dismisses whether or not a listener was set.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onOptionChecked(position, adapter.getItemAt(position));
        }
        dismiss();
    }
}
