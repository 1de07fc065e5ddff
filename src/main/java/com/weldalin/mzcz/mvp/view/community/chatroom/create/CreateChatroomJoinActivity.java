/*
 * Lets the user choose how others may join an existing group, with one row per option fetched from
 * the presenter. start passes the group code in the intent, and initViews copies it into
 * updateParams and requests configuration category 1. getGroupConfigResult builds the rows and
 * marks the server's current choice. Taps only move the selection; nothing is sent until back is
 * pressed with a changed choice, when updateGroupInfo runs and updateGroupData saves the choice
 * locally, returns it through setResult and closes.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.group.GroupConfigContract;
import com.weldalin.mzcz.group.GroupConfigPresenter;

import java.util.List;

public class CreateChatroomJoinActivity extends BaseActivity<GroupConfigContract.GroupConfigView, GroupConfigContract.GroupConfigPresenterBase, Object> implements GroupConfigContract.GroupConfigView, View.OnClickListener {
    // 群码
    public static final String PARAMS_GROUP_CODE = "groupCode";
    // 处理结果
    public static final String PARAMS_JOIN_TYPE = "params_join_type";
    /**
     * Result extra holding the chosen option's numeric id, while PARAMS_JOIN_TYPE holds its
     * display name.
     */
    public static final String PARAMS_JOIN_TYPE_CODE = "params_join_type_code";
    
    /**
     * Row currently shown as selected; while it is null, onBackPressed treats the screen as having
     * nothing to save.
     */
    private ViewGroup selectedTypeView;
    private String groupCode;
    private UpdateGroupParams updateParams = new UpdateGroupParams();
    /**
     * Id last known to be stored on the server, -1 until a preselected row or a successful update
     * sets it; onBackPressed compares it with updateParams.addType to detect a change.
     */
    private int selectedTypeId = -1;

    /**
     * 入口
     * @param groupCode 群码
     */
    public static void start(Activity activity, int requestCode, String groupCode) {
        Intent intent = new Intent(activity, CreateChatroomJoinActivity.class)
                .putExtra(PARAMS_GROUP_CODE, groupCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chatroom_join);
    }

    @Override
    protected GroupConfigPresenter initPresenter() {
        return new GroupConfigPresenter();
    }

    @Override
    protected void initViews() {
        groupCode = getIntent().getStringExtra(PARAMS_GROUP_CODE);
        updateParams.groupCode = groupCode;
        // The 1 selects which configuration list the presenter fetches; the search screen passes 2
        // to the same call.
        presenter.fetchGroupConfig(1, updateParams.groupCode);
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> configList, String errorMsg) {
        if (showError(errorMsg)) {
            return;
        }
        ViewGroup container = findViewById(R.id.container);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < configList.size(); i++) {
            GroupConfigDto item = configList.get(i);
            String name = item.typeName;
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_create_chatroom_join_item, container, false);
            view.setOnClickListener(this);
            view.setTag(item);
            // Every row after the first gets the divider dimension as top margin, so of three rows
            // only the second and third are offset; the cast assumes the container is a
            // LinearLayout.
            if (i > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelOffset(R.dimen.divider_line);
            }
            // The item layout holds the title at child 0 and the selection indicator at child 1.
            TextView title = (TextView) view.getChildAt(0);
            title.setText(name);
            // 可选状态
            if (item.chooseStatus) {
                // 是否选择
                if (item.optionStatue) {
                    // A selectable row flagged as current becomes both the selection and the saved
                    // baseline, so back exits without an update until another row is tapped.
                    updateParams.addType = item.id;
                    selectedTypeId = item.id;
                    selectedTypeView = view;
                    selectedTypeView.getChildAt(1).setSelected(true);
                }
            } else {
                // Rows that cannot be chosen show the indicator as activated and are disabled, so
                // taps on them do not reach onClick.
                view.getChildAt(1).setActivated(true);
                view.setEnabled(false);
            }
            container.addView(view);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the stored choice is id 3; tapping id 5 sets addType to 5, which differs from
        // 3, so back sends the update; tapping id 3 again restores equality and back simply exits.
        if (selectedTypeView == null || selectedTypeId == updateParams.addType) {
            super.onBackPressed();
        } else {
            presenter.updateGroupInfo(updateParams);
        }
    }

    @Override
    public void onClick(View v) {
        // The old indicator is cleared before the tapped row is marked, so one row shows as
        // selected.
        if (selectedTypeView != null) selectedTypeView.getChildAt(1).setSelected(false);
        selectedTypeView = (ViewGroup) v;
        selectedTypeView.getChildAt(1).setSelected(true);
        GroupConfigDto item = (GroupConfigDto) selectedTypeView.getTag();
        updateParams.addType = item.id;
        updateParams.typeName = item.typeName;
    }

    @Override
    public void updateGroupData(String errorMsg) {
        if (showError(errorMsg)) {
            // A failed update closes the screen without setting a result.
            finish();
        } else {
            selectedTypeId = updateParams.addType;
            // 更新到本地
            GroupInfo info = GroupInfoRepository.getInstance().getByCode(updateParams.groupCode);
            info.addGroupType = updateParams.typeName;
            info.addTypeCode = updateParams.addType;
            GroupInfoRepository.getInstance().saveOrUpdate(info);
            // 返回加入方式
            Intent data = getIntent();
            data.putExtra(PARAMS_JOIN_TYPE, updateParams.typeName);
            data.putExtra(PARAMS_JOIN_TYPE_CODE, updateParams.addType);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
