/*
 * Bottom sheet with a wheel picker for choosing a spelling play mode to filter by. onViewReady
 * builds the wheel entries from the play methods SpellingRoomManager returns for client display,
 * and inserts a catch-all entry at position 0, so a play method at list index k appears at wheel
 * index k+1. The wheel starts at selectedIndex, which callers may preset through setSelectedIndex
 * before the view is built. Scrolling updates that index, and confirm hands the label and index at
 * that position to the OnModeSelectListener before dismissing.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.contrarywind.view.WheelView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ModeSelectDialog extends BaseDialog {

    /**
     * Wheel position, where 0 is the catch-all entry. Scrolling updates it and the confirm handler
     * reads it.
     */
    private int selectedIndex = 0;

    private OnModeSelectListener listener;

    public ModeSelectDialog() {
        super(Gravity.BOTTOM, true, true);
    }

    public static ModeSelectDialog newInstance() {
        ModeSelectDialog modeSelectDialog = new ModeSelectDialog();
        return modeSelectDialog;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public void onViewReady(Context context, View view) {
        WheelView modeWheelView = view.findViewById(R.id.wheelview_mode);

        final List<String> mData = new ArrayList<>();
        List<SpellingPlayMethodListDto> list = SpellingRoomManager.getInstance().getClientShowPlayMethods();
        for (int i = 0; i < list.size(); i++) {
            mData.add(list.get(i).playName);
        }
        // Inserted after the loop so it sits at index 0, which shifts every play method down by
        // one.
        mData.add(0, "全部模式");

        //设置选中
        modeWheelView.setTextColorCenter(ResourceUtils.getColor(R.color.color_d7a733));
        modeWheelView.setTextColorOut(ResourceUtils.getColor(R.color.color_dce5ed));
        modeWheelView.setTextSize(20);
        modeWheelView.setGravity(Gravity.CENTER);
        modeWheelView.setDividerColor(ResourceUtils.getColor(R.color.divider_dark));
        modeWheelView.setLineSpacingMultiplier(3.5f);
        modeWheelView.setCurrentItem(selectedIndex);

        // 通过反射设置可见条目数
        Class<? extends WheelView> wheelViewClass = modeWheelView.getClass();
        try {
            // Reaches WheelView's private field by name. If the field is missing or not
            // accessible, the stack trace is printed and the wheel keeps its own visible count.
            Field field = wheelViewClass.getDeclaredField("itemsVisible");
            field.setAccessible(true);
            field.setInt(modeWheelView, 7);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        modeWheelView.setAdapter(new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(mData));

        modeWheelView.setOnItemSelectedListener(i -> {
                selectedIndex = i;
        });

        view.findViewById(R.id.text_mode_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // If the user never scrolls, the preset index is reported: setSelectedIndex(2)
                // followed by confirm yields mData.get(2) and 2.
                listener.onModeSelected(mData.get(selectedIndex), selectedIndex);
            }
            dismiss();
        });

        view.findViewById(R.id.text_mode_cancel).setOnClickListener(v -> {
            dismiss();
        });

    }

    public void  setSelectedIndex(int index) {
        // -1 maps to 0, the catch-all entry. Other values are stored as given and must fall within
        // the wheel's entries by the time confirm reads mData.
        this.selectedIndex = index == -1 ? 0 : index;
    }

    public void setOnModeSelectListener(OnModeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_history_record_mode;
    }

    public interface OnModeSelectListener {

        void onModeSelected(String label, int index);
    }
}
