/*
 * Toggles whether group members may start temporary conversations. initViews reads the cached
 * GroupInfo for the code in the intent, sets the switch from allowTemporaryConversation, and sends
 * an update through the presenter on each user toggle. updateGroupData flips the switch back on
 * error, or else writes the new value into GroupInfo and syncs it to the repository.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.group.GroupConfigContract;
import com.weldalin.mzcz.group.GroupConfigPresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

/** 群设置 成员聊天 页面*/
public class GroupMemberChatSettingActivity extends BaseActivity<GroupConfigContract.GroupConfigView, GroupConfigContract.GroupConfigPresenterBase, Object> implements GroupConfigContract.GroupConfigView {
    private GroupInfo groupInfo;
    private Switch chatSwitch;
    /**
     * True only while updateGroupData flips the switch back, so the listener ignores that
     * programmatic change instead of sending another request.
     */
    private boolean reverting;

    public static void start(Context context, String groupCode) {
        context.startActivity(new Intent(context, GroupMemberChatSettingActivity.class)
                .putExtra("groupCode", groupCode));
    }

    @Override
    protected void initViews() {
        String groupCode = getGroupCode();
        chatSwitch = findViewById(R.id.switchChat);
        // Captured by the listener and reused for every toggle; only allowTemporaryConversation
        // changes between requests.
        UpdateGroupParams params = new UpdateGroupParams();
        params.groupCode = groupCode;
        groupInfo = GroupInfoRepository.INSTANCE.getByCode(groupCode);
        // The stored int maps 1 to checked and any other value to unchecked.
        chatSwitch.setChecked(groupInfo.allowTemporaryConversation == 1);
        chatSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (reverting || ViewUtils2.isFastClick(compoundButton)) return;
            params.allowTemporaryConversation = b ? 1 : 0;
            presenter.updateGroupInfo(params);
        });
    }

    @Override
    public String getGroupCode() {
        return getIntent().getStringExtra("groupCode");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_chat_setting);
    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> data, String errorMsg) {

    }

    @Override
    public void updateGroupData(String errorMsg) {
        if (showError(errorMsg)) {
            reverting = true;
            // Example: the user turns the switch on and the server rejects it; the switch is set
            // back to off while reverting is true, so no new request goes out.
            chatSwitch.setChecked(!chatSwitch.isChecked());
            reverting = false;
        } else {
            // On success the switch already shows the new state, so it is copied into the cached
            // GroupInfo as 1 or 0.
            groupInfo.allowTemporaryConversation = chatSwitch.isChecked() ? 1 : 0;
            GroupInfoRepository.INSTANCE.sync(groupInfo);
        }
    }

    @Override
    protected GroupConfigPresenter initPresenter() {
        return new GroupConfigPresenter();
    }
}
