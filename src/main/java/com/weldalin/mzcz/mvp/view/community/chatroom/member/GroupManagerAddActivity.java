/*
 * Single-pick list of a group's members, used to choose a new manager. onCreate checks the group
 * code and asks the presenter for the indexed members; showMembers fills a list of search, title
 * and member rows. A pick comes from a list row (onClickMember) or from the search fragment
 * (select). Either way the picked uid is returned under RESULT_UID with RESULT_OK and the screen
 * closes. GroupManagerActivity reads that key and sends the uid to its presenter.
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
import com.weldalin.mzcz.contract.group.member.GroupMemberIndexContract;
import com.weldalin.mzcz.contract.group.member.GroupMemberIndexPresenterImpl;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberBinder;
import com.weldalin.mzcz.data.binder.GroupMemberSearchBinder;
import com.weldalin.mzcz.data.binder.GroupMemberTitleBinder;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 群管理/添加成员/单选
 */
public class GroupManagerAddActivity extends BaseActivity<GroupMemberIndexContract.GroupMemberIndexView, GroupMemberIndexContract.GroupMemberIndexPresenter, Object>
        implements GroupMemberIndexContract.GroupMemberIndexView, GroupMemberSelectListener, View.OnClickListener, GroupMemberSearchBinder.SearchListener, GroupMemberBinder.MemberClickListener {
    /**
     * Result extra key that callers read to get the chosen member's uid.
     */
    public static final String RESULT_UID = "uid";
    private static final String EXTRA_GROUP_CODE = "group_code";

    /**
     * 启动选择管理员页面
     * @param activity activity
     * @param groupCode 群code
     */
    public static void start(FDActivity activity, int requestCode, String groupCode) {
        Intent starter = new Intent(activity, GroupManagerAddActivity.class);
        starter.putExtra(EXTRA_GROUP_CODE, groupCode);
        activity.startActivityForResult(starter, requestCode);
    }

    private MultiTypeListAdapter<BizMarker> adapter;
    private String groupCode;

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);

        // 初始化列表
        adapter = new MultiTypeListAdapter<>(new Items());
        // Each of the three row types the presenter returns has its own binder; the search row
        // calls onSearch and member rows call onClickMember.
        adapter.registerBinder(GroupMemberSearchVo.class, new GroupMemberSearchBinder(this));
        adapter.registerBinder(GroupMemberTitleVo.class, new GroupMemberTitleBinder());
        adapter.registerBinder(GroupMemberVo.class, new GroupMemberBinder(this));
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // No group code means no members can be loaded, so the screen closes before the layout is
        // set.
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_group_manager_add, -1);
        presenter.loadIndexedMembers(groupCode);
    }

    @Override
    public void onClick(View v) {
        if (!ViewUtils2.isFastClick(v)) {
            if (v.getId() == R.id.back) {
                // Leaving through back without a pick keeps the default cancelled result, which
                // the caller ignores.
                onBackPressed();
            }
        }
    }

    //--- 成员 ---

    @Override
    public void showMembers(List<BizMarker> list, String error) {
        if (showError(error)) return;
        adapter.replaceItems(list);
        adapter.notifyDataSetChangedSafely();
    }

    //--- 成员搜索 ---

    @Override
    public void onSearch() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The search fragment is laid over the list and reports its pick back through select().
        ft.add(R.id.root, GroupMemberSearchFragment.newInstance(groupCode));
        ft.commitAllowingStateLoss();
    }

    //--- 选中成员 ---

    @Override
    public void onClickMember(GroupMemberVo item) {
        // The launch intent is reused as the result: putExtra adds the uid and returns the same
        // intent, so it also still carries the group code. setResult runs before onBackPressed so
        // the result is in place when the activity finishes.
        setResult(RESULT_OK, getIntent().putExtra(RESULT_UID, item.uid));
        onBackPressed();
    }

    @Override
    public void select(GroupMemberVo vo) {
        // A pick from the search fragment follows the same path as a tap in the list.
        onClickMember(vo);
    }

    @Override
    protected GroupMemberIndexContract.GroupMemberIndexPresenter initPresenter() {
        return new GroupMemberIndexPresenterImpl();
    }
}
