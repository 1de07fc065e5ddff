/*
 * Lets the user choose how the group can be found in search, using the same row-selection flow as
 * the join screen. initViews requests configuration category 2 for the group code from the intent,
 * and getGroupConfigResult lists the options and preselects the one flagged as current. Back with
 * no selection or an unchanged one just leaves. Otherwise updateGroupInfo sends updateParams, and
 * updateGroupData stores the chosen name locally and returns it to the caller.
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

public class CreateChatroomSearchActivity extends BaseActivity<GroupConfigContract.GroupConfigView, GroupConfigContract.GroupConfigPresenterBase, Object> implements GroupConfigContract.GroupConfigView, View.OnClickListener {
    // 群码
    public static final String PARAMS_GROUP_CODE = "groupCode";
    // 数据
    public static final String PARAMS_SEARCH_TYPE = "params_search_type";
    
    private ViewGroup selectedTypeView;
    private String groupCode;
    private UpdateGroupParams updateParams = new UpdateGroupParams();
    /**
     * Server-side choice as last known, -1 until set; onBackPressed compares it with
     * updateParams.findType.
     */
    private int selectedTypeId = -1;

    /**
     * 入口
     * @param groupCode 群码
     */
    public static void start(Activity activity, int requestCode, String groupCode) {
        Intent intent = new Intent(activity, CreateChatroomSearchActivity.class)
                .putExtra(PARAMS_GROUP_CODE, groupCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chatroom_search);
    }

    @Override
    protected GroupConfigPresenter initPresenter() {
        return new GroupConfigPresenter();
    }

    @Override
    protected void initViews() {
        groupCode = getIntent().getStringExtra(PARAMS_GROUP_CODE);
        updateParams.groupCode = groupCode;
        // Category 2 fetches the search options, where the join screen asks for 1.
        presenter.fetchGroupConfig(2, updateParams.groupCode);
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> configList, String message) {
        if (showError(message)) {
            return;
        }
        
        ViewGroup container = findViewById(R.id.container);
        LayoutInflater inflater = getLayoutInflater();
        // Rows reuse the join screen's item layout, with the title at child 0 and the indicator at
        // child 1, and every row after the first gets the divider as top margin.
        for (int i = 0; i < configList.size(); i++) {
            GroupConfigDto item = configList.get(i);
            String name = item.typeName;
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_create_chatroom_join_item, container, false);
            view.setOnClickListener(this);
            view.setTag(item);
            if (i > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelOffset(R.dimen.divider_line);
            }
            TextView title = (TextView) view.getChildAt(0);
            title.setText(name);
            // Unlike the join screen there is no selectable check, so every row stays enabled and
            // tappable; a row flagged as current becomes both the selection and the baseline.
            if (item.optionStatue) {
                updateParams.findType = item.id;
                selectedTypeId = item.id;
                selectedTypeView = view;
                selectedTypeView.getChildAt(1).setSelected(true);
            }
            container.addView(view);
        }
    }

    @Override
    public void onBackPressed() {
        // An update is sent only when a row is selected and its id differs from the stored one,
        // for example a baseline of 2 and a tapped row with id 4.
        if (selectedTypeView == null || selectedTypeId == updateParams.findType) {
            super.onBackPressed();
        } else {
            presenter.updateGroupInfo(updateParams);
        }
    }

    @Override
    public void onClick(View v) {
        // The indicator moves from the previous row to the tapped one, and the tapped row's id and
        // name are recorded for the update.
        if (selectedTypeView != null) selectedTypeView.getChildAt(1).setSelected(false);
        selectedTypeView = (ViewGroup) v;
        selectedTypeView.getChildAt(1).setSelected(true);
        GroupConfigDto item = (GroupConfigDto) selectedTypeView.getTag();
        updateParams.findType = item.id;
        updateParams.typeName = item.typeName;
    }

    @Override
    public void updateGroupData(String errorMsg) {
        if (showError(errorMsg)) {
            // A failed update closes the screen with no result set.
            finish();
        } else {
            selectedTypeId = updateParams.findType;
            // 更新到本地
            GroupInfo info = GroupInfoRepository.getInstance().findOrFetch(updateParams.groupCode);
            info.searchGroupType = updateParams.typeName;
            GroupInfoRepository.getInstance().saveOrUpdate(info);
            
            // The launching intent, still carrying groupCode, is reused as result data.
            Intent data = getIntent();
            data.putExtra(PARAMS_SEARCH_TYPE, updateParams.typeName);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
