/*
 * Lets a group manager select members and delete them in one request. onCreate validates the group
 * code and asks the presenter to load the members. showMembers passes the caller's own role to the
 * selection binder and fills the list. The binder reports the selection count through
 * onSelectChange, which drives the right title button. A tap on that button sends the selected
 * uids to the presenter. deleteMember then either shows the error or returns RESULT_OK and goes
 * back.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberSearchBinder;
import com.weldalin.mzcz.data.binder.GroupMemberSelectBinder;
import com.weldalin.mzcz.data.binder.GroupMemberTitleBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.contract.group.member.GroupMemberDeleteContract;
import com.weldalin.mzcz.contract.group.member.GroupMemberDeletePresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * Desc: 群成员删除
 */
public class GroupMemberDeleteActivity extends BaseActivity<GroupMemberDeleteContract.GroupMemberDeleteView, GroupMemberDeleteContract.GroupMemberDeletePresenter, Object>
        implements GroupMemberDeleteContract.GroupMemberDeleteView, MemberSelectionListener, View.OnClickListener, GroupMemberSearchBinder.SearchListener {
    private static final String EXTRA_GROUP_CODE = "group_code";

    private String groupCode;
    /**
     * Kept as a field because it holds the selection: onClick reads the selected uids from it and
     * showMembers sets the caller's role on it.
     */
    private GroupMemberSelectBinder memberBinder;
    private MultiTypeListAdapter<BizMarker> adapter;
    private RecyclerView recyclerView;
    private TextView rightTitle;

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        rightTitle = findViewById(R.id.titleRight);
        rightTitle.setOnClickListener(this);
        // Runs after rightTitle is assigned, so that the button starts disabled with the plain
        // label before any member is selected.
        onSelectChange(0);

        adapter = new MultiTypeListAdapter<>(new Items());
        adapter.register(GroupMemberSearchVo.class, new GroupMemberSearchBinder(this));
        adapter.register(GroupMemberTitleVo.class, new GroupMemberTitleBinder());
        // The binder is assigned inline at registration so the same instance both renders the rows
        // and holds the selection.
        adapter.register(GroupMemberVo.class, memberBinder = new GroupMemberSelectBinder(this));

        // recyclerView
        recyclerView = findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void deleteMember(String error) {
        // On failure the screen stays open with the selection intact so the user can retry.
        if (showError(error)) return;
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.titleRight:
                GroupMemberDeleteContract.GroupMemberDeletePresenter presenter = this.presenter;
                // Sends every uid the binder currently has selected in one call; the button is
                // enabled only while the count is above zero.
                presenter.deleteMembers(groupCode, memberBinder.getSelectedUids());
                break;
        }
    }

    @Override
    protected GroupMemberDeleteContract.GroupMemberDeletePresenter initPresenter() {
        return new GroupMemberDeletePresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // Without a group code there is nothing to load, so the screen closes before inflating its
        // layout.
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_group_member_delete, -1);
        presenter.loadMembers(groupCode);
    }

    @Override
    public void onSearch() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Overlays the selection search fragment on the root view; commitAllowingStateLoss
        // tolerates a call after state saving.
        transaction.add(R.id.root, GroupMemberSelectSearchFragment.newInstance(groupCode)).commitAllowingStateLoss();
    }

    @Override
    public void onSelectChange(int count) {
        rightTitle.setEnabled(count > 0);
        rightTitle.setText(count > 0 ? ("\u5220\u9664(" + count + ")") : "\u5220\u9664");
        rightTitle.setTextColor(ContextCompat.getColor(this, count > 0 ? R.color.color_FE702A : R.color.grey_C0));
    }

    @Override
    public void select(GroupMemberVo vo) {
        // Only a row still in the list is refreshed; indexOfItem returns -1 otherwise, and nothing
        // happens. The payload notification updates that single position instead of rebinding the
        // whole list.
        int index = adapter.indexOfItem(vo);
        if (index != -1) adapter.notifyChangedWithPayloadSafely(index, 100);
    }

    @Override
    public void showMembers(GroupMember my, List<BizMarker> items, String error) {
        if (showError(error)) {
            return;
        }
        // The role is set before the items are replaced, so rows bound by the refresh already see
        // it.
        memberBinder.setMyRole(my.role);
        adapter.replaceItems(items);
        adapter.notifyDataSetChangedSafely();
    }

    /**
     * 启动群成员删除
     */
    public static void start(FDActivity activity, int requestCode, String groupCode) {
        // The caller learns of a successful deletion through RESULT_OK under its requestCode.
        Intent intent = new Intent(activity, GroupMemberDeleteActivity.class).putExtra(EXTRA_GROUP_CODE, groupCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
