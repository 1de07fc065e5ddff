/*
 * Screen for managing friend groups. It lists the groups plus a create item, and lets the user
 * create a group through an input dialog, delete one through a swipe menu, rename one, and reorder
 * by dragging. User actions go to the FriendGroupContract presenter, whose results come back
 * through the View2 callbacks. Each callback checks showError first and otherwise updates the
 * adapter and calls finishWithOk. Creates and deletes reload the whole list, renames patch one
 * item, and drags are swapped locally, then sent as a single from/to pair when the drag ends and
 * rotated back if the presenter reports an error.
 */
package com.weldalin.mzcz.mvp.view.community.friend.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.FriendGroupManageVo;
import com.weldalin.mzcz.data.binder.FriendGroupCreateBinder;
import com.weldalin.mzcz.data.binder.FriendGroupManageBinder;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.friend.group.FriendGroupContract;
import com.weldalin.mzcz.friend.group.FriendGroupPresenterImpl;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SoftKeyboardWatcher;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.InputTextDialog;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import common.helper.app.util.Logger;

/**
 * 功能：好友分组管理
 **/
public class FriendGroupManageActivity extends BaseActivity<FriendGroupContract.View2, FriendGroupContract.Presenter, Object>
        implements FriendGroupContract.View2
        , FriendGroupManageListener
        , OnItemMoveListener, OnItemStateChangedListener, InputTextDialog.OnInputContentListener, ConfirmBadlyDialog.ConfirmListener, View.OnClickListener
        , SwipeMenuCreator, OnItemMenuClickListener
        , SoftKeyboardWatcher.Callback {

    /**
     * Holds both FriendGroupManageVo rows and the create item, hence the casts and instanceof
     * checks below. Its item list is passed to the presenter and changed in place while dragging.
     */
    private MultiTypeListAdapter<FriendGroupManageVo> adapter;
    /**
     * Swipe menu width in pixels, computed from 60dp the first time a menu is created.
     */
    private Integer menuWidth;
    private SwipeRecyclerView swipeRecyclerView;

    private SoftKeyboardWatcher keyboardHelper;

    public static void start(FDActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FriendGroupManageActivity.class), requestCode);
    }

    @Override
    protected FriendGroupContract.Presenter initPresenter() {
        return new FriendGroupPresenterImpl();
    }

    @Override
    protected void initViews() {
        keyboardHelper = new SoftKeyboardWatcher(this, this);
        ((TitleBar) findViewById(R.id.titleBar)).setRightText("完成").setOnClickListener(this);
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(FriendGroupCreateBinder.FriendGroupCreateItem.class, new FriendGroupCreateBinder(this));
        adapter.register(FriendGroupManageVo.class, new FriendGroupManageBinder(this));
        swipeRecyclerView = findViewById(R.id.rv);
        swipeRecyclerView.setSwipeMenuCreator(this);
        swipeRecyclerView.setOnItemMenuClickListener(this);
        swipeRecyclerView.setOnItemMoveListener(this);
        swipeRecyclerView.setOnItemStateChangedListener(this);
        swipeRecyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        swipeRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refresh reads adapter.getItems(), so initViews must already have created the adapter by
        // the time this runs.
        setContentView(R.layout.activity_friend_group_manage);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because keyboardHelper is only assigned in initViews.
        if (keyboardHelper != null) keyboardHelper.release();
    }

//================================= M V P   V I E W ==================================================================//

    @Override
    public void refresh() {
        // Sends the current items to the presenter, and the answer arrives in showFriendGroups as
        // a Diffs.
        presenter.refreshGroups(adapter.getItems());
    }

    @Override
    public void showFriendGroups(Diffs<FriendGroupManageVo> diffs, String message) {
        if (showError(message)) {
            return;
        }
        // Applied only on success; on an error the list is left as it was.
        diffs.submitList(adapter);
    }

    @Override
    public void modifyName(FriendGroupManageVo vo, String newName, String message) {
        int index = adapter.indexOfItem(vo);
        // -1 means vo is not in the current list, so neither the name nor the row is touched.
        if (index == -1) {
            return;
        }
        if (!showError(message)) {
            adapter.getItemAt(index).name = newName;
            finishWithOk();
        }
        // Runs on both success and failure. On failure the name is unchanged, so rebinding with
        // this payload puts the old text back in the row.
        adapter.notifyItemChanged(index, Short.valueOf((short) 10)); // 重新绑数据还原
    }

    @Override
    public void modifySort(int fromPosition, int toPosition, String message) {
        // Example: a drag from 1 to 3 left [a,c,d,b]. Rotating the sublist 1..3, which is [c,d,b],
        // by 1 gives [b,c,d] and restores [a,b,c,d]. A drag from 3 to 1 left [a,d,b,c], and
        // rotating [d,b,c] by -1 restores it the same way.
        if (showError(message)) {
            // On failure the moved row is put back at its first place and the adapter is told the
            // move in reverse.
            Collections.rotate(adapter.getItems().subList(Math.min(fromPosition, toPosition), Math.max(fromPosition, toPosition) + 1), fromPosition < toPosition ? 1 : -1); // 撤销
            adapter.notifyItemMoved(toPosition, fromPosition); // 通知数据变化
        } else {
            finishWithOk();
        }
    }

    @Override
    public void create(String message) {
        if (showError(message)) {
            return;
        }
        finishWithOk();
        // Creating adds a group, so the whole list is reloaded through refresh instead of being
        // patched.
        refresh();
    }

    @Override
    public void delete(String message) {
        if (showError(message)) {
            return;
        }
        finishWithOk();
        refresh();
    }

    @Override
    public void info(String message) {
        showWarning(message);
    }

