/*
 * Shows a group's invite options as a single-choice list and saves a changed choice when the user
 * leaves. initViews asks the presenter for config 3 of the group. getGroupConfigResult inflates
 * one row per option and preselects the row flagged by optionStatue, remembering its id as the
 * original. Row clicks move the selection and copy the option's id and name into updateParams,
 * which all callbacks share. Back closes at once when nothing changed. Otherwise it sends the
 * update, and updateGroupData stores the new type name in the local GroupInfo, returns it to the
 * caller and closes.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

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
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.group.GroupConfigContract;
import com.weldalin.mzcz.group.GroupConfigPresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;

import java.util.List;

/** 群设置 邀请 页面*/
public class GroupInviteSettingActivity extends BaseActivity<GroupConfigContract.GroupConfigView, GroupConfigContract.GroupConfigPresenterBase, Object> implements GroupConfigContract.GroupConfigView, View.OnClickListener {
    public static final String PARAMS_GROUP_INVITE = "invite";
    public static final String PARAMS_GROUP_CODE = "groupCode";

    private String groupCode;
    /**
     * One params object for the whole screen: groupCode is set in initViews, while invitedType and
     * typeName follow each selection.
     */
    private UpdateGroupParams updateParams = new UpdateGroupParams();
    /**
     * Row currently shown as checked through its second child; null until a row is preselected or
     * clicked.
     */
    private ViewGroup selectedView;
    /**
     * Stays -1 until an option arrives flagged as selected; back compares it with
     * updateParams.invitedType to decide whether anything changed.
     */
    private int originalInviteType = -1;



    public static void start(Activity activity, int req, String groupCode) {
        activity.startActivityForResult(new Intent(activity, GroupInviteSettingActivity.class).putExtra(PARAMS_GROUP_CODE, groupCode), req);
    }

    @Override
    protected void initViews() {
        groupCode = getIntent().getStringExtra(PARAMS_GROUP_CODE);
        updateParams.groupCode = groupCode;
        // Nothing is drawn until the presenter calls getGroupConfigResult with the options.
        presenter.fetchGroupConfig(3,groupCode);
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    protected GroupConfigPresenter initPresenter() {
        return new GroupConfigPresenter();
    }

    @Override
    public void onClick(View v) {
        // Unchecking the previous row first keeps a single row marked; each row's tag is the
        // GroupConfigDto it was built from.
        if (selectedView != null) {
            selectedView.getChildAt(1).setSelected(false);
        }
        selectedView = (ViewGroup) v;
        selectedView.getChildAt(1).setSelected(true);
        GroupConfigDto dto = (GroupConfigDto) selectedView.getTag();
        updateParams.invitedType = dto.id;
        updateParams.typeName = dto.typeName;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chatroom_invite);
    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> data, String errorMsg) {
        if(showError(errorMsg)) return;
        ViewGroup avatarContainer = findViewById(R.id.container);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < data.size(); i++) {
            GroupConfigDto dto = data.get(i);
            String typeName = dto.typeName;
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.activity_create_chatroom_join_item, avatarContainer, false);
            viewGroup.setOnClickListener(this);
            viewGroup.setTag(dto);
            // Every row after the first gets a divider_line top margin, so rows are separated
            // while the first sits flush at the top.
            if (i > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelOffset(R.dimen.divider_line);
            }
            TextView check1 = (TextView) viewGroup.getChildAt(0);
            check1.setText(typeName);

            // If more than one option is flagged, the last flagged row becomes selectedView and
            // the remembered original.
            if (dto.optionStatue) {
                updateParams.invitedType = dto.id;
                originalInviteType = dto.id;
                selectedView = viewGroup;
                selectedView.getChildAt(1).setSelected(true);
            }
            avatarContainer.addView(viewGroup);
        }
    }

    @Override
    public void updateGroupData(String errorMsg) {
        // On failure the error is shown and the screen closes with no result set.
        if (showError(errorMsg)){
            finish();
            return;
        }
        // Syncing the original to the saved choice means a later back press with no further change
        // would not send again.
        originalInviteType = updateParams.invitedType;
        GroupInfo groupInfo = GroupInfoRepository.getInstance().getByCode(updateParams.groupCode);
        groupInfo.invitedType = updateParams.typeName;
        GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
        Intent data = getIntent();
        data.putExtra(PARAMS_GROUP_INVITE, updateParams.typeName);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Example: original 2 and the user picks 2 again, so the screen simply closes; picks 5, so
        // the update is sent and updateGroupData closes the screen afterwards.
        if (selectedView == null
                ||originalInviteType == updateParams.invitedType ) {
            super.onBackPressed();
        }else{
            presenter.updateGroupInfo(updateParams);
        }
    }
}
