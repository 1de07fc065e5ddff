/*
 * Main member list of a group, with search, an online-first sort toggle and a menu of further
 * actions. onCreate checks the group code and calls refreshList. The presenter answers through
 * showMembers with both the GroupInfo and the rows, and the stored GroupInfo decides which menu
 * actions are offered. From the menu, invite opens a multi-select friend picker whose uids go to
 * presenter.inviteMembers, with the outcome in inviteUser. Delete opens GroupMemberDeleteActivity
 * and reloads on success; add friend opens GroupAddFriendActivity. The toggle's selected state
 * picks which presenter call loads the list.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.contract.group.member.GroupInviteContract;
import com.weldalin.mzcz.contract.group.member.GroupMemberPresenter;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberBinder;
import com.weldalin.mzcz.data.binder.GroupMemberSearchBinder;
import com.weldalin.mzcz.data.binder.GroupMemberTitleBinder;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 群成员
 */
public class GroupMemberActivity extends  BaseActivity<GroupInviteContract.GroupInviteView, GroupInviteContract.GroupInvitePresenter, Object>
        implements GroupInviteContract.GroupInviteView, MoreActionListener, View.OnClickListener, GroupMemberSearchBinder.SearchListener, GroupMemberBinder.MemberClickListener {
    /**
     * Two request codes let onActivityResult tell the invite result from the delete result.
     */
    private static final int REQUEST_INVITE = 10;
    private static final int REQUEST_DELETE = 20;
    private static final String EXTRA_GROUP_CODE = "group_code";

    /**
     * 启动群成员页面
     * @param activity activity
     * @param requestCode requestCode
     * @param groupCode 群code
     */
    public static void start(FDActivity activity, int requestCode, String groupCode) {
        Intent starter = new Intent(activity, GroupMemberActivity.class);
        starter.putExtra(EXTRA_GROUP_CODE, groupCode);
        activity.startActivityForResult(starter, requestCode);
    }

    private ImageView onlineToggle;
    private TextView memberOrderView;
    private MultiTypeListAdapter<BizMarker> adapter;

    private String groupCode;
    /**
     * Null until the first successful showMembers; the menu button and member clicks rely on it.
     */
    private GroupInfo groupInfo;

    //--- add member ---

    @Override
    public void inviteMember() {
        // 收集已在群内的成员uid
        ArrayList<String> uids = new ArrayList<>();
        // getClass() must equal GroupMemberVo exactly, so search and title rows, and any subclass,
        // are skipped. Only real member uids are passed to the picker.
        for (BizMarker vo : adapter.getItems()) {
            if (vo.getClass() == GroupMemberVo.class)
                uids.add(((GroupMemberVo)vo).uid);
        }
        SelectFriendActivity.startMulti(this, REQUEST_INVITE, "邀请新成员", uids);
    }

    @Override
    public void inviteUser(String e) {
        // On error only the error is shown; success gives a toast.
        if (showError(e)) return;
        showSuccess("邀请成功");
    }

    //--- delete member ---

    @Override
    public void deleteMember() {
        GroupMemberDeleteActivity.start(this, REQUEST_DELETE, groupCode);
    }


    @Override
    public void addFriend() {
        GroupAddFriendActivity.start(this, groupCode);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.titleRight).setOnClickListener(this);

        onlineToggle = findViewById(R.id.imageOnlineToggle);
        onlineToggle.setOnClickListener(this);

        adapter = new MultiTypeListAdapter<>(new Items());
        adapter.registerBinder(GroupMemberSearchVo.class, new GroupMemberSearchBinder(this));
        adapter.registerBinder(GroupMemberTitleVo.class, new GroupMemberTitleBinder());
        adapter.registerBinder(GroupMemberVo.class, new GroupMemberBinder(this));
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        memberOrderView = findViewById(R.id.textMemberOrder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_group_member, -1);
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK && data != null) {
                // The picked uids arrive under "uid_multi" and go straight to the presenter
                // together with the group code.
                ArrayList<String> uids = data.getStringArrayListExtra("uid_multi");
                presenter.inviteMembers(groupCode, uids);
            }
        } else if (requestCode == REQUEST_DELETE) {
            // The list is reloaded only when the delete screen reports RESULT_OK; a cancel leaves
            // it unchanged.
            if (resultCode == RESULT_OK) {
                showSuccess("删除成功");
                refreshList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!ViewUtils2.isFastClick(v)) {
            final int id = v.getId();
            if (id == R.id.back) {
                onBackPressed();
            } else if (id == R.id.titleRight) {
                // Before group info has loaded there is nothing to decide the menu by, so the tap
                // is ignored.
                if(groupInfo==null){
                    return ;
                }
                // The menu's invite and manage options come from the group info's canInviteMember
                // and manageable flags.
                MemberMoreDialogFragment.newInstance(
                        groupInfo.canInviteMember(),
                        groupInfo.manageable()
                ).show(getSupportFragmentManager());
            }else if(id == R.id.imageOnlineToggle){
                // The toggle's selected state is the sort mode, which refreshList reads on later
                // reloads.
                onlineToggle.setSelected(!onlineToggle.isSelected());
                if (onlineToggle.isSelected()){
                    presenter.refreshMembers(groupCode);
                    memberOrderView.setText("优先在线");
                } else {
                    // This is the call refreshList() makes when unselected, so the default order comes back.
                    presenter.loadGroupInfo(groupCode);
                    memberOrderView.setText("默认排序");
                }
            }
        }
    }

    @Override
    public void refreshList() {
        // Reloads in the order that the online toggle currently selects.
        if (onlineToggle.isSelected()) {
            presenter.refreshMembers(groupCode);
        } else {
            presenter.loadGroupInfo(groupCode);
        }
    }

    //--- 成员搜索 ---

    @Override
    public void onSearch() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.root, GroupMemberAtSearchFragment.newInstance(groupCode));
        ft.commitAllowingStateLoss();
    }

    //--- 成员 ---

    @Override
    public void showMembers(GroupInfo groupInfo, List<BizMarker> list, String error) {
        if (showError(error)) return;
        // groupInfo is replaced only on success; a failed load keeps the previous value and rows.
        this.groupInfo = groupInfo;

        adapter.replaceItems(list);
        adapter.notifyDataSetChangedSafely();
    }

    @Override
    public void showTips(String message) {
        // Presenter messages appear in a dialog titled "提示".
        TipsDialog.newInstanceDefault("提示", message).show(getSupportFragmentManager());
    }

    //--- 点击成员 ---

    @Override
    public void onClickMember(GroupMemberVo member) {
        // Member rows appear only through showMembers, which assigns groupInfo just before filling
        // the list; the group code is taken from that info, not the field.
        HomepageActivity.groupChatStart(this, groupInfo.groupCode, member.uid);
    }

    @Override
    protected GroupInviteContract.GroupInvitePresenter initPresenter() {
        return new GroupMemberPresenter();
    }
}
