/*
 * Shows a drop-down list of options in a popup, with the option at the given index marked as
 * checked. It reports the tapped position and its option to a PositionOptionListener, then closes.
 * The list is built once in the constructor from the options passed in, and an empty list closes
 * the popup at once. Show and dismiss use the library's default scale animations.
 */
package com.weldalin.mzcz.widget.dialog;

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

import razerdp.basepopup.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SimpleOrderPopup extends BasePopupWindow implements SimpleItemClickListener {
    private int selectedIndex;
    private final List<SimpleOptionVo> options;
    private MultiTypeListAdapter<SimpleOptionVo> adapter;
    private PositionOptionListener selectListener;

    /**
     * 普通下拉选项
     *
     * @param context 上下文
     * @param selectedIdx   已选择
     */
    public SimpleOrderPopup(Context context, int selectedIdx, List<SimpleOptionVo> options) {
        super(context);
        // Only read while the list is built; a tap does not change it, because the popup closes
        // instead.
        this.selectedIndex = selectedIdx;
        this.options = options;

        // With a null or empty list no adapter is built and the popup is dismissed straight away.
        if (CollectionUtils.isCollectionEmpty(this.options)) {
            dismiss();
        } else {
            initList();
        }
    }


    private void initList() {
        // This lookup relies on the content view from onCreateContentView being in place by the
        // time super(context) has returned.
        RecyclerView modeList = (RecyclerView) findViewById(R.id.recyclerViewMode);
        modeList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts from its own empty list and receives the options afterwards, so the
        // checked flags below are set on the items the adapter holds.
        adapter = new MultiTypeListAdapter<>(new ArrayList<SimpleOptionVo>());
        adapter.register(SimpleOptionVo.class, new OrderOptionBinder(this));
        adapter.addAllItems(options);
        List<SimpleOptionVo> items = adapter.getItems();
        // Exactly one item is checked when selectedIndex is in range: index 1 of three options
        // gives false, true, false. An out-of-range index leaves all of them unchecked.
        for (int i = 0; i < items.size(); i++) {
            SimpleOptionVo vo = items.get(i);
            vo.checkStatus = selectedIndex == i;
        }
        modeList.setAdapter(adapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation dropDown = getDefaultScaleAnimation(true);
        // Both animations run for 200 ms: scale in on show, out on dismiss.
        dropDown.setDuration(200);
        return dropDown;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation dropDown = getDefaultScaleAnimation(false);
        dropDown.setDuration(200);
        return dropDown;
    }



    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_simple_order);
    }

    @Override
    public void onItemClick(View v, int position) {
        if (selectListener != null) {
            // The listener, if set, is called before dismissing.
            selectListener.onOptionChecked(position, adapter.getItemAt(position));
        }
        // The popup closes on every tap, whether or not a listener is set.
        dismiss();
    }

    /**
     * Returns this so the listener can be chained after the constructor.
     */
    public SimpleOrderPopup setOnSelectListener(PositionOptionListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
