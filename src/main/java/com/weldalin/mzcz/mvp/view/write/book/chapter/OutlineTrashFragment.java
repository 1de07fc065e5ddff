/*
 * Lists the trashed chapters and outlines of a book and lets each be restored or deleted for good.
 * Each row has two swipe buttons, restore then delete. They open confirm dialogs whose answers go
 * to the presenter. The presenter replies through recoverTrash or deleteTrash with the item's id,
 * and the matching row is removed. Tapping a row opens a detail screen for result, and its
 * trash_id, is_recover and is_chapter extras are handled the same way. The list itself loads
 * through refreshList and comes back as diffs in showTrashDiffs.
 */
package com.weldalin.mzcz.mvp.view.write.book.chapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.book.manage.TrashListContract;
import com.weldalin.mzcz.book.manage.TrashListPresenterImpl;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookChapterOutlineTrashVo;
import com.weldalin.mzcz.data.binder.TrashChapterBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 纲章回收站
 */

public class OutlineTrashFragment extends BaseBannerFragment<TrashListContract.TrashListView, TrashListContract.TrashListPresenter, Object>
        implements TrashListContract.TrashListView, ConfirmDialog.ConfirmListener, ConfirmBadlyDialog.ConfirmListener {
    /**
     * The only request code onActivityResult acts on.
     */
    private static final int REQUEST_TRASH_DETAIL = 10;
    private static final String ARG_BOOK_ID = "BOOK_ID";
    private SwipeRecyclerView recyclerView;
    private MultiTypeListAdapter<BookChapterOutlineTrashVo> adapter;
    private String bookId;
    /**
     * Set on each menu click to pick the row for the dialog, and reset to -1 by
     * removeSelectedTrash.
     */
    private int selectedPosition;// 当前选择回收纲章位置
    // id of the trash item the presenter answered for, used by removeSelectedTrash
    private String selectedTrashId;
    /**
     * Width of both swipe buttons, computed once in initView.
     */
    private int menuWidth;

    public static OutlineTrashFragment newInstance(String bookId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_BOOK_ID, bookId);

        OutlineTrashFragment fragment = new OutlineTrashFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String getTitle() {
        return "纲章回收站";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_chapter_outline_trash_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString(ARG_BOOK_ID);
        }
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        menuWidth = DisplayUtils.dpToPx(60.0F);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.registerBinder(BookChapterOutlineTrashVo.class,
                new TrashChapterBinder((v, vo) -> {
                    BookChapterOutlineTrashActivity.start(OutlineTrashFragment.this, REQUEST_TRASH_DETAIL, vo.id, vo.isChapter);
                })
        );

        recyclerView = view.findViewById(R.id.rv);
        // Buttons are added in the order the click handler expects: index 0 is restore and index 1
        // is delete.
        recyclerView.setSwipeMenuCreator((leftMenu, right, position) -> {
            // right
            SwipeMenuItem restore = new SwipeMenuItem(getContext());
            restore.setBackgroundColorResource(R.color.blue);
            restore.setWidth(menuWidth);
            restore.setHeight(-1);
            restore.setText("恢复");
            restore.setTextSize(14);
            restore.setTextColor(Color.WHITE);
            right.addMenuItem(restore);
            SwipeMenuItem delete = new SwipeMenuItem(getContext());
            delete.setBackgroundColorResource(R.color.error);
            delete.setWidth(menuWidth);
            delete.setHeight(-1);
            delete.setText("删除");
            delete.setTextSize(14);
            delete.setTextColor(Color.WHITE);
            right.addMenuItem(delete);
        });
        recyclerView.setOnItemMenuClickListener((bridge, pos) -> {
            // 记录本次的位置
            selectedPosition = pos;
            // The row is read now and captured for the posted dialog, so the dialog refers to the
            // item that was swiped even if the list changes first.
            BookChapterOutlineTrashVo vo = adapter.getItems().get(selectedPosition);
            switch (bridge.getPosition()) {
                case 0:
                    // 恢复
                    recyclerView.post(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("trashId", vo.id);
                        bundle.putSerializable("isChapter", vo.isChapter);
                        ConfirmDialog.newInstanceFull("温馨提示", String.format("确定要恢复该%s吗？", vo.isChapter ? "章节" : "大纲"),
                                "恢复", "取消", bundle).show(getChildFragmentManager());
                    });
                    break;
                case 1:
                    // 删除
                    recyclerView.post(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("trashId", vo.id);
                        bundle.putSerializable("isChapter", vo.isChapter);
                        ConfirmBadlyDialog.newInstance("温馨提示", "删除后数据不可恢复",
                                "取消", "删除", bundle)
                                .show(getChildFragmentManager());
                    });
                    break;
            }
            bridge.closeMenu();
        });
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TRASH_DETAIL) {
            // A missing is_recover extra is treated as a delete. A missing is_chapter extra is
            // treated as a chapter. For example, a result with only trash_id shows the delete
            // toast and removes that row.
            if (data.getBooleanExtra("is_recover", false)) {
                if (data.getBooleanExtra("is_chapter", true)) {
                    onChapterRecoverSuccess();
                } else {
                    onOutlineRecoverSuccess();
                }
            } else {
                showDeleteSuccess();
            }
            // 恢复/删除完成，直接从当前列表移除
            String id = data.getStringExtra("trash_id");
            // Only the first row with the returned id is removed; if none matches, the list stays
            // as it is.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (adapter.getItems().get(i).id.equals(id)) {
                    adapter.getItems().remove(i);
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean delete) {
        // Every visibility change reloads the trash list from the presenter.
        refreshList();
    }

    @Override
    public List<BookChapterOutlineTrashVo> getOldList() {
        return adapter.getItems();
    }

    @Override
    public void showTrashDiffs(Diffs<BookChapterOutlineTrashVo> diffs, String error) {
        if (showError(error)) {
            return;
        }
        diffs.submitList(adapter);
    }

    @Override
    public void onConfirm(boolean confirm, Bundle bundle) {
        // Restoring runs only when this dialog is confirmed. Permanent deletion goes through the
        // other dialog's callback below.
        if (confirm) {
            // 恢复纲章
            presenter.recoverTrash(bundle.getString("trashId"), bundle.getBoolean("isChapter"));
        }
    }

    @Override
    public void recoverTrash(String id, Boolean isChapter, String error) {
        if (showError(error)) {
            return;
        }
        // The presenter's id, not the swiped position, decides which row is removed, so a
        // reordered list still loses the right row.
        selectedTrashId = id;
        removeSelectedTrash();
        // isChapter is a Boolean and is unboxed here, so it picks which host callback follows the
        // restore.
        if (isChapter) {
            onChapterRecoverSuccess();
        } else {
            onOutlineRecoverSuccess();
        }
    }

    @Override
    public void onConfirmBadly(boolean confirm, Bundle bundle) {
        // Deletion is requested only when confirm is false, following this dialog's callback
        // convention. It has Cancel as the first button and Delete as the second.
        if (!confirm) {
            // 删除纲章
            presenter.deleteTrash(bundle.getString("trashId"), bundle.getBoolean("isChapter"));
        }
    }

    @Override
    public void deleteTrash(String id, Boolean isChapter, String error) {
        if (showError(error)) {
            return;
        }
        selectedTrashId = id;
        removeSelectedTrash();
        showDeleteSuccess();
    }

    /**
     * 恢复章节成功
     */
    private void onChapterRecoverSuccess() {
        FragmentActivity activity = getActivity();
        // With an attached activity, the host is cast to BookChapterOutlineActivity so it can
        // refresh after a restore.
        if (activity != null) {
            showToast("恢复成功");
            ((BookChapterOutlineActivity) activity).onChapterRecover();
        }
    }

    /**
     * 恢复大纲成功
     */
    private void onOutlineRecoverSuccess() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            showToast("恢复成功");
            ((BookChapterOutlineActivity) activity).onOutlineRecover();
        }
    }

    /**
     * 删除成功
     */
    private void showDeleteSuccess() {
        showToast("删除成功");
    }

    /**
     * 删除恢复/删除的行
     */
    private void removeSelectedTrash() {
        // Removes the row whose id the presenter answered for, then clears the position to -1.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            // Rows are matched by id, and the loop stops after the first match.
            if (adapter.getItems().get(i).id.equals(selectedTrashId)) {
                adapter.getItems().remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        selectedPosition = -1;
        selectedTrashId = null;
    }

    private void refreshList() {
        // Before initView has built the adapter, a refresh request does nothing.
        if (adapter != null) {
            presenter.loadTrashList(bookId);
        }
    }

    @Override
    public TrashListContract.TrashListPresenter initPresenter() {
        return new TrashListPresenterImpl();
    }
}
