/*
 * A screen with one switch for a group's shut-up status, where 2 shows the switch checked and 1
 * unchecked. Tapping the row sends the opposite of the switch's current state through the
 * presenter, and the switch changes only after the update succeeds. On back, the switch's state is
 * written to the locally stored GroupInfo and returned to the caller with RESULT_OK.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.group.GroupConfigContract;
import com.weldalin.mzcz.group.GroupConfigPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

/**
 * Description:
 *   群禁言
 */
public class GroupShutUpActivity extends BaseActivity<GroupConfigContract.GroupConfigView, GroupConfigContract.GroupConfigPresenterBase, Object>
        implements GroupConfigContract.GroupConfigView, View.OnClickListener {
    public static final String PARAMS_GROUP_CODE             = "groupCode";
    public static final String PARAMS_GROUP_SHUTUP_STATUS    = "groupStatus";

    public static void start(Activity activity, int requestCode, String groupCode, int groupShutUpStatus){
        activity.startActivityForResult(new Intent(activity, GroupShutUpActivity.class)
                .putExtra(PARAMS_GROUP_CODE, groupCode)
                .putExtra(PARAMS_GROUP_SHUTUP_STATUS, groupShutUpStatus), requestCode);
    }
    private Switch shutUpSwitch;
    private String groupCode;

    /**
     * The request body, reused across taps. groupStatus holds the last requested value, which
     * updateGroupData copies to the switch on success.
     */
    private UpdateGroupParams updateParams = new UpdateGroupParams();

    @Override
    protected void initViews() {
        groupCode = getIntent().getStringExtra(PARAMS_GROUP_CODE);
        // A missing status defaults to 1, so the switch starts unchecked.
        int groupShutUpStatus = getIntent().getIntExtra(PARAMS_GROUP_SHUTUP_STATUS, 1);
        updateParams.groupCode = groupCode;
        updateParams.groupStatus = groupShutUpStatus;

        // Taps are handled on switchShutUpClick. The switch itself is set from code here and in
        // updateGroupData.
        findViewById(R.id.switchShutUpClick).setOnClickListener(this);
        shutUpSwitch = (Switch)findViewById(R.id.switchShutUp);
        shutUpSwitch.setChecked(groupShutUpStatus == 2);
    }

    @Override
    public void onBackPressed() {
        int status = shutUpSwitch.isChecked() ? 2 : 1;
        // getByCode must return a group for this code. The saved status is the switch's displayed
        // state, so after a failed change it is still the previous value.
        GroupInfo group = GroupInfoRepository.getInstance().getByCode(updateParams.groupCode);
        group.groupStatus = status;
        GroupInfoRepository.getInstance().saveOrUpdate(group);
        setResult(RESULT_OK, getIntent().putExtra(PARAMS_GROUP_SHUTUP_STATUS, status));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.switchShutUpClick){
            // Requests the inverse of the displayed state: checked (2) requests 1, and unchecked
            // requests 2.
            updateParams.groupStatus = shutUpSwitch.isChecked() ? 1 : 2;
            presenter.updateGroupInfo(updateParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_shutup);
    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> result, String error) { }

    @Override
    public void updateGroupData(String error) {
        if (showError(error)) {
            return;
        }
        // On success the switch follows the requested value. On error the switch keeps its old
        // state, and updateParams holds the failed value until the next tap overwrites it.
        shutUpSwitch.setChecked(updateParams.groupStatus == 2);
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    protected GroupConfigPresenter initPresenter() {
        return new GroupConfigPresenter();
    }
}
