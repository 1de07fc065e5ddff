/*
 * Lists one book's outlines as cards in one of two modes, chosen by whether a selection listener
 * is set. With no listener it is an editor: rows swipe to reveal a delete button, and a tap opens
 * the outline for editing. With a listener, a tap only reports the id. Loads go to the presenter
 * together with the adapter's current items, and the presenter answers with a Diffs that is
 * applied to the adapter. A delete can start from the swipe menu through a confirmation dialog or
 * from a card's settings dialog, and each successful delete reloads the list.
 */
package com.weldalin.mzcz.mvp.view.write.book.outline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;
import com.weldalin.mzcz.data.binder.BookOutlineCardBinder;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.write.book.WriteBookActivity;
import com.weldalin.mzcz.ui.book.outline.BookOutlineCardsContract;
import com.weldalin.mzcz.ui.book.outline.BookOutlineListPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.BookSettingDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

/**
 * 书籍大纲列表
 */
public class BookOutlineListFragment extends BaseBannerFragment<BookOutlineCardsContract.ListView, BookOutlineCardsContract.ListPresenter, Object>
        implements BookOutlineCardsContract.ListView, OutlineListActions, BookSettingDialog.OnBookSettingListener, ConfirmBadlyDialog.ConfirmListener, Refreshable {
    /**
     * Request code for the outline editor; onActivityResult reloads only for this code with an OK
     * result.
     */
    private static final int REQUEST_CODE_EDIT = 10;

    private static final String BOOK_ID_ARG = "book_id";

    public static BookOutlineListFragment newInstance(String bookId) {
        Bundle args = new Bundle();
        BookOutlineListFragment fragment = new BookOutlineListFragment();
        args.putString(BOOK_ID_ARG, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 选择大纲事件，为null表示为编辑状态（非选择状态）
     */
    public interface OutlineSelectListener {
        void onOutlineSelected(String outlineId);
    }


    private MultiTypeListAdapter<BookOutlineCardVo> outlineAdapter;
    private OutlineSelectListener selectListener;

    private String bookId;

    @Override
    protected String getTitle() {
        return "\u4e66\u7c4d\u5927\u7eb2\u5217\u8868";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_outline_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No null check here: the arguments are expected from newInstance, which always sets them.
        bookId = getArguments().getString(BOOK_ID_ARG);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        outlineAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        outlineAdapter.register(BookOutlineCardVo.class, new BookOutlineCardBinder(this));

        SwipeRecyclerView rv = view.findViewById(R.id.rv);
        // The mode is read once here, so setSelectListener must run before the view is created if
        // the swipe menu is to be left out.
        if (isEditMode()) {
            rv.setSwipeMenuCreator((swipeLeftMenu, swipeRightMenu, viewType) -> {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setBackgroundColorResource(R.color.error)
                        .setWidth(DisplayUtils.dpToPx(60))
                        .setHeight(-1)
                        .setText("\u5220\u9664")
                        .setTextSize(14)
                        .setTextColor(Color.WHITE);
                swipeRightMenu.addMenuItem(deleteItem);
            });
            // The menu is closed first and the item lookup is posted to run later on the main
            // thread; the position is resolved against the adapter at that later time.
            rv.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
                menuBridge.closeMenu();
                rv.post(() -> {
                    String id = outlineAdapter.getItemAt(adapterPosition).id;
                    confirmDelete(id);
                });
            });
        }
        rv.setLayoutManager(new FixLinearLayoutManager(getContext()));
        rv.setAdapter(outlineAdapter);
    }

    @Override
    public void onVisibilityChanged(boolean saveBook) {
        // In edit mode the list reloads only when the flag is true; in selection mode it reloads
        // on every visibility change.
        if (isEditMode()) {
            if (saveBook) {
                refreshList();
            }
        } else {
            refreshList();
        }
    }

    @Override
    public BookOutlineCardsContract.ListPresenter initPresenter() {
        return new BookOutlineListPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            refreshList();
        }
    }

    // 书籍设置的内容 回调
    @Override
    public void onDelete(String bookId) {
        // Callback from the book settings dialog; the id it hands back goes straight to the
        // presenter as the outline to delete.
        presenter.deleteOutline(bookId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach means isEditMode reports true from then on.
        selectListener = null;
    }

    private boolean isEditMode() {
        return this.selectListener == null;
    }

    /**
     * The id travels in the dialog's params bundle under the same key that onConfirmBadly reads.
     */
    private void confirmDelete(String outlineId) {
        Bundle args = new Bundle();
        args.putString("outlineId", outlineId);
        ConfirmBadlyDialog.newInstance("", "\u786e\u5b9a\u8981\u5220\u9664\u8be5\u5927\u7eb2\u5417\uff1f",
                "\u53d6\u6d88", "\u5220\u9664", args)
                .show(getChildFragmentManager());
        // 确认删除 将在onConfirmBadly()触发回调
    }

    @Override
    public void editOutline(String id) {
        // In selection mode the id goes to the listener and no editor opens.
        if (this.selectListener != null) {
            this.selectListener.onOutlineSelected(id);
            return;
        }
        WriteBookActivity.startOutline(this, REQUEST_CODE_EDIT, bookId, id);
    }

    // 书籍设置菜单
    @Override
    public void delete(String id) {
        BookSettingDialog.newInstance(id).show(getChildFragmentManager());
    }

    // ConfirmBadlyDialog.ConfirmListener
    @Override
    public void onConfirmBadly(boolean confirm, Bundle params) {
        // 确定要删除弹出框的回调。
        if (!confirm) {
            presenter.deleteOutline(params.getString("outlineId"));
        }
    }

    @Override
    public void refresh() {
        refreshList();
    }

    public void refreshList() {
        // Passing the current items lets the presenter compute a diff against what is on screen
        // instead of replacing the whole list.
        presenter.loadOutlines(bookId, outlineAdapter.getItems());
    }

    @Override
    public void delete(String id, String errorMessage) {
        if (showError(errorMessage)) return;
        // A successful delete reloads the whole list rather than removing the row locally.
        refreshList();
    }

    @Override
    public void showOutlineDiffs(Diffs<BookOutlineCardVo> diffs, String errorMessage) {
        if (showError(errorMessage)) return;
        diffs.submitList(outlineAdapter);
    }

    /**
     * Returns this, so the call can be chained after newInstance.
     */
    public BookOutlineListFragment setSelectListener(OutlineSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
