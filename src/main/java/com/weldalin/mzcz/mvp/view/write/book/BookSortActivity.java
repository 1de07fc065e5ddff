/*
 * Lets the user reorder the books of a shelf group by dragging them, then saves the new order.
 * onCreate asks the presenter for the books, and showBooks fills a multi-type list whose row
 * binders depend on the stored bookshelf display mode. Each drag rearranges the adapter's own item
 * list and enables save. The save button's enabled state is the unsaved-changes flag that
 * onBackPressed reads. Saving sends the current list to the presenter, and save() closes the
 * screen with RESULT_OK when it succeeds.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;
import com.weldalin.mzcz.data.binder.BookCardBinder;
import com.weldalin.mzcz.data.binder.BookGroupBinder;
import com.weldalin.mzcz.data.binder.BookGroupBinder2;
import com.weldalin.mzcz.data.binder.BookSortBinder;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.backup.filebackup.BookStoreContract;
import com.weldalin.mzcz.backup.filebackup.BookStorePresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

public class BookSortActivity extends BaseActivity<
        BookStoreContract.BookStoreView,
        BookStoreContract.BookStorePresenter,
        Object
        > implements
        BookStoreContract.BookStoreView,
        View.OnClickListener,
        ConfirmDialog.ConfirmListener,
        DragListener {

    private static final String EXTRA_BOOK_GROUP_ID = "BOOK_GROUP_ID";

    /**
     * Opens the screen for one group. The Fragment overload further down sends no group id, so
     * onCreate then passes null to loadBooks.
     */
    public static void start(Activity activity, int requestCode, String id) {
        activity.startActivityForResult(
                new Intent(activity, BookSortActivity.class)
                        .putExtra(EXTRA_BOOK_GROUP_ID, id),
                requestCode
        );
    }

    private TitleBar titleBar;
    private TextView saveButton;
    private SwipeRecyclerView recyclerView;
    private MultiTypeListAdapter<BookStoreVo> adapter;
    /**
     * Bookshelf display mode read from storage, with a default of 3. Only mode 2 is treated as the
     * grid layout; every other value uses the list.
     */
    private int displayMode;

    @Override
    protected BookStoreContract.BookStorePresenter initPresenter() {
        return new BookStorePresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_sort);

        String groupId = getIntent().getStringExtra(EXTRA_BOOK_GROUP_ID);
        presenter.loadBooks(groupId);
    }

    @Override
    protected void initViews() {
        displayMode = (Integer) MMKVHelper.get("SP_BOOKSHELF_DISPLAY", 3);
        titleBar = findViewById(R.id.titleBar);
        saveButton = (TextView) titleBar.addRightText("保存");
        // Save starts disabled, so leaving before any drag needs no confirmation.
        setSaveEnabled(false);
        saveButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv);
        // Mode 2 lays the books out in three columns.
        recyclerView.setLayoutManager(
                displayMode == 2 ?
                        new FixGridLayoutManager(this, 3)
                        :
                        new FixLinearLayoutManager(this)
        );
        adapter = new MultiTypeListAdapter<>();
        // Each item class has two binders. For groups and cards alike, the class linker picks the
        // grid binder in mode 2 and the list binder otherwise.
        adapter.register(BookGroupVo.class)
                .to(new BookGroupBinder2(this), new BookGroupBinder(this))
                .withClassLinker((i, vo) -> displayMode == 2 ? BookGroupBinder.class : BookGroupBinder2.class);
        adapter.register(BookCardVo.class)
                .to(new BookSortBinder(this),  new BookCardBinder(this))
                .withClassLinker((i, vo) -> displayMode == 2 ? BookCardBinder.class : BookSortBinder.class);

        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 此方法在Item拖拽交换位置时被调用。
                // 第一个参数是要交换位置的Item，第二个是目标位置的Item。
                int fromPos = srcHolder.getAdapterPosition();
                int toPos = targetHolder.getAdapterPosition();
                // In grid mode the dragged item moves and every item between shifts by one.
                // Dragging from 1 to 4 swaps (1,2), (2,3) and (3,4), so the dragged item ends at 4
                // and the items at 2 to 4 end at 1 to 3. In list mode only the two positions trade
                // places.
                if (displayMode == 2) {
                    // 宫格显示, 依次交换位置
                    if (fromPos < toPos) {
                        for (int i = fromPos; i < toPos; i++) {
                            Collections.swap(adapter.getItems(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPos; i > toPos; i--) {
                            Collections.swap(adapter.getItems(), i, i - 1);
                        }
                    }
                } else {
                    // 列表显示, 直接交换两个位置
                    Collections.swap(adapter.getItems(), fromPos, toPos);
                }
                // The swaps act on the adapter's own list, so a later save sends this order.
                adapter.notifyItemMoved(fromPos, toPos);
                setSaveEnabled(true);
                return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(
                new Intent(fragment.getContext(), BookSortActivity.class),
                requestCode
        );
    }

    @Override
    public void showBooks(List<BookStoreVo> list, String msg) {
        if (msg != null) {
            SnackbarUtils.showError(this, msg);
        } else {
            // A failed load only shows the error and keeps the current list.
            adapter.replaceItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTouchMove(RecyclerView.ViewHolder holder) {
        // 触摸时直接开始拖拽
        recyclerView.startDrag(holder);
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.titleRight:
                // Sends the adapter's items in their current on-screen order.
                presenter.saveOrder(adapter.getItems());
                break;
        }
    }

    /**
     * 保存排序结果
     */
    @Override
    public void save(String msg) {
        if (msg != null) {
            SnackbarUtils.showError(this, msg);
        } else {
            // Clearing the flag first lets onBackPressed finish instead of prompting.
            setSaveEnabled(false);
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (saveButton.isEnabled()) {
            ConfirmDialog.newInstanceWithButtons("书籍排序已修改", "是否保存", "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirm(boolean confirm, Bundle data) {
        if (confirm) {
            // Replays the save click, so the screen closes only after save() reports success.
            saveButton.callOnClick();
        } else {
            // cancel 不保存, 即不提交修改
            super.onBackPressed();
        }
    }

    /**
     * 设置保存按钮是否可用
     */
    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }
}
