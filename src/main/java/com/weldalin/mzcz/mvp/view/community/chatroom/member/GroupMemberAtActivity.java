/*
 * Lets the user pick a group member, or everyone, to @-mention, and returns the choice to the
 * launching screen. start() launches it for a result with the group code. onCreate reads the code,
 * closes at once when it is empty, and otherwise asks the presenter to load members. The presenter
 * answers through showMembers, which fills a multi-type list of search, @-all, title and member
 * rows. Taps on those rows come back through the listener methods and end in finishWithAt, while
 * onSearch overlays a search fragment on the same root view.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberAtVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberAtBinder;
import com.weldalin.mzcz.data.binder.GroupMemberBinder;
import com.weldalin.mzcz.data.binder.GroupMemberSearchBinder;
import com.weldalin.mzcz.data.binder.GroupMemberTitleBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.contract.group.member.GroupInfoMembersContract;
import com.weldalin.mzcz.contract.group.member.GroupInfoMembersPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * Display: 群成员 @
 */
public class GroupMemberAtActivity extends BaseActivity<GroupInfoMembersContract.GroupInfoMembersView, GroupInfoMembersContract.GroupInfoMembersPresenter, Object>
        implements GroupInfoMembersContract.GroupInfoMembersView, GroupMemberListener, View.OnClickListener {
    /**
     * Intent key shared by start() and onCreate for passing the group code.
     */
    private static final String EXTRA_GROUP_CODE = "group_code";
    /**
     * Public so the caller can read the chosen UserAt from the result intent.
     */
    public static final String RESULT_AT_TARGET = "at_target";

    private String groupCode;
    private GroupInfo groupInfo;
    private MultiTypeListAdapter<BizMarker> adapter;

    /**
     * Both picking paths (a member row or the @-all row) end here. putExtra returns the launching
     * intent itself, so the result also still carries the original group_code extra.
     */
    private void finishWithAt(UserAt at) {
        // Closing through onBackPressed rather than finish() keeps any back handling of the base
        // class; the result has to be set before it runs.
        setResult(RESULT_OK, getIntent().putExtra(RESULT_AT_TARGET, at));
        onBackPressed();
    }

    /**
     * Each row type in the list must be registered with a binder here. An item of an unregistered
     * class cannot be shown, so new presenter row types need a matching register call.
     */
    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);

        Items items = new Items();
        adapter = new MultiTypeListAdapter<>(items);
        adapter.register(GroupMemberSearchVo.class, new GroupMemberSearchBinder(this));

        adapter.register(GroupMemberAtVo.class, new GroupMemberAtBinder(this));
        adapter.register(GroupMemberTitleVo.class, new GroupMemberTitleBinder());
        adapter.register(GroupMemberVo.class, new GroupMemberBinder(this));
        // RecyclerView
        RecyclerView rv = findViewById(R.id.rv);
        // 避免局部刷新闪烁
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    /**
     * The @-all choice is encoded as a UserAt whose id is the literal "all", together with a fixed
     * display label, so the receiver can tell it apart from a real uid.
     */
    @Override
    public void onAtAll() {
        finishWithAt(new UserAt("all", "\u5168\u4f53\u6210\u5458"));
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeated taps, so a double tap on back does not trigger two back
        // presses.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected GroupInfoMembersContract.GroupInfoMembersPresenter initPresenter() {
        return new GroupInfoMembersPresenterImpl();
    }

    /**
     * Uses the member's uid and nickname as the mention target, then finishes like onAtAll.
     */
    @Override
    public void onClickMember(GroupMemberVo vo) {
        finishWithAt(new UserAt(vo.uid, vo.nickname));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // Without a group code nothing can be loaded, so the screen closes before any layout is
        // set.
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_group_member_at, -1);
        // Loading begins right after the layout is set. showMembers later uses the adapter built
        // in initViews, so initViews must have run before the presenter answers.
        refreshList();
    }

    @Override
    public void onSearch() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // commitAllowingStateLoss lets the overlay be added even after the activity state has been
        // saved, at the cost of the transaction possibly not being restored.
        transaction.add(R.id.root, GroupMemberClickSearchFragment.newInstance(groupCode)).commitAllowingStateLoss();
    }

    @Override
    public void refreshList() {
        presenter.loadMembers(groupCode);
    }

    @Override
    public void showMembers(GroupInfo group, List<BizMarker> items, String error) {
        // On an error the current list is left as it was.
        if (showError(error)) {
            return;
        }
        groupInfo = group;
        adapter.replaceItems(items);
        adapter.notifyDataSetChangedSafely();
    }

    /**
     * 启动群成员 @ 选择
     */
    public static void start(FDActivity activity, int requestCode, String groupCode) {
        // Callers receive the pick in onActivityResult under the given requestCode, with RESULT_OK
        // and the RESULT_AT_TARGET extra.
        Intent intent = new Intent(activity, GroupMemberAtActivity.class).putExtra(EXTRA_GROUP_CODE, groupCode);
        activity.startActivityForResult(intent, requestCode);
    }

}
