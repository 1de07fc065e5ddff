/*
 * Bottom sheet for choosing a ban duration in days, hours and minutes on three wheels. The caller
 * hands in a GroupBannedDataVo through setBannedData before showing it. Each wheel starts at that
 * object's stored index and writes every new index back into the same object as the user scrolls.
 * Confirm passes that object to the registered OnConfirmListener and then closes the dialog.
 * Cancel only closes it, so index changes the user has already made stay in the object.
 */
package com.weldalin.mzcz.mvp.view.community.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import common.helper.app.util.Logger;

import com.contrarywind.view.WheelView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.group.GroupBannedDataVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 禁言时长选择
 */
public class BannedTimeDialog extends BaseDialog {
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_group_user_banned_option;
    }
    
    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
    
    public static BannedTimeDialog newInstance() {
        return new BannedTimeDialog();
    }
    
    public BannedTimeDialog() {
        super(Gravity.BOTTOM, true, true);
    }
    
    /**
     * Wheel labels: entry i is String.valueOf(i), so a selected index equals the number shown. For
     * example, index 5 on the hour wheel means 5 hours.
     */
    private final List<String> dayItems = new ArrayList<>();
    private final List<String> hourItems = new ArrayList<>();
    private final List<String> minuteItems = new ArrayList<>();
    
    private OnConfirmListener listener;
    private GroupBannedDataVo bannedData;

    /**
     * Fills days 0 to 29, starts the wheel at bannedData.dayIndex and stores each later selection
     * back into bannedData.dayIndex. bannedData must already be non-null, which onViewReady checks
     * before calling this.
     */
    private void setupDayWheel(View view) {
        WheelView wheelDay = (WheelView) view.findViewById(R.id.wheelDay);
        for (int i = 0; i < 30; i++) {
            dayItems.add(String.valueOf(i));
        }
        wheelDay.setCurrentItem(bannedData.dayIndex);
        wheelDay.setAdapter(new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(dayItems));
        wheelDay.setOnItemSelectedListener(index -> {
            bannedData.dayIndex = index;
            Logger.debug("dayIndex========" + index);
        });
    }
    
    /**
     * Follows the same pattern as the day wheel for hours 0 to 23, which are kept in
     * bannedData.hourIndex.
     */
    private void setupHourWheel(View view) {
        WheelView wheelDay = (WheelView) view.findViewById(R.id.wheelHour);
        for (int i = 0; i < 24; i++) {
            hourItems.add(String.valueOf(i));
        }
        wheelDay.setCurrentItem(bannedData.hourIndex);
        wheelDay.setAdapter(new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(hourItems));
        wheelDay.setOnItemSelectedListener(index -> {
            bannedData.hourIndex = index;
            Logger.debug("hourIndex========" + index);
        });
    }
    
    /**
     * Covers minutes 0 to 59, which are kept in bannedData.minIndex.
     */
    private void setupMinuteWheel(View view) {
        WheelView wheelDay = (WheelView) view.findViewById(R.id.wheelMin);
        for (int i = 0; i < 60; i++) {
            minuteItems.add(String.valueOf(i));
        }
        wheelDay.setCurrentItem(bannedData.minIndex);
        wheelDay.setAdapter(new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(minuteItems));
        wheelDay.setOnItemSelectedListener(index -> {
            bannedData.minIndex = index;
            Logger.debug("minIndex========" + index);
        });
    }
    
    /**
     * Returns this so it can be chained with setOnConfirmListener after newInstance.
     */
    public BannedTimeDialog setBannedData(GroupBannedDataVo bannedData) {
        this.bannedData = bannedData;
        return this;
    }
    
    @Override
    public void onViewReady(Context context, View contentView) {
        // Without data the wheels have nothing to read from or write to, so the dialog closes at
        // once.
        if (bannedData == null) {
            dismiss();
            return;
        }
        setupDayWheel(contentView);
        setupHourWheel(contentView);
        setupMinuteWheel(contentView);
    
        contentView.findViewById(R.id.text_mode_cancel)
            .setOnClickListener(v -> {
                dismiss();
            });
        contentView.findViewById(R.id.text_mode_confirm)
            .setOnClickListener(v -> {
                // The listener is optional; without one, confirm only closes the dialog.
                if (listener != null) {
                    listener.onConfirm(bannedData);
                }
                dismiss();
            });
    }
    
    public interface OnConfirmListener {
        void onConfirm(GroupBannedDataVo bannedData);
    }
    
    public BannedTimeDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }
}
