/*
 * Lets the user pick guild members and delete them in one request. onCreate loads the members
 * through the presenter, and they arrive in showMembers together with a GuildMember record whose
 * role is passed to the delete binder before the rows are shown. onSelectChange receives a
 * selection count and uses it to drive the title-right button. A tap on that button sends
 * memberBinder.getSelectedUids() to deleteMembers. On success, deleteMember removes each uid from
 * GuildMemberCache, sets RESULT_OK and closes, which is the result GuildMemberActivity reloads on.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberDeleteBinder;
import com.weldalin.mzcz.data.binder.GroupMemberSearchBinder;
import com.weldalin.mzcz.data.binder.GroupMemberTitleBinder;
import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.group.presenter.GuildMemberListContract2;
import com.weldalin.mzcz.group.presenter.GuildMemberManagePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;

import me.drakeet.multitype.Items;

public class GuildMemberDeleteActivity extends BaseActivity<GuildMemberListContract2.View2, GuildMemberListContract2.Presenter, Object>
        implements GuildMemberListContract2.View2, GuildMemberSelectListener, View.OnClickListener,
        GroupMemberSearchBinder.OnSearchListener {
    /** {@link #groupCode} */
    private static final String EXTRA_GROUP_CODE = "group_code";
    
    public static void start(FDActivity activity, int requestCode, String groupCode) {
        activity.startActivityForResult(new Intent(activity, GuildMemberDeleteActivity.class)
                .putExtra(EXTRA_GROUP_CODE, groupCode), requestCode);
    }

    private String groupCode;
    /**
     * Kept as a field because a button click reads the selected uids from it and showMembers sets
     * the role on it.
     */
    private GroupMemberDeleteBinder memberBinder;
    private MultiTypeListAdapter<BizMarker> adapter;
    private TextView deleteButton;

    @Override
    protected GuildMemberManagePresenter initPresenter() {
        return new GuildMemberManagePresenter();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        deleteButton = findViewById(R.id.titleRight);
        deleteButton.setOnClickListener(this);
        // Must run after deleteButton is found. With a count of 0 it starts disabled, with the
        // plain label, before any member has loaded.
        onSelectChange(0);
        
        adapter = new MultiTypeListAdapter<>(new Items());
        adapter.register(GroupMemberSearchVo.class, new GroupMemberSearchBinder(this));
        adapter.register(GroupMemberTitleVo.class, new GroupMemberTitleBinder());
        // The binder is registered and kept in memberBinder in a single step.
        adapter.register(GuildMemberVo.class, memberBinder = new GroupMemberDeleteBinder(this));

        RecyclerView rv = findViewById(R.id.rv);
        //noinspection ConstantConditions
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.titleRight) {
            // The button is enabled only while the count is above zero, so a click normally
            // carries at least one uid.
            presenter.deleteMembers(groupCode, memberBinder.getSelectedUids());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }
        
        setContentView(R.layout.activity_group_member_delete, -1);
        
        presenter.loadMembers(groupCode);
    }

    // 选择

    @Override
    public void onSelectChange(int count) {
        // For example, a count of 3 gives an enabled button labelled "删除(3)" in color_FE702A,
        // while a count of 0 gives a disabled button with the plain label in grey_C0.
        deleteButton.setEnabled(count > 0);
        deleteButton.setText(count > 0 ? ("删除(" + count + ")") : "删除");
        deleteButton.setTextColor(ContextCompat.getColor(this, count > 0 ? R.color.color_FE702A : R.color.grey_C0));
    }

    @Override
    public void select(GuildMemberVo member) {
        // A position of -1 means the member is not in the adapter, and nothing is refreshed.
        int position = adapter.indexOfItem(member);
        if (position != -1) {
            // The Integer 100 payload asks for a partial rebind of just this row.
            adapter.refreshItem(position, Integer.valueOf(100));
        }
    }

    @Override
    public void onSearch() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // The search row overlays a select fragment on R.id.root and leaves the list in place.
        tx.add(R.id.root, GuildMemberSelectFragment.newInstance(groupCode));
        tx.commitAllowingStateLoss();
    }

    // 会员

    @Override
    public void showMembers(GuildMember groupMember, List<BizMarker> list, String error) {
        if (showError(error)) {
            return;
        }
        // The role is set before the rows are replaced and notified, so every row binds with it.
        memberBinder.setRole(groupMember.role);
        adapter.replaceItems(list);
        adapter.notifyDataSetChangedSafely();
    }

    @Override
    public void deleteMember(List<String> uids, String error) {
        if (showError(error)) {
            return;
        }
        // Each uid reported as deleted is removed from GuildMemberCache under this group code.
        for (int index = 0; index < uids.size(); index++)
            GuildMemberCache.getInstance().removeMember(groupCode, uids.get(index));
        // The result is set before onBackPressed closes the screen, so the caller receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        onBackPressed();
    }
}
