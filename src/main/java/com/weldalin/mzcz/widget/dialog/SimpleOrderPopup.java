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

import i.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of options with one preselected entry. A tap reports the position and its option
 * to the listener.
 */
public class SimpleOrderPopup extends c_2 implements SimpleItemClickListener {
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
        this.selectedIndex = selectedIdx;
        this.options = options;

        // With a null or empty list no adapter is built and i() is called straight away.
        if (CollectionUtils.isCollectionEmpty(this.options)) {
            i();
        } else {
            initList();
        }
    }


    private void initList() {
        RecyclerView modeList = (RecyclerView) b(R.id.recyclerViewMode);
        modeList.setLayoutManager(new LinearLayoutManager(l()));
        adapter = new MultiTypeListAdapter<>(new ArrayList<SimpleOptionVo>());
        adapter.register(SimpleOptionVo.class, new OrderOptionBinder(this));
        adapter.addAllItems(options);
        List<SimpleOptionVo> items = adapter.getItems();
        // Exactly the item at selectedIndex is marked checked. A negative or too-large index
        // leaves every item unchecked.
        for (int i = 0; i < items.size(); i++) {
            SimpleOptionVo vo = items.get(i);
            vo.checkStatus = selectedIndex == i;
        }
        modeList.setAdapter(adapter);
    }

    @Override
    protected Animation M() {
        Animation dropDown = b(false);
        // Both animations run for 200 ms and differ only in the flag passed to b.
        dropDown.setDuration(200);
        return dropDown;
    }

    @Override
    protected Animation O() {
        Animation dropDown = b(true);
        dropDown.setDuration(200);
        return dropDown;
    }



    @Override
    public View g() {
        return a(R.layout.popup_simple_order);
    }

    @Override
    public void onItemClick(View v, int position) {
        if (selectListener != null) {
            // The listener, if set, is called before i().
            selectListener.getCheckPositon(position, adapter.getItemAt(position));
        }
        i();
    }

    public SimpleOrderPopup setOnSelectListener(PositionOptionListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
