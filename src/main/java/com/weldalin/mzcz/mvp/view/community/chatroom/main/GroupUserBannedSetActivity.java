/*
 * A screen where a group manager chooses how long to mute one member. Every child of the option
 * row except the last is treated as a TextView option whose tag holds minutes. The last of these
 * options opens a picker for a custom duration instead of being selected directly. Confirm sends
 * the selected option's minutes through the presenter. On success the activity finishes with
 * RESULT_OK and the minutes as an extra.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.group.GroupBannedDataVo;
import com.weldalin.mzcz.group.notice.MemberBanContract;
import com.weldalin.mzcz.group.notice.MemberBanPresenter;
import com.weldalin.mzcz.mvp.view.community.dialog.BannedTimeDialog;
import com.weldalin.mzcz.utils.StringUtils2;

import java.util.ArrayList;

/**
 * Description:
 *   群管理员禁言用户
 */
public class GroupUserBannedSetActivity extends BaseActivity<MemberBanContract.View2, MemberBanContract.Presenter, Object>
        implements MemberBanContract.View2, View.OnClickListener {

    public static final String RESULT_VALUE_BANNED_MINUTE = "result_value_banned_minute";

    public static void start(FragmentActivity activity, int requestCode, String uuid, String groupCode) {
        Intent intent = new Intent(activity, GroupUserBannedSetActivity.class);

        intent.putExtra("uuid", uuid);
        intent.putExtra("groupCode", groupCode);
        activity.startActivityForResult(intent, requestCode);
    }

    private String uuid;
    private String groupCode;
    /** 禁言时间 */
    private int bannedMinute;

    /**
     * The last custom duration picked. It is passed back to the dialog so the dialog reopens on
     * that choice.
     */
    private GroupBannedDataVo bannedData = new GroupBannedDataVo();
    private ArrayList<TextView> optionViews;
    /**
     * The number of option views: the row's child count minus one, because the row's last child is
     * not an option.
     */
    private int optionCount;

    private void showTimePicker() {
        BannedTimeDialog.newInstance().setBannedData(bannedData)
                .setOnConfirmListener(data -> {
                    bannedData = data;
                    String fPickerContent = StringUtils2.formatChinese("自定义 · %d天%d时%d分", data.dayIndex, data.hourIndex, data.minIndex);
                    // Converts the day, hour and minute indices to minutes. For example, 1 day 2 h
                    // 30 min gives 30 + 120 + 1440 = 1590.
                    int minute = data.minIndex + data.hourIndex * 60 + data.dayIndex * 24 * 60;
                    // The custom option gets the new text and the minutes as its tag, and becomes
                    // the only selected option.
                    for (int i = 0; i < optionCount; i++) {
                        if (i == optionCount - 1) {
                            optionViews.get(i).setText(fPickerContent);
                            optionViews.get(i).setTag(minute);
                            optionViews.get(i).setSelected(true);
                        } else {
                            optionViews.get(i).setSelected(false);
                        }
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void confirmBanned() {
        // Only the first selected option is used. If none is selected, confirm does nothing.
        for (int i = 0, size = optionCount; i < size; i++) {
            if (optionViews.get(i).isSelected()) {
                bannedMinute = ((Integer)optionViews.get(i).getTag());
                // A custom option that was never filled in keeps tag 0, and a 0-day, 0-hour,
                // 0-minute pick also gives 0. Both are rejected here.
                if (bannedMinute <= 0) {
                    showError("禁言时间不能小于0");
                    return;
                }
                presenter.setMemberBanned(groupCode, uuid, bannedMinute);
                break;
            }
        }
    }

    @Override
    protected void initViews() {
        LinearLayout linearOption = findViewById(R.id.linearOption);
        findViewById(R.id.textConfirm).setOnClickListener(this);
        // Assumes the first optionCount children are TextViews with distinct ids, because they are
        // cast below and matched by id in onClick.
        optionCount = linearOption.getChildCount() - 1;
        optionViews = new ArrayList<>(optionCount);
        for (int i = 0, size = optionCount; i < size; i++) {
            View child = linearOption.getChildAt(i);
            // Tags hold minutes: indexes 0 to 4 get 10, 30, 60, 120 and 360. Any later index,
            // including the custom last option, starts at 0.
            child.setTag(i == 0 ? 10 : i == 1 ? 30 : i == 2 ? 60 : i == 3 ? 120 : i == 4 ? 360 : 0);
            child.setOnClickListener(this);
            optionViews.add(((TextView) child));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textConfirm) {
            confirmBanned();
            return;
        }

        // Tapping a preset selects it and clears the others. Tapping the custom option clears
        // every earlier option before the loop reaches the last index, then opens the picker. If
        // the picker is dismissed without confirming, nothing is left selected.
        for (int i = 0, size = optionCount; i < size; i++) {
            boolean isSelect = v.getId() == optionViews.get(i).getId();
            if (isSelect && i == size - 1) {
                showTimePicker();
                return;
            }
            optionViews.get(i).setSelected(isSelect);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_banned_set);
        // Both ids come as extras keyed uuid and groupCode, as start() puts them.
        uuid = getIntent().getStringExtra("uuid");
        groupCode = getIntent().getStringExtra("groupCode");
    }

    @Override
    public void setMemberBannedInfo(String data) {
        // On error the screen stays open. On success it returns the minutes that were sent.
        if (showError(data)) return;

        setResult(RESULT_OK, getIntent().putExtra(RESULT_VALUE_BANNED_MINUTE, bannedMinute));
        finish();
    }

    @Override
    protected MemberBanContract.Presenter initPresenter() {
        return new MemberBanPresenter();
    }

}
