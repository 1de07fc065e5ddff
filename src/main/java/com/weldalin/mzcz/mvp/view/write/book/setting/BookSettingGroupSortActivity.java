/*
 * Lets the user reorder a book's setting groups by dragging and saves the order through the
 * presenter. onCreate checks the book id and asks the presenter for the groups. They arrive in
 * showBookSettingGroups and fill an adapter that starts empty. Each drag swaps entries in the
 * adapter's list and enables the save menu, whose enabled state marks unsaved changes for back
 * presses. Saving sends the adapter's list to the presenter, and save receives the outcome. On
 * success it clears the flag, sets RESULT_OK and leaves.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.binder.BookVolumeSortBinder2;
import com.weldalin.mzcz.booksetting.BookSettingGroupContract;
import com.weldalin.mzcz.booksetting.BookSettingGroupPresenterImpl;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

/**
 * 分组设定排序。
 */
public class BookSettingGroupSortActivity extends BaseActivity<BookSettingGroupContract.BookSettingGroupView, BookSettingGroupContract.BookSettingGroupPresenter, Object>
        implements BookSettingGroupContract.BookSettingGroupView, ConfirmDialog.ConfirmListener, View.OnClickListener {

    /**
     * Variant for launching from an activity; the result goes to that activity's onActivityResult
     * under requestCode.
     */
    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(
                new Intent(activity, BookSettingGroupSortActivity.class)
                        .putExtra(BOOK_ID, bookId),
                requestCode);
    }

    /**
     * Variant for launching from a fragment; starting through the fragment sends the result to
     * that fragment's onActivityResult.
     */
    public static void start(Fragment fragment, int requestCode, String bookId) {
        fragment.startActivityForResult(
                new Intent(fragment.getContext(), BookSettingGroupSortActivity.class)
                        .putExtra(BOOK_ID, bookId),
                requestCode);
    }

    private static final String BOOK_ID = "BOOK_ID";

    private TitleBar titleBar;
    private TextView saveMenu;
    private SwipeRecyclerView recyclerView;
    private MultiTypeListAdapter<BookSettingGroupCardVo> adapter;

    private String bookId;

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("设定排序");
        saveMenu = (TextView) titleBar.setRightText("保存");
        // The menu starts disabled, so a back press with no moves leaves at once.
        setSaveEnabled(false);
        saveMenu.setOnClickListener(this);
        // Starts empty; showBookSettingGroups fills it once the presenter answers.
        adapter = new MultiTypeListAdapter<>();
        // The binder's callback starts a drag for the item it passes. recyclerView is assigned on
        // the next line, before any such callback can run.
        adapter.register(BookSettingGroupCardVo.class, new BookVolumeSortBinder2(item -> recyclerView.startDrag(item)));
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int srcPosition = srcHolder.getAdapterPosition();
                int targetPosition = targetHolder.getAdapterPosition();
                // Swapping in the adapter's own list keeps it in on-screen order, which is the
                // list save sends. For example, [A, B, C] moved from 2 to 1 becomes [A, C, B].
                Collections.swap(adapter.getItems(), srcPosition, targetPosition);
                adapter.notifyItemMoved(srcPosition, targetPosition);
                // Any move counts as a change, even one that is later moved back.
                setSaveEnabled(true);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {}
        });
        // 按状态切换条目背景色
        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> {
            // Only states 2 and 0 change the background; any other state keeps the current color.
            if (actionState == 2) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
            } else if (actionState == 0) {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookId = getIntent().getStringExtra(BOOK_ID);
        // A null id and an empty id both end the screen before the layout is set or anything is
        // loaded.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_setting_group_sort);
        // Loads after the layout, since the answer is shown through the adapter built in
        // initViews.
        presenter.loadBookSettingGroups(bookId);
    }

    @Override
    public void onBackPressed() {
        // An enabled save menu means the new order is not saved yet, so the user is asked first
        // and onConfirm handles the answer.
        if (saveMenu.isEnabled()) {
            ConfirmDialog.newInstanceWithButtons("设定排序已修改", "是否保存", "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.titleRight:
                // Sends the live adapter list in its current order. The menu stays enabled until
                // save reports success, so back still prompts after a failed save.
                presenter.saveGroupOrder(adapter.getItems());
                break;
        }
    }

    @Override
    public void onConfirm(boolean confirm, Bundle args) {
        if (confirm) {
            // Confirming goes through the same click path as tapping the save menu, so leaving
            // waits for the presenter's save callback.
            saveMenu.callOnClick();
        } else {
            // Declining leaves through super.onBackPressed with no result set.
            super.onBackPressed();
        }
    }

    @Override
    protected BookSettingGroupContract.BookSettingGroupPresenter initPresenter() {
        return new BookSettingGroupPresenterImpl();
    }

    @Override
    public void showBookSettingGroups(List<BookSettingGroupCardVo> result, String problem) {
        // On a load error the message is shown and the list stays as it was, which is empty on the
        // first load.
        if (problem != null) {
            SnackbarUtils.showError(this, problem);
            return;
        }
        // The whole list is replaced and redrawn, so any order not yet saved is discarded.
        adapter.replaceItems(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void save(String problem) {
        // On failure the save menu stays enabled, so the change is still marked unsaved.
        if (problem != null) {
            SnackbarUtils.showError(this, problem);
            return;
        }
        // Cleared before onBackPressed so that call finishes instead of asking again.
        setSaveEnabled(false);

        // Sets RESULT_OK with no data; the exit itself happens in onBackPressed below.
        finishWithResultOk();
        onBackPressed();
    }

    /**
     * Sets only the result code and does not finish the activity.
     */
    private void finishWithResultOk() {
        setResult(Activity.RESULT_OK);
    }

    private void setSaveEnabled(boolean enable) {
        saveMenu.setEnabled(enable);
    }
}
