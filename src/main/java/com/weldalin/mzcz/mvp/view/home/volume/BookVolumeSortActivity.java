/*
 * Lets the user reorder a book's volumes by long-press dragging, delete them from a right swipe
 * menu, and then save the new order. Loaded volumes arrive through showBookVolumes. A drag swaps
 * rows in the adapter and enables the save button. A delete is sent to the presenter, and its row
 * is removed only when delete reports success. Saving gathers the rows in their displayed order
 * for the presenter; on success, save disables the button, sets RESULT_OK and leaves. The save
 * button's enabled state doubles as the unsaved-order flag that onBackPressed checks.
 */
package com.weldalin.mzcz.mvp.view.home.volume;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiTypeAdapter;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.data.binder.BookVolumeSortBinder;
import com.weldalin.mzcz.mvp.presenter.home.volume.BookVolumeSortContract;
import com.weldalin.mzcz.mvp.presenter.home.volume.BookVolumeSortPresenter;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 卷排序
 *
 */
public class BookVolumeSortActivity extends BaseActivity implements View.OnClickListener,
        BookVolumeSortContract.View {
    /** 作品ID */
    private static final String EXTRA_BOOK_ID = "BOOK_ID";

    /**
     * Book whose volumes are sorted; the screen finishes in onCreate if it is missing.
     */
    private String bookId;
    private MultiTypeAdapter<BookVolumeVo> adapter;

    private SwipeMenuRecyclerView recyclerView;

    private TitleBar titleBar;
    private TextView saveButton;

    /**
     * Adapter position of the delete that is waiting for a presenter reply, or -1 when none is
     * pending; it holds one delete at a time.
     */
    private int selectedPosition = -1;

    /**
     * Width of the swipe delete button: 60dp, converted to pixels once in initViews.
     */
    private int menuItemWidth;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(new Intent(activity, BookVolumeSortActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Without a book id there is nothing to sort, so the screen closes before any load.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_volume_sort);
        ((BookVolumeSortContract.Presenter) presenter).loadBookVolumes(bookId);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // The save text is added to the title bar disabled, because nothing has changed yet.
        saveButton = titleBar.addRightText("保存");
        setSaveEnabled(false);
        saveButton.setOnClickListener(this);

        // Computed before the menu creator below runs, since the creator reads this width.
        menuItemWidth = DisplayUtils.dp2px(60.0F);

        adapter = new MultiTypeAdapter<>();
        adapter.register(BookVolumeVo.class, new BookVolumeSortBinder());

        recyclerView = findViewById(R.id.rv);
        recyclerView.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            // 仅为 viewType 为 0 的条目添加删除按钮
            if (viewType == 0) {
                SwipeMenuItem item = new SwipeMenuItem(this);
                item.setBackgroundColorResource(R.color.error);
                item.setWidth(menuItemWidth);
                item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                item.setText("删除");
                item.setTextSize(14);
                item.setTextColor(Color.WHITE);
                rightMenu.addMenuItem(item);
            }
        });
        recyclerView.setSwipeMenuItemClickListener(menuBridge -> {
            menuBridge.closeMenu();
            // 移除
            adapter.getItems().remove(menuBridge.getAdapterPosition());
            adapter.notifyItemRemoved(menuBridge.getAdapterPosition());
        });
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Both positions are read before the swap; for example, dragging row 0 onto row 1
                // swaps items 0 and 1 and moves the view from 0 to 1.
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(adapter.getItems(), fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                // Any move marks the order as unsaved, which enables saving and the
                // confirm-on-back dialog.
                setSaveEnabled(true);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });
        // A row is tinted with the bg colour while its state is 2 and cleared to colour 0 when its
        // state returns to 0; any other state leaves the background as it is.
        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> {
            if (actionState == 2) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
            } else if (actionState == 0) {
                viewHolder.itemView.setBackgroundColor(0);
            }
        });
        recyclerView.setSwipeMenuItemClickListener(menuBridge -> {
            // A delete is already pending; wait for its result before starting another.
            if (selectedPosition != -1) {
                // The menu is closed but no second delete starts while selectedPosition holds a
                // pending one.
                menuBridge.closeMenu();
                return;
            }
            // 记录当前编辑的位置
            selectedPosition = menuBridge.getAdapterPosition();
            // 要删除的卷
            BookVolumeVo targetVo = (BookVolumeVo) adapter.getItems().get(selectedPosition);
            // 请求删除
            ((BookVolumeSortContract.Presenter) presenter).deleteVolume(targetVo.id);
            // 关闭菜单
            menuBridge.closeMenu();
        });

        // The layout manager and adapter are set after all listeners are registered.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    protected BookVolumeSortContract.Presenter newPresenter() {
        return new BookVolumeSortPresenter();
    }

    @Override
    public void onClick(View v) {
        // Only BookVolumeVo rows are collected, in on-screen order, so the saved order is the one
        // the user sees.
        if (v.getId() == R.id.titleRight) {
            List<BookVolumeVo> volumes = new ArrayList<>();
            for (Object o : adapter.getItems()) {
                if (o instanceof BookVolumeVo) {
                    volumes.add((BookVolumeVo) o);
                }
            }
            ((BookVolumeSortContract.Presenter) presenter).saveVolumes(volumes);
        }
    }

    @Override
    public void showBookVolumes(List<BookVolumeVo> list, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Unlike the list screen, no footer is added, so every row here is a volume.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delete(String volumeId, String error) {
        // A reply that arrives with no delete pending is ignored.
        if (selectedPosition == -1) {
            return;
        }
        // On failure the pending position is cleared and the row stays visible.
        if (error != null) {
            selectedPosition = -1;
            ToastUtils.showError(this, error);
        } else {
            // The removed row is the one at the position recorded when the delete was requested.
            BookVolumeVo oldVo = (BookVolumeVo) adapter.getItems().remove(selectedPosition);
            if (oldVo != null) {
                adapter.notifyItemRemoved(selectedPosition);
            }
            selectedPosition = -1;
            // A successful delete sets RESULT_OK even if the order is never saved, so the list
            // screen reloads.
            setOkResult();
        }
    }

    @Override
    public void save(String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Saving is disabled before onBackPressed so the unsaved-changes dialog is skipped and the
        // screen closes directly.
        setSaveEnabled(false);
        setOkResult();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An enabled save button means the order is unsaved. Choosing save re-runs onClick, whose
        // successful reply closes the screen. Choosing cancel leaves without saving.
        if (saveButton.isEnabled()) {
            ConfirmDialog2.newInstance("卷排序已修改", "是否保存", "保存", "取消")
                    .setListener(isOk -> {
                        if (isOk) {
                            saveButton.callOnClick();
                        } else {
                            super.onBackPressed();
                        }
                    })
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    private void setOkResult() {
        setResult(RESULT_OK);
    }

    @Override
    protected String getPageTitle() {
        return "卷删除与排序";
    }
}
