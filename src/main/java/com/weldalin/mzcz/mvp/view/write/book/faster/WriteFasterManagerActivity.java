/*
 * Lets the user manage one book's quick-input phrases, shown as draggable chips in a flow layout
 * followed by an empty-string item rendered as a create button. Tapping a chip asks for
 * confirmation and then deletes it; the create button opens a dialog whose text is passed to the
 * presenter. Dragging reorders the adapter list, and when a drag ends after a move, the new order
 * is saved. After each create, delete or reorder the activity sets RESULT_OK for the caller that
 * started it with a request code. Every reload passes the adapter's current items to the presenter
 * so the new list is applied as a diff.
 */
package com.weldalin.mzcz.mvp.view.write.book.faster;

import android.app.Activity;
import skin.support.content.res.SkinCompatResources;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.develop.rth.gragwithflowlayout.FlowDragLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.binder.FasterManagerBinder;
import com.weldalin.mzcz.data.binder.FasterManagerCreateBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.CreateBookFasterDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import skin.support.annotation.Skinable;

/**
 * 写作 - 快捷管理
 */
@Skinable
public class WriteFasterManagerActivity extends BaseActivity<FasterContract.FasterView, FasterContract.FasterPresenter, Object>
        implements FasterContract.FasterView, CreateBookFasterDialog.OnCreateFasterListener, ConfirmBadlyDialog.ConfirmListener, OnItemClickListener<String> {

    private static final String EXTRA_BOOK_ID = "BOOK_ID";

    /**
     * Started for a result so the caller can learn from RESULT_OK that the phrases changed.
     */
    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(new Intent(activity, WriteFasterManagerActivity.class)
                        .putExtra(EXTRA_BOOK_ID, bookId),
                requestCode);
    }

    private SwipeRecyclerView recyclerView;
    private MultiTypeListAdapter<String> adapter;

    private String bookId;
    /**
     * Reset when a drag starts and set by each accepted move, so a drag that moves nothing does
     * not trigger a save.
     */
    private boolean orderChanged; // Item顺序是否发生改变

    @Override
    protected FasterContract.FasterPresenter initPresenter() {
        return new FasterPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Without a book id the screen closes before setting its layout or loading anything.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_write_faster_manager);

        loadFasters();
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.rv);
        adapter = new MultiTypeListAdapter<>();
        // Both binders handle String; the class linker picks the create binder for the empty
        // marker and the chip binder for every other phrase.
        adapter.register(String.class)
                .to(new FasterManagerBinder(recyclerView::startDrag, this),
                        new FasterManagerCreateBinder((view, item) -> CreateBookFasterDialog.newInstance().show(getSupportFragmentManager())))
                .withClassLinker((ClassLinker<String>) (position, item) -> {
                    if (item.isEmpty()) { // 创建员默认空字符串
                        return FasterManagerCreateBinder.class;
                    }
                    return FasterManagerBinder.class;
                });
        recyclerView.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 12; // LEFT | RIGHT
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 15; // UP | DOWN | LEFT | RIGHT
            }
        });
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int srcPosition = srcHolder.getAdapterPosition();
                int targetPosition = targetHolder.getAdapterPosition();
                if (targetPosition >= adapter.getSize() - 1) { // 不允许移动到末尾的创建按钮处
                    return false;
                }

                // Adjacent swaps shift every item between source and target by one; moving index 0
                // to 2 in [a, b, c, ""] gives [b, c, a, ""].
                if (srcPosition < targetPosition) {
                    for (int i = srcPosition; i < targetPosition; i++) {
                        Collections.swap(adapter.getItems(), i, i + 1);
                    }
                } else {
                    for (int i = srcPosition; i > targetPosition; i--) {
                        Collections.swap(adapter.getItems(), i, i - 1);
                    }
                }
                // notifyItemMoved keeps the drag animation running instead of rebinding the whole
                // list.
                adapter.notifyItemMoved(srcPosition, targetPosition);
                orderChanged = true;
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });
        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> {
            if (actionState == 2) { // 开始拖拽
                orderChanged = false;
            } else if (actionState == 0 && orderChanged) { // 拖拽结束
                // 排除创建按钮并保存顺序
                List<String> fasters = new ArrayList<>(adapter.getSize());
                // The empty create marker is left out so it is never stored among the phrases.
                for (String item : adapter.getItems()) {
                    if (!item.isEmpty()) {
                        fasters.add(item);
                    }
                }
                // No reload follows because the adapter already shows the new order.
                presenter.saveFasters(fasters);
                finishWithResult();
            }
        });
        recyclerView.setLayoutManager(new FlowDragLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initStatusBar() {
        // In night mode the status bar takes the skin's background color and light text; otherwise
        // the base behavior applies.
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
        } else {
            ImmersionBar.with(this)
                    .statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg))
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    @Override
    public void showFaster(Diffs<String> fasters, String message) {
        if (showError(message))
            return;

        // fasters carries both the loaded list and the diff computed in the background, and
        // submitList applies them to the adapter.
        fasters.submitList(adapter);
    }

    @Override
    public void createFaster(String message) {
        // A non-null message means the presenter rejected or failed the change, so nothing is
        // reloaded.
        if (message != null) {
            SnackbarUtils.showError(this, message);
            return;
        }

        // 从头加载最新数据
        recyclerView.scrollToPosition(0);
        // The reload diffs against the current items, so only the inserted chip is animated.
        loadFasters();
        finishWithResult();
    }

    @Override
    public void deleteFaster(String message) {
        if (message != null) {
            SnackbarUtils.showError(this, message);
            return;
        }

        loadFasters();
        finishWithResult();
    }

    /**
     * The phrase travels in the dialog's bundle and comes back in onConfirmBadly, which is how the
     * delete knows which chip was tapped.
     */
    @Override
    public void onItemClick(me.drakeet.multitype.ItemViewBinder viewHolder, String s) {
        Bundle userData = new Bundle();
        userData.putString("faster", s);
        ConfirmBadlyDialog.newInstance("删除快捷输入", "是否删除“" + s + "”", "取消", "删除", userData)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onConfirmBadly(boolean cancelBtn, Bundle userData) {
        // cancelBtn is true when "取消" (cancel) was pressed; only the other button deletes.
        if (!cancelBtn) {
            presenter.deleteFaster(userData.getString("faster"));
        }
    }

    @Override
    public void onCreateFaster(String faster) {
        presenter.createFaster(faster);
    }

    private void loadFasters() {
        // The adapter's live list is the old side of the diff computed by the presenter.
        presenter.loadFasters(bookId, adapter.getItems());
    }

    private void finishWithResult() {
        // The activity stays open; the caller sees RESULT_OK once the user leaves it.
        setResult(RESULT_OK);
    }
}
