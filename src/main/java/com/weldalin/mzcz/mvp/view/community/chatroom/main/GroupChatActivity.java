/*
 * Group chat screen built on BaseMultiChatActivity. It titles the screen with the group's
 * shortened name and member count, opens the group notice and group details screens, and shares a
 * group card. All group data is looked up in GroupInfoRepository by getGroupId(). A loading dialog
 * is shown as soon as the layout is set.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.chat.presenter.GroupDetailContract;
import com.weldalin.mzcz.chat.presenter.GroupDetailPresenter;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.utils.StringUtils3;

public class GroupChatActivity extends BaseMultiChatActivity<GroupDetailContract.View, GroupDetailContract.Presenter> implements GroupDetailContract.View,GroupChatKitActions, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        showLoadingDialog();
    }

    @Override
    protected GroupDetailContract.Presenter initPresenter() {
        return (GroupDetailContract.Presenter) new GroupDetailPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void refreshGroupInfo() {
        // The base refresh runs first, and this override then replaces the title when group info
        // is available.
        super.refreshGroupInfo();
        // findOrFetch can return null. The title then keeps whatever super.refreshGroupInfo set.
        GroupInfo groupInfo = GroupInfoRepository.getInstance().findOrFetch(getGroupId());
        if (groupInfo != null) {
            String groupName = groupInfo.groupName;
            // The name goes through StringUtils3.ellipsize with a limit of 8 and a "..." suffix,
            // and the member count is appended in parentheses, so 120 members adds "(120)".
            titleBar.setTitle(StringUtils3.ellipsize(groupName,8,"...") + "("+groupInfo.memberCnt+")");
        }
    }

    @Override
    public void jumpGroupNotice(int type) {
        super.jumpGroupNotice(type);
        // The base handling runs first, then the notice details screen opens for the same group
        // and type.
        GroupNoticeDetailsActivity.start(mContext, getGroupId(), type);
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, and only titleRight gets extra handling here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titleRight:
                GroupDetailActivity.startChat(mActivity, getGroupId(), 30);
                break;
        }
    }

    @Override
    public void shareGroup() {
        // The card to share comes from the repository for the current group id.
        ShareDialog.newInstance(GroupInfoRepository.getInstance().getGroupCard(getGroupId()))
                .show(getSupportFragmentManager());
    }

    @Override
    public void sendLuckyMoney() {
    }

    @Override
    public void getGroupInfo(GroupInfo groupInfo) {

    }

    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, GroupChatActivity.class)
                .putExtra(PARAM_GROUP_ID, groupId));
    }

    /**
     * Same "groupId" key that GroupApplyJoinActivity reads, so either screen can be launched with
     * one extra name.
     */
    public static final String PARAM_GROUP_ID = "groupId";
}
