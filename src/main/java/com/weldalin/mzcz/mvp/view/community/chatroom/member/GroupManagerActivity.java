/*
 * Shows a group's owner in a header and its managers in a list, and lets the user remove managers
 * or add a new one. onCreate checks the group code, then asks the presenter for the owner and the
 * managers; showOwner fills the header, and showManagers replaces the list and updates the count.
 * Adding goes through GroupManagerAddActivity. Its returned uid goes to presenter.addManager, and
 * the addManager(error) callback reloads the list. Removing calls presenter.removeManager, and the
 * delManager(item, error) callback deletes the row locally. Edit mode is the selected state of the
 * title-bar text, which binders read through isEditMode.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.contract.group.member.GroupManagerPresenter;
import com.weldalin.mzcz.contract.group.member.ManagerContract;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupManagerBinder;
import com.weldalin.mzcz.data.binder.GroupMemberManagerBinder;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.List;
import java.util.Locale;

/**
 * 群管理/修改
 */
public class GroupManagerActivity extends BaseActivity<ManagerContract.ManagerView, ManagerContract.ManagerPresenter, Object>
        implements ManagerContract.ManagerView, GroupMemberManagerListener, View.OnClickListener {
    /**
     * Request code for GroupManagerAddActivity, checked in onActivityResult.
     */
    private static final int REQUEST_ADD_MANAGER = 10;
    private static final String EXTRA_GROUP_CODE = "group_code";

    /**
     * 启动群管理员页面
     * @param activity activity
     * @param requestCode requestCode
     * @param groupCode 群code
     */
    public static void start(FDActivity activity, int requestCode, String groupCode) {
        Intent starter = new Intent(activity, GroupManagerActivity.class);
        starter.putExtra(EXTRA_GROUP_CODE, groupCode);
        activity.startActivityForResult(starter, requestCode);
    }

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView mzView;
    private TextView typeView;
    private TextView subtitleView;
    private TextView editButton;
    private MultiTypeListAdapter<BizMarker> adapter;

    private String groupCode;

    //--- add manager ---

    @Override
    public void addManger() {
        GroupManagerAddActivity.start(this, REQUEST_ADD_MANAGER, groupCode);
    }

    //--- del manager ---

    @Override
    public void delManager(GroupMemberVo item) {
        presenter.removeManager(groupCode, item);
    }

    @Override
    public void delManager(GroupMemberVo item, String error) {
        if (showError(error)) return;
        // The item is removed from the backing list and then reported removed at the same index,
        // so adapter and list stay in step.
        int index = adapter.indexOfItem(item);
        if (index != -1) {
            adapter.getItems().remove(index);
            adapter.notifyRemovedSafely(index);

            // The list holds one entry that is not a manager (see refreshManagerCount). With two
            // managers the size is 3; after both are removed it is 1, and clicking the edit button
            // leaves edit mode.
            if (adapter.getSize() == 1) {
                // 没有管理员了，退出编辑模式
                editButton.callOnClick();
            }
            refreshManagerCount();
        }
    }

    @Override
    protected void initViews() {
        // onClick only handles R.id.titleRight, so edit toggling depends on this title-bar view
        // carrying that id.
        editButton = (TextView) ((TitleBar) findViewById(R.id.titleBar)).setRightText("编辑");
        editButton.setOnClickListener(this);

        avatarView = findViewById(R.id.avatar);
        nicknameView = findViewById(R.id.nickname);
        nicknameView.setTag(Boolean.FALSE);
        mzView = findViewById(R.id.mz);
        typeView = findViewById(R.id.type);
        subtitleView = findViewById(R.id.subtitle);

        adapter = new MultiTypeListAdapter<>();
        adapter.registerBinder(GroupMemberVo.class, new GroupMemberManagerBinder(this));
        // Two row types share the list: GroupMemberVo manager rows and GroupManagerItem entries,
        // each with its own binder.
        adapter.registerBinder(GroupManagerBinder.GroupManagerItem.class, new GroupManagerBinder(this));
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
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_group_manager);

        // Owner and managers load as separate requests, so showOwner and showManagers may arrive
        // in either order.
        presenter.loadOwner(groupCode);
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_MANAGER && resultCode == RESULT_OK && data != null) {
            String uid = data.getStringExtra(GroupManagerAddActivity.RESULT_UID);
            // Instead of inserting a row, the list is reloaded through the addManager(error)
            // callback.
            presenter.addManager(groupCode, uid);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before super finishes the activity, so the caller sees it whether or
        // not anything changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (!ViewUtils2.isFastClick(v)) {
            if (v.getId() == R.id.titleRight) {
                // The selected flag is the edit-mode state and the text follows it: selected shows
                // "完成", unselected "编辑".
                editButton.setSelected(!editButton.isSelected());
                editButton.setText(editButton.isSelected() ? "完成" : "编辑");

                // Payload 100 rebinds every row so each binder asks isEditMode again and redraws
                // its controls.
                adapter.notifyRangeChangedWithPayloadSafely(0, adapter.getSize(), 100);
            }
        }
    }

    private void refreshList() {
        presenter.loadManagers(groupCode);
    }

    private void refreshManagerCount() {
        // Size minus the one non-manager entry gives the manager count. A list of 4 shows
        // "管理员(3/5)", and the edit button is hidden when the count is 0.
        int count = adapter.getSize() - 1;
        subtitleView.setText(String.format(Locale.CHINA, "管理员(%d/%d)", count, 5));
        ViewUtils.setVisible(editButton, count > 0);
    }

    //--- 管理员列表 ---

    @Override
    public void showOwner(GroupMemberVo chatMember, String error) {
        if (showError(error)) return;

        GlideImageLoader2.loadObject(this, avatarView, chatMember.avatar);
        nicknameView.setText(chatMember.nickname);
        // Only null hides the tag; an empty string still shows mzView with no text.
        if (chatMember.mz != null) {
            ViewUtils.show(mzView);
            mzView.setText(chatMember.mz);
        } else {
            ViewUtils.hide(mzView);
        }

        // Role 1 gets the owner badge, 2 the manager badge, and 3 hides the badge; any other value
        // leaves typeView as it was.
        switch (chatMember.role) {
            case 1:
                ViewUtils.show(typeView);
                typeView.setText("群主");
                typeView.setBackgroundResource(R.drawable.shape_group_member_type_owner);
                break;
            case 2:
                ViewUtils.show(typeView);
                typeView.setText("管理");
                typeView.setBackgroundResource(R.drawable.shape_group_member_type_manager);
                break;
            case 3:
                ViewUtils.hide(typeView);
                break;
        }
    }

    @Override
    public void showManagers(List<BizMarker> list, String error) {
        if (showError(error)) return;

        adapter.replaceItems(list);
        adapter.notifyDataSetChangedSafely();

        // The count is recomputed after every full reload so the subtitle and edit-button
        // visibility match the new list.
        refreshManagerCount();
    }

    /* === GroupMemberManagerListener === */

    @Override
    public boolean isEditMode() {
        return editButton.isSelected();
    }

    /* === ManagerContract.ManagerView === */

    @Override
    public void addManager(String error) {
        if (showError(error)) return;
        refreshList();
    }

    @Override
    protected ManagerContract.ManagerPresenter initPresenter() {
        return new GroupManagerPresenter();
    }
}
