/*
 * Friend picker, opened either for a result or to invite people into a group. In single mode,
 * tapping a friend or group finishes with that uid or group code. In multi mode, taps toggle
 * entries in matching uid and avatar lists, and the confirm button either returns the uid list or
 * sends it to the presenter as a group invitation when a group code was passed. The presenter
 * loads friends or groups for the active tab, and showList puts a header row first before
 * replacing the adapter items. Row binders and the search fragment receive this activity and read
 * selection state through FriendSelectView.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.FriendCardVo;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.data.binder.FriendCardBinder2;
import com.weldalin.mzcz.data.binder.FriendGroupBinder;
import com.weldalin.mzcz.data.binder.GroupCardBinder2;
import com.weldalin.mzcz.data.binder.SelectFriendHeaderBinder;
import com.weldalin.mzcz.contact.friend.GroupInviteContract;
import com.weldalin.mzcz.contact.friend.GroupInvitePresenterImpl;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectFriendActivity extends BaseActivity<GroupInviteContract.GroupInviteView, GroupInviteContract.GroupInvitePresenter, Object> implements
        GroupInviteContract.GroupInviteView, FriendSelectView, View.OnClickListener,
        GroupCardBinder2.GroupClickListener {
    /**
     * 选择好友时的标题。
     */
    private static final String TITLE_KEY = "title";
    /**
     * 是否多选。
     */
    private static final String MULTI_KEY = "multi";
    private static final String GROUP_CODE_KEY = "groupCode";
    /**
     * 多选时不可点的好友列表。
     */
    private static final String MULTI_DISABLE_KEY = "multi_disable";
    private static final String SHOW_GROUP_KEY = "show_group";

    /**
     * Single-pick launcher: results come back under RESULT_UID or RESULT_GROUP_CODE. showGroup
     * matters only here, because onCreate reads it only when multi is off.
     */
    public static void start(Fragment fragment, int requestCode, String title, boolean showGroup) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), SelectFriendActivity.class)
                .putExtra(TITLE_KEY, title)
                .putExtra(MULTI_KEY, false)
                .putExtra(SHOW_GROUP_KEY, showGroup), requestCode);
    }

    /**
     * Multi-pick launcher. disable lists uids shown as not selectable; it may be null, and then
     * every friend is enabled.
     */
    public static void startMulti(Fragment fragment, int requestCode, String title, @Nullable ArrayList<String> disable) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), SelectFriendActivity.class)
                .putExtra(TITLE_KEY, title)
                .putExtra(MULTI_KEY, true)
                .putStringArrayListExtra(MULTI_DISABLE_KEY, disable), requestCode);
    }

    public static void start(FDActivity activity, int requestCode, String title, boolean showGroup) {
        activity.startActivityForResult(new Intent(activity, SelectFriendActivity.class)
                .putExtra(TITLE_KEY, title)
                .putExtra(MULTI_KEY, false)
                .putExtra(SHOW_GROUP_KEY, showGroup), requestCode);
    }

    public static void startMulti(FDActivity activity, int requestCode, String title, @Nullable ArrayList<String> disable) {
        activity.startActivityForResult(new Intent(activity, SelectFriendActivity.class)
                .putExtra(TITLE_KEY, title)
                .putExtra(MULTI_KEY, true)
                .putStringArrayListExtra(MULTI_DISABLE_KEY, disable), requestCode);
    }

    /**
     * Started without a request code; with a group code set, confirm sends invitations instead of
     * returning uids.
     */
    public static void startMulti(FDActivity activity, String groupCode, String title) {
        activity.startActivity(new Intent(activity, SelectFriendActivity.class)
                .putExtra(TITLE_KEY, title)
                .putExtra(MULTI_KEY, true)
                .putExtra(GROUP_CODE_KEY, groupCode));
    }

    /**
     * Multi-pick with no disabled list and no group code, started with plain startActivity.
     */
    public static void startMulti(Context context, String title) {
        context.startActivity(new Intent(context, SelectFriendActivity.class)
                .putExtra(TITLE_KEY, title)
                .putExtra(MULTI_KEY, true));
    }

    public static final String RESULT_UID = "uid";
    public static final String RESULT_UID_MULTI = "uid_multi";
    public static final String RESULT_GROUP_CODE = "group_code";

    /**
     * Created only in multi mode. The multi branch of selectFriend and the check in onClick both
     * depend on that.
     */
    private TextView confirmButton;

    /**
     * 是否多选。
     */
    private Boolean multiMode;
    /**
     * 是否显示群组。
     */
    private Boolean showGroup;

    /**
     * 当前所选用户。
     */
    private ArrayList<String> selectedUids;
    /**
     * Stays index-aligned with selectedUids: both are created together and change at the same
     * index, so getSelectAvatars follows the order of selection.
     */
    private ArrayList<String> selectedAvatars;
    /**
     * 多选时不可点的好友列表。
     */
    private List<String> disabledUids;

    /**
     * Read only in multi mode; a non-empty value turns confirm from returning uids into sending
     * group invitations.
     */
    private String groupCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiMode = getIntent().getBooleanExtra(MULTI_KEY, false);
        if (multiMode) {
            disabledUids = getIntent().getStringArrayListExtra(MULTI_DISABLE_KEY);
            groupCode = getIntent().getStringExtra(GROUP_CODE_KEY);
        } else {
            // In multi mode showGroup stays null, which isShowGroup reads as false.
            showGroup = getIntent().getBooleanExtra(SHOW_GROUP_KEY, false);
        }

        setContentView(R.layout.activity_send_to_friend);
        // Loads the friend tab first, since showFriendTab starts true; refreshList requests
        // nothing while the adapter is still null.
        refreshList();
    }

    /**
     * 完成所有选群操作。
     */
    private void finishWithGroupCode(String groupCode) {
        // The group code is put on this activity's own intent, which is returned as the result
        // before onBackPressed closes the screen.
        setResult(RESULT_OK, getIntent().putExtra(RESULT_GROUP_CODE, groupCode));
        onBackPressed();
    }

    private MultiTypeListAdapter<BizMarker> adapter;

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getIntent().getStringExtra(TITLE_KEY));
        // Confirm exists only in multi mode and starts disabled until a friend is picked.
        if (enableMulti()) {
            confirmButton = (TextView) titleBar.addRightText("确定");
            confirmButton.setEnabled(false);
            confirmButton.setOnClickListener(this);
        }

        adapter = new MultiTypeListAdapter<>();
        adapter.register(SelectFriendHeaderBinder.SelectFriendHeaderItem.class, new SelectFriendHeaderBinder(this));
        adapter.register(FriendGroupCardVo.class, new FriendGroupBinder());
        adapter.register(FriendCardVo.class, new FriendCardBinder2(this));
        adapter.register(GroupCardVo.class, new GroupCardBinder2(this));

        RecyclerView rv = findViewById(R.id.rv);
        // With no item animator, the per-row change notifications sent during selection redraw at
        // once.
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v == confirmButton) {
            // Without a group code, the selected uids go back to the caller. A code containing
            // chat_group_ uses inviteGroupMembersAsync and any other code uses inviteGroupMembers;
            // the outcome arrives in inviteUser.
            if (StringUtils3.isEmpty(groupCode)) {
                setResult(RESULT_OK, getIntent().putStringArrayListExtra(RESULT_UID_MULTI, selectedUids));
                onBackPressed();
            } else {
                if (groupCode.contains("chat_group_")) {
                    presenter.inviteMembers(MzczApiService.getInstance().inviteGroupMembersAsync(groupCode, selectedUids));
                } else {
                    presenter.inviteMembers(MzczApiService.getInstance().inviteGroupMembers(groupCode, selectedUids));
                }
            }
        }
    }

    @Override
    public void selectFriend(SearchFriendVo data) {
        // Search results carry no list position, so -1 is passed; the selection logic below does
        // not use position.
        selectFriend(-1, data.uid, data.avatar);
    }

    @Override
    public void selectFriend(int position, String uid, String avatar) {
        if (enableMulti()) {
            if (selectedUids == null) {
                selectedUids = new ArrayList<>();
                selectedAvatars = new ArrayList<>();
            }
            // A tap toggles the uid. A uid already chosen is removed, with its avatar at the same
            // index; otherwise both are appended. For example, picking A, then B, then A again
            // leaves [B].
            int index = selectedUids.indexOf(uid);
            if (index > -1) {
                selectedUids.remove(index);
                selectedAvatars.remove(index);
            } else {
                selectedUids.add(uid);
                selectedAvatars.add(avatar);
            }
            // 刷新
            adapter.notifyChangedSafely(0);
            List<BizMarker> list = adapter.getItems();
            for (int i = 0; i < list.size(); i++) {
                BizMarker item = list.get(i);
                // Exact class match, so subclasses of FriendCardVo are skipped; every FriendCardVo
                // row with this uid is redrawn.
                if (item.getClass() == FriendCardVo.class) {
                    FriendCardVo friend = (FriendCardVo) item;
                    if (friend.uid.equals(uid)) {
                        adapter.notifyChangedSafely(i);
                    }
                }
            }
            int size = selectedUids.size();
            confirmButton.setEnabled(size > 0);
            // The label shows the count, so three picks give 确定(3). Zero restores the plain label
            // and disables the button.
            confirmButton.setText(size > 0 ? "确定(" + size + ")" : "确定");
        } else {
            // Single mode finishes at once with the tapped uid.
            setResult(RESULT_OK, getIntent().putExtra(RESULT_UID, uid));
            onBackPressed();
        }
    }

    @Override
    public List<String> getSelectAvatars() {
        // Empty until the first multi-mode pick creates the lists.
        return selectedAvatars == null ? Collections.emptyList() : selectedAvatars;
    }

    @Override
    protected GroupInviteContract.GroupInvitePresenter initPresenter() {
        return new GroupInvitePresenterImpl();
    }

    @Override
    public void selectGroup(SearchGroupVo data) {
        finishWithGroupCode(data.groupCode);
    }

    @Override
    public void inviteUser(String error) {
        // An error shown by showError ends here; after success the screen stays open.
        if (showError(error)) return;
        showSuccess("发送邀请成功");
    }

    @Override
    public void showList(List<BizMarker> list, String errorMessage) {
        if (showError(errorMessage)) return;
        // The header goes into the presenter's own list at position 0, which selectFriend relies
        // on when it refreshes row 0.
        list.add(0, new SelectFriendHeaderBinder.SelectFriendHeaderItem());
        adapter.replaceItems(list);
        adapter.notifyDataSetChangedSafely();
    }

    @Override
    public void onClickGroup(GroupCardVo item) {
        finishWithGroupCode(item.groupCode);
    }

    @Override
    public boolean enableMulti() {
        return multiMode;
    }

    @Override
    public boolean isSelect(String uid) {
        return selectedUids != null && selectedUids.contains(uid);
    }

    @Override
    public boolean isEnable(String uid) {
        // A null disabled list (single mode, or none passed) enables every uid.
        return disabledUids == null || !disabledUids.contains(uid);
    }

    /**
     * Decides which presenter load refreshList runs; the tab methods flip it and reload.
     */
    private boolean showFriendTab = true;

    private void refreshList() {
        if (adapter != null) {
            if (showFriendTab) {
                presenter.loadFriends();
            } else {
                presenter.loadGroups();
            }
        }
    }

    @Override
    public boolean isShowGroup() {
        return showGroup != null && showGroup;
    }

    @Override
    public void startSearch() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adds the search fragment over R.id.container without using the back stack; it offers
        // groups only when isShowGroup is true. commitAllowingStateLoss avoids an exception after
        // state is saved, but the transaction can then be lost.
        transaction.add(R.id.container, LocalFriendSearchFragment.newInstance(isShowGroup()));
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void tabFriend() {
        // Each tab switch reloads from the presenter, and showList replaces the whole list.
        showFriendTab = true;
        refreshList();
    }

    @Override
    public void tabGroup() {
        showFriendTab = false;
        refreshList();
    }
}