//================================= M V P   V I E W (调 P 的方法) =====================================================//

    @Override
    public void createFriendGroup() {
        // The item count minus one is what checkPrivilege receives as the count for
        // friend_grouping, and the dialog opens only when that call returns true.
        int count = adapter.getSize() - 1;
        if (UserPrivilegeManager.getInstance().checkPrivilege(this, "friend_grouping", count)) {
            // The name typed here comes back through onInputContent, which asks the presenter to
            // create the group.
            InputTextDialog.newInstance("新建分组", "支持特殊字符，组名可重复", null, "请输入分组名称", 10, "确定", false)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void updateFriendGroup(FriendGroupManageVo vo, String name) {
        // Posted to the list's message queue, so the rename request runs after the current
        // callback returns.
        swipeRecyclerView.post(() -> presenter.renameGroup(vo, name));
    }

    @Override
    public void deleteFriendGroup(FriendGroupManageVo vo) {
        Bundle args = new Bundle();
        // The id travels in the dialog's args and is read back in onConfirmBadly, so this activity
        // keeps no pending-delete state.
        args.putLong("groupId", vo.id);
        ConfirmBadlyDialog.newInstance("删除分组", "删除分组不会删除好友，好友将移动至默认分组", "取消", "删除", args)
                .show(getSupportFragmentManager());
    }


//================================= 各种监听器回调 ====================================================================//

    @Override
    public void onInputContent(String content, @Nullable Bundle args) {
        presenter.createGroup(content);
    }

    @Override
    public void onConfirmBadly(boolean doubt, @Nullable Bundle args) {
        // Deletes only when doubt is false and args came back; any other answer is ignored.
        if (!doubt && args != null) {
            presenter.deleteGroup(args.getLong("groupId"));
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Only the view with id titleRight closes the screen; other clicks that reach here do
        // nothing.
        if (v.getId() == R.id.titleRight) {
            onBackPressed();
        }
    }

    /**
     * 创建菜单监听
     */
    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        if (menuWidth == null) menuWidth = DisplayUtils.dpToPx(60.0F);
        // The create item gets no delete entry in its swipe menu.
        if (!(adapter.getItemAt(position) instanceof FriendGroupCreateBinder.FriendGroupCreateItem)) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setBackgroundColorResource(R.color.error);
            deleteItem.setWidth(menuWidth);
            deleteItem.setHeight(-1);
            deleteItem.setText("删除");
            deleteItem.setTextSize(13);
            deleteItem.setTextColor(Color.WHITE);
            rightMenu.addMenuItem(deleteItem); // 右侧
        }
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        menuBridge.closeMenu();
        // The cast relies on the create item having no menu entry to click.
        deleteFriendGroup((FriendGroupManageVo) adapter.getItems().get(position));
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Returning false here leaves both the list and the adapter untouched for this step.
        if (targetHolder instanceof FriendGroupCreateBinder.FriendGroupCreateHolder) {
            return false; // 下面不能交换了
        }

        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        Collections.swap(adapter.getItems(), fromPosition, toPosition); // 交换顺序
        adapter.notifyItemMoved(fromPosition, toPosition); // 通知数据变化

        // Only the first step of a drag sets fromPosition0, while toPosition0 follows every step.
        // Example: dragging row 1 to row 3 reports (1,2) and then (2,3), which leaves 1 and 3.
        if (fromPosition0 == null) {
            fromPosition0 = fromPosition;
        }
        toPosition0 = toPosition;
        return true;
    }

    /**
     * Start and end of the current drag. Both are null outside a drag or before the first move,
     * and both are reset when a drag begins and after the pair is sent.
     */
    private Integer fromPosition0;
    private Integer toPosition0;

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
    }

    /**
     * 拖拽状态改变
     *
     * @param actionState ItemTouchHelper.ACTION_STATE_IDLE：空闲状态
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder srcHolder, int actionState) {
        Logger.log("jdoe", "onSelectedChanged:" + actionState);
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            // 开始拖拽，设置 item 颜色
            srcHolder.itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
            // Cleared at the start of a drag so a previous drag's positions cannot carry into this
            // one.
            fromPosition0 = toPosition0 = null;
        } else if (ItemTouchHelper.ACTION_STATE_IDLE == actionState) {
            // 结束拖拽，发送更新。
            if (srcHolder != null) srcHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

            // Posted to run after this callback returns. A drag with no move leaves both fields
            // null and sends nothing; otherwise the presenter answers in modifySort.
            swipeRecyclerView.post(() -> {
                if (fromPosition0 != null && toPosition0 != null) {
                    presenter.sortGroups(fromPosition0, toPosition0, adapter.getItems());
                }
                fromPosition0 = toPosition0 = null;
            });
        }
    }

    @Override
    public void onShowSoftKeyboard(int floatHeight) {

    }

    @Override
    public void onHideSoftKeyboard() {
        // 让输入框失去焦点
        findViewById(R.id.container).requestFocus();
    }

    @Override
    public void startMenu(int position) {
        // The keyboard is hidden first, and the menu opening is posted so it runs after the
        // current event handling returns.
        KeyboardUtils.hideKeyboard(swipeRecyclerView);
        swipeRecyclerView.post(() -> swipeRecyclerView.smoothOpenRightMenu(position));
    }

    @Override
    public void startMove(RecyclerView.ViewHolder viewHolder) {
        KeyboardUtils.hideKeyboard(swipeRecyclerView);
        // Same order as startMenu, with the drag started from the message queue; the drag's end is
        // handled in onSelectedChanged.
        swipeRecyclerView.post(() -> swipeRecyclerView.startDrag(viewHolder));
    }
}
