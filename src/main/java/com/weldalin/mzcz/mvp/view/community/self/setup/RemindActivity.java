/*
 * Manages a writing reminder made of a time of day, a set of weekday codes and an on/off switch.
 * The time and days are kept in MMKV under SP_REMIND_TIMESTAMP and SP_REMIND_REPEAT, and a stored
 * time of 0 means none is set. Changes go through saveWithPermission, which asks for calendar
 * permission and then has the presenter schedule. The presenter answers through save, which sets
 * the switch, stores the time and sets the OK result with TIMESTAMP. New times and days are
 * scheduled only while the switch is on.
 */
package com.weldalin.mzcz.mvp.view.community.self.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.presenter.settings.ReminderPresenter;
import com.weldalin.mzcz.presenter.settings.SettingsContract;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.widget.dialog.WeekSelectDialog;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 码字提醒
 */

public class RemindActivity extends BaseActivity<SettingsContract.ReminderView, SettingsContract.BaseReminderPresenter, Object>
    implements SettingsContract.ReminderView, View.OnClickListener, WeekSelectDialog.Callback, OnTimeSelectListener {
    /**
     * The result extra holds the reminder time in milliseconds, as last confirmed by the
     * presenter.
     */
    public static final String TIMESTAMP = "TIMESTAMP";

    private Switch statusSwitch;
    private TextView timeView;
    private TextView repeatView;

    /**
     * Reminder time in epoch milliseconds, where 0 means no time has been chosen; it also decides
     * whether the switch starts on.
     */
    private long timestamp;
    /**
     * Weekday codes from mo to su in week order; an empty list means no repeat days.
     */
    private ArrayList<String> repeatDays;

    private Dialog permissionDialog;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RemindActivity.class), requestCode);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.statusWrapper).setOnClickListener(this);
        statusSwitch = findViewById(R.id.status);

        findViewById(R.id.timeWrapper).setOnClickListener(this);
        timeView = findViewById(R.id.time);

        findViewById(R.id.repeatWrapper).setOnClickListener(this);
        repeatView = findViewById(R.id.repeat);

        // 初始化重复日期，时间和状态
        timestamp = (Long) MMKVHelper.get("SP_REMIND_TIMESTAMP", 0L);
        // The switch starts on exactly when a time is stored.
        statusSwitch.setChecked(timestamp != 0);
        String repeats = (String) MMKVHelper.get("SP_REMIND_REPEAT", "");
        // Days are stored as codes joined by single spaces, such as "mo we", and split back into a
        // list that can be changed.
        repeatDays = new ArrayList<>(CollectionUtils.splitToList(repeats, " "));
        updateTime();
        updateRepeatText();
    }

    @Override
    protected SettingsContract.BaseReminderPresenter initPresenter() {
        return new ReminderPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeatWrapper: {
                // The dialog gets a copy, so its changes reach repeatDays only through
                // onSelectWeek.
                ArrayList<String> selected = new ArrayList<>(repeatDays);
                WeekSelectDialog.newInstance(selected)
                        .show(getSupportFragmentManager());
                break;
            }
            case R.id.statusWrapper: {
                // Turning the reminder off needs no time check. force true makes
                // saveWithPermission run even though the switch is still on.
                if (statusSwitch.isChecked()) {// 已开启时直接关闭
                    saveWithPermission(true);
                    break;
                }
                // Turning the reminder on needs a time first: with timestamp 0 only a prompt is
                // shown and nothing is scheduled.
                if (timestamp == 0) {//从没设置过时间
                    SnackbarUtils.showDefault(this, "请先设置提醒时间");
                } else {
                    saveWithPermission(true);
                }
                break;
            }
            case R.id.timeWrapper: {
                showTimePicker();
                break;
            }
        }
    }

    @Override
    public void onSelectWeek(ArrayList<String> selected) {
        // 排序
        Collections.sort(selected, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.compare(index(o1), index(o2));
            }

            int index(String v) {// 转换排序的序号
                switch (v) {
                    case "mo": return 1;
                    case "tu": return 2;
                    case "we": return 3;
                    case "th": return 4;
                    case "fr": return 5;
                    case "sa": return 6;
                    case "su": return 7;
                }
                return 0;
            }
        });
        // 保存
        repeatDays = selected;
        MMKVHelper.put("SP_REMIND_REPEAT", CollectionUtils.joinStrings(" ", repeatDays));
        updateRepeatText();
        saveWithPermission(/* 根据repeat发生变化未指定状态(switch action)，传递false不影响当前开关状态 */false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Check for missed reminder
        if (timestamp != 0 && repeatDays.isEmpty() && System.currentTimeMillis() >= timestamp) {
            presenter.scheduleReminder(true, false, 0L, repeatDays);
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The new time is shown at once but is written to MMKV only when the presenter confirms it
        // through save.
        timestamp = date.getTime();
        updateTime();
        saveWithPermission(/* 根据 timestamp 发生变化未指定状态(switch action)，传递false不影响当前开关状态 */ false);
    }

    @Override
    public void save(boolean failed, boolean status, long timestamp, String error) {
        // On error nothing is stored and the switch stays as it was.
        if (error != null) {//不管怎样都要提示的窗
            SnackbarUtils.showError(this, error);
            return;
        }
        // 刷新状态
        statusSwitch.setChecked(status);
        // 保存时间
        this.timestamp = timestamp;
        MMKVHelper.put("SP_REMIND_TIMESTAMP", this.timestamp);
        updateTime();
        // The result is set but the screen stays open, so the caller gets the latest value when
        // the user leaves.
        setResult(RESULT_OK, getIntent().putExtra(TIMESTAMP, timestamp));
        // failed only stops the success message; the state above is still applied.
        if (!failed) {
            SnackbarUtils.showSuccess(this, status ? "码字提醒已开启" : "码字提醒已关闭");
        }
    }

    private void saveWithPermission(boolean force) {
        // Without force this does nothing while the switch is off. A time picked then is shown but
        // not stored, while new days have already been stored by onSelectWeek.
        if (force || statusSwitch.isChecked()) {
            // RxPermissions emits true only when both calendar permissions are granted. Binding to
            // DESTROY drops the answer once the screen is destroyed.
            new RxPermissions(this)
                    .request("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BackgroundTask.TaskCallback<Boolean>() {
                @Override
                public void success(Boolean granted) {
                    // Tracing the second argument: tapping the switch while on gives force true
                    // and checked true, so it is false (turn off). Tapping it while off gives true
                    // (turn on). A time or day change while on gives false != true, which is true
                    // (stay on).
                    if (granted) {
                        // The switch is read when permission is granted, not when the request
                        // started. A switch action asks for the other status; false keeps the current one.
                        presenter.scheduleReminder(false, force != statusSwitch.isChecked(), timestamp, repeatDays);
                    } else {
                        showPermissionDialog();
                    }
                }
            });
        }
    }

    private void showPermissionDialog() {
        // Any dialog still showing is closed first, so repeated denials do not stack dialogs.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("日历权限未获取")
                .setMessage("你的手机没有授权笔阁获得日历权限，码字提醒不能正常使用。")
                .setPositiveButton("开启", (di, i) -> {
                    // Opens this app's system details page, where the calendar permission can be
                    // granted.
                    Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    mIntent.setData(uri);
                    startActivity(mIntent);
                })
                .setNegativeButton("放弃", null)
                .create();
        permissionDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a permission dialog that is still showing, so it is not left attached to the
        // destroyed activity.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    private void showTimePicker() {
        int textColor = ContextCompat.getColor(this, R.color.black_2A);
        int selectedColor = ContextCompat.getColor(this, R.color.blue);
        OnTimeSelectListener listener = this;
        // Only the hour and minute wheels are on, matching the 时 and 分 labels; the date and
        // seconds wheels are off.
        TimePickerView timePickerDialog = new TimePickerBuilder(this, listener)
                .setType(new boolean[]{false, false, false, true, true, false })
                .setLabel("", "", "", "时", "分", "")
                .setDividerColor(textColor)
                .setContentTextSize(20)
                .setTextColorCenter(textColor)
                .setTextColorOut(ContextCompat.getColor(this, R.color.grey_98))
                .setSubmitColor(selectedColor)
                .setCancelColor(selectedColor)
                .isDialog(true)
                .isCenterLabel(true)
                .build();


        Dialog dialog = timePickerDialog.getDialog();
        if (dialog != null) {
            // The picker content fills the full width at the bottom with no side margins, and the
            // window slides in from the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerDialog.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.WindowAnimation_FromBottom); //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }

        timePickerDialog.show(false);
    }

    private void updateTime() {
        // A time of 0 clears the label instead of formatting the epoch start.
        timeView.setText(timestamp == 0 ? null : DateUtils2.formatMillis(timestamp, "HH:mm"));
    }

    private void updateRepeatText() {
        String value = null;
        if (!repeatDays.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String selected : repeatDays) {
                switch (selected) {
                    case "mo": builder.append("周一 "); break;
                    case "tu": builder.append("周二 "); break;
                    case "we": builder.append("周三 "); break;
                    case "th": builder.append("周四 "); break;
                    case "fr": builder.append("周五 "); break;
                    case "sa": builder.append("周六 "); break;
                    case "su": builder.append("周日 "); break;
                }
            }
            // Drops the trailing space; for example, [mo, we] builds "周一 周三 " and shows "周一 周三".
            value = builder.substring(0, builder.length() - 1);
        }
        // With no days, value stays null and the label is cleared.
        repeatView.setText(value);
    }

}
