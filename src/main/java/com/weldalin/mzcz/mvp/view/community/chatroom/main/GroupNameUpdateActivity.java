/*
 * Lets the user rename a group and hands the saved name back to the screen that opened it. start
 * opens it for a result, with the group code and current name as extras. initViews fills the field
 * and caps it at 10 characters. The title bar's right view trims the text, rejects it if empty,
 * and sends the update through the presenter. updateGroupData then passes the sent name to
 * GroupHelper, returns it as RESULT_OK data and closes. On error the screen stays open.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.group.CreateGroupPresenter;
import com.weldalin.mzcz.group.GroupCreateContract;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.List;

/** 更新群名称 页面*/
public class GroupNameUpdateActivity extends BaseActivity<GroupCreateContract.GroupCreateView, GroupCreateContract.GroupCreatePresenter, Object> implements GroupCreateContract.GroupCreateView, View.OnClickListener {
    /**
     * Extra key shared with callers: it carries the current name in and the saved name back in the
     * result.
     */
    public static final String PARAMS_GROUP_NAME = "PARAMS_GROUP_NAME";
    private static final String GROUP_CODE_KEY = "PARAMS_GROUP_CODE";
    private EditText nameEdit;
    private String groupCode;
    /**
     * Name from the last accepted click, kept so the result matches what was sent, not whatever
     * the field holds when the reply arrives.
     */
    private String sentName;

    public static void start(Activity activity, String groupCode, String groupName, int request) {
        activity.startActivityForResult(new Intent(activity, GroupNameUpdateActivity.class).putExtra(GROUP_CODE_KEY, groupCode).putExtra(PARAMS_GROUP_NAME, groupName), request);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setRightText("完成")
                .setOnClickListener(this);
        TextLengthTipsView lengthTipsView = findViewById(R.id.textLengthTips);
        nameEdit = findViewById(R.id.editGroupName);
        lengthTipsView.bindEditText(nameEdit, 10, null);
        groupCode = getIntent().getStringExtra(GROUP_CODE_KEY);
        String groupName = getIntent().getStringExtra(PARAMS_GROUP_NAME);
        nameEdit.setText(groupName);
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }


    @Override
    protected GroupCreateContract.GroupCreatePresenter initPresenter() {
        return new CreateGroupPresenter();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (v.getId() == R.id.titleRight) {
            // Trimming means "  abc  " is sent as "abc", and a whitespace-only entry becomes empty
            // and is rejected.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showError("请输入群名称");
                return;
            }
            UpdateGroupParams params = new UpdateGroupParams();
            params.groupCode = groupCode;
            params.groupName = name;
            sentName = name;
            presenter.updateGroup(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name_update);
    }

    @Override
    public void create(GroupInfoDto infoDto, String errorMsg) {

    }

    @Override
    public void updateGroupData(String groupCode, String errorMsg) {
        // If showError reports an error, nothing is saved and no result is set, so the user can
        // edit and tap again.
        if (showError(errorMsg)) return;

        // The name is carried over from the click, as it was sent.
        String groupName = sentName;
        GroupHelper.updateGroupName(this.groupCode, groupName);

        // The launching intent is reused as result data, so the caller gets back the group code
        // extra it sent plus the new name under PARAMS_GROUP_NAME.
        Intent data = getIntent();
        data.putExtra(PARAMS_GROUP_NAME, groupName);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> data, String errorMsg) {

    }
}
