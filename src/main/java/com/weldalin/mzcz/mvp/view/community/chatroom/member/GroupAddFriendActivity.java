/*
 * Shows a group's members so the user can follow or friend each one. onCreate reads the group code
 * and finishes at once if it is empty; otherwise it asks the presenter for the members, and
 * showMembers puts them into the list. Tapping add on a row stores that member in pendingMember
 * and opens FollowUserActivity for a result. onActivityResult then writes a follow status onto the
 * stored member and rebinds only that row. The search button lays GroupMemberFollowFragment over
 * the page, and the overridden follow(vo, status) callback updates a row in the same way.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.contract.group.member.GroupMemberListPresenter;
import com.weldalin.mzcz.contract.group.member.MemberListContract;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberAddFriendBinder;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 群添加好友
 */
public class GroupAddFriendActivity extends  BaseActivity<MemberListContract.MemberListView, MemberListContract.MemberListPresenter, Object>
        implements MemberListContract.MemberListView, GroupMemberFollowListener, View.OnClickListener, GroupMemberAddFriendBinder.AddFriendListener {
    /**
     * Request code matched in onActivityResult to recognise the FollowUserActivity result.
     */
    private static final int REQUEST_FOLLOW = 10;
    private static final String EXTRA_GROUP_CODE = "group_code";

    /**
     * 启动群添加好友页面
     * @param activity activity
     * @param groupCode 群code
     */
    public static void start(FDActivity activity, String groupCode) {
        Intent starter = new Intent(activity, GroupAddFriendActivity.class);
        starter.putExtra(EXTRA_GROUP_CODE, groupCode);
        activity.startActivity(starter);
    }

    private MultiTypeListAdapter<GroupMemberVo> adapter;
    private String groupCode;
    /**
     * Member whose follow page is open. It must survive until the result arrives, is cleared once
     * applied, and null means nothing is waiting.
     */
    private GroupMemberVo pendingMember;

    @Override
    public void addFriend(GroupMemberVo item) {
        // Stored before launching because the outcome only arrives later, in onActivityResult.
        pendingMember = item;
        FollowUserActivity.start(this, REQUEST_FOLLOW, item.uid);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.search).setOnClickListener(this);

        // 初始化列表
        adapter = new MultiTypeListAdapter<>(new Items());
        adapter.registerBinder(GroupMemberVo.class, new GroupMemberAddFriendBinder(this));
        RecyclerView recyclerView = findViewById(R.id.rv);
        // With no item animator, the payload rebind in follow() redraws one row in place instead
        // of running the default change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // Without a group code there is nothing to load, so the activity closes before any layout
        // is set or the presenter is called.
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_group_add_friend, -1);
        presenter.loadMembers(groupCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data leaves pendingMember set; the next addFriend simply
        // overwrites it.
        if (requestCode == REQUEST_FOLLOW && resultCode == RESULT_OK &&
                data != null && pendingMember != null) {
            // A true "param_friend_add_verify" extra gives status 3; false or absent gives 1.
            follow(data.getBooleanExtra("param_friend_add_verify", false) ?
                    3 : 1);
            pendingMember = null;
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeat taps, so a double tap cannot stack two search fragments.
        if (!ViewUtils2.isFastClick(v)) {
            if (v.getId() == R.id.search) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The fragment is added, not swapped in, so the member list stays underneath.
                // commitAllowingStateLoss still commits after state is saved, but the fragment may
                // be lost on restore.
                ft.add(R.id.root, GroupMemberFollowFragment.newInstance(groupCode));
                ft.commitAllowingStateLoss();
            }
        }
    }

    //--- 成员 ---

    @Override
    public void showMembers(List<GroupMemberVo> memberList, String error) {
        // When showError reports an error, the list keeps whatever it showed before.
        if (showError(error)) return;
        adapter.replaceItems(memberList);
        adapter.notifyDataSetChangedSafely();
    }

    //--- 成员关注 ---

    @Override
    protected MemberListContract.MemberListPresenter initPresenter() {
        return new GroupMemberListPresenter();
    }

    public void follow(@FollowStatus int followStatus) {
        follow(pendingMember, followStatus);
    }

    @Override
    public void follow(GroupMemberVo vo, @FollowStatus int followStatus) {
        // If vo is not in the adapter, nothing changes.
        int index = adapter.indexOfItem(vo);
        if (index > -1) {
            GroupMemberVo item = adapter.getItemAt(index);
            // The status is written onto the adapter's own item, then only that row is rebound,
            // with payload 10, rather than the whole list.
            item.followStatus = followStatus;
            adapter.notifyChangedWithPayloadSafely(index, 10);
        }
    }
}
