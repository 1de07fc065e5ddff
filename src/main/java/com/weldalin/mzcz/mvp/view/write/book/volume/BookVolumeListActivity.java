/*
 * Shows a book's volumes followed by a trailing "create" row, and sends the user on to create,
 * edit, sort and delete. The screen is opened for a result with a book id and finishes immediately
 * if none is given. The presenter fills the whole list through showBookVolumes. After a create or
 * edit returns, one volume is reloaded into showBookVolume. A swipe-delete goes through
 * presenter.deleteVolume, and selectedPosition remembers which row delete() should remove. Any
 * successful change sets RESULT_OK for the caller, but this screen stays open.
 */
package com.weldalin.mzcz.mvp.view.write.book.volume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.data.binder.BookVolumeBinder;
import com.weldalin.mzcz.data.binder.BookVolumeCreateBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.book.volume.BookVolumeContract;
import com.weldalin.mzcz.book.volume.BookVolumePresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 卷管理
 */
public class BookVolumeListActivity extends BaseActivity<BookVolumeContract.View, BookVolumeContract.Presenter, Object>
        implements BookVolumeContract.View, View.OnClickListener, OnItemClickListener<BookVolumeVo> {
    private static final String BOOK_ID_KEY = "BOOK_ID";
    /**
     * Request codes are used to tell the child screens' results apart in onActivityResult.
     */
    private static final int REQUEST_CREATE = 10;
    private static final int REQUEST_EDIT = 20;
    private static final int REQUEST_SAVE_SORT = 30;


    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(new Intent(activity, BookVolumeListActivity.class)
                .putExtra(BOOK_ID_KEY, bookId), requestCode);
    }

    private String bookId;
    private MultiTypeListAdapter<Object> adapter;
    private SwipeRecyclerView recyclerView;
    /**
     * A single placeholder is appended as the last row; showBookVolume inserts new volumes just
     * before it.
     */
    private BookVolumeCreateBinder.BookVolumeCreateItem volumeBinderItem;

    private int swipeMenuWidth;
    /**
     * Holds -1 when no swipe-delete is waiting for the presenter's answer.
     */
    private int selectedPosition = -1;


    @Override
    protected void initViews() {
        volumeBinderItem = new BookVolumeCreateBinder.BookVolumeCreateItem();

        adapter = new MultiTypeListAdapter<>();
        adapter.register(BookVolumeVo.class, new BookVolumeBinder(this));
        // The create row opens CreateVolumeActivity without a volume id, which puts it in create
        // mode.
        adapter.register(BookVolumeCreateBinder.BookVolumeCreateItem.class, new BookVolumeCreateBinder((view, item) -> {
            CreateVolumeActivity.start(this, REQUEST_CREATE, bookId);
        }));

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("卷管理");
        View sortView = titleBar.setRightIcon(R.drawable.icon_sort);
        sortView.setOnClickListener(this);
        titleBar.setRightSecondIcon(R.drawable.selector_help, this);

        recyclerView = findViewById(R.id.rv);
        swipeMenuWidth = DisplayUtils.dpToPx(60.0F);
        // Only volume rows get a delete menu, so the trailing create row cannot be swiped away.
        recyclerView.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
            Object item = adapter.getItemAt(position);
            if (item instanceof BookVolumeVo) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(this);
                deleteItem.setBackgroundColorResource(R.color.error);
                deleteItem.setWidth(swipeMenuWidth);
                // -1 is MATCH_PARENT for the height, and as a color int it is opaque white.
                deleteItem.setHeight(-1);
                deleteItem.setText("删除");
                deleteItem.setTextSize(14);
                deleteItem.setTextColor(-1);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        // Only the position is recorded here; the row itself is removed in delete() once the
        // presenter reports. The cast holds because only volume rows have a menu.
        recyclerView.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            selectedPosition = adapterPosition;
            BookVolumeVo volume = (BookVolumeVo) adapter.getItems().get(selectedPosition);
            presenter.deleteVolume(volume.id);
            menuBridge.closeMenu();
        });

        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void refreshList() {
        presenter.loadVolumes(bookId);
    }

    /**
     * Sets the result without finishing, so the user can keep editing.
     */
    protected void finishWithOk() {
        setResult(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(BOOK_ID_KEY);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_volume_list);
        refreshList();
    }

    @Override
    protected BookVolumeContract.Presenter initPresenter() {
        return new BookVolumePresenter();
    }

    @Override
    public void showBookVolumes(List<BookVolumeVo> list, String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        // Replaces the items and then re-appends the create row so it stays last.
        adapter.setItems(list);
        adapter.addItem(volumeBinderItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBookVolume(BookVolumeVo vo) {
        // The lookup uses BookVolumeVo equality: an edited volume replaces its row only if it
        // equals the old instance, and otherwise it is inserted. Example: 3 volumes plus the
        // create row gives size 4, so the insert goes at index 3; the size becomes 5, and size-2 =
        // 3 is the index reported as inserted.
        int i = adapter.getItems().indexOf(vo);
        if (i > -1) {
            adapter.getItems().set(i, vo);
            adapter.notifyItemChanged(i);
        } else {
            adapter.getItems().add(adapter.getSize() - 1, vo);
            adapter.notifyItemInserted(adapter.getSize() - 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results change nothing and leave the result unset.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CREATE) {
                SnackbarUtils.showSuccess(this, "创建成功");
                String volumeId = data.getStringExtra(CreateVolumeActivity.BOOK_VOLUME_ID);
                presenter.loadVolume(volumeId);
            } else if (requestCode == REQUEST_EDIT) {
                SnackbarUtils.showSuccess(this, "修改成功");
                String volumeId = data.getStringExtra(CreateVolumeActivity.BOOK_VOLUME_ID);
                presenter.loadVolume(volumeId);
            } else if (requestCode == REQUEST_SAVE_SORT) {
                // 排序界面已经保存
                SnackbarUtils.showSuccess(this, "保存成功");
                refreshList();
            }
            // A successful create, edit or sort in a child screen marks this screen's result as OK
            // too.
            finishWithOk();
        }
    }

    @Override
    public void onItemClick(ItemViewBinder adapter, BookVolumeVo item) {
        CreateVolumeActivity.start(this, REQUEST_EDIT, bookId, item.id);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are ignored so a screen or dialog is not opened twice.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.titleRight:
                BookVolumeSortActivity.start(this, REQUEST_SAVE_SORT, bookId);
                break;
            case R.id.titleRightSecond:
                TipsDialog.newInstanceDefault("操作提示", "向左滑动删除卷").show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void delete(String volumeId, String errorMessage) {
        // A report with no recorded swipe is ignored.
        if (selectedPosition == -1) {
            return;
        }
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        // Removes the row at the recorded position, so the list must not change between the swipe
        // and this callback.
        BookVolumeVo volume = (BookVolumeVo) adapter.getItems().remove(selectedPosition);
        if (volume != null) {
            adapter.notifyItemRemoved(selectedPosition);
        }
        selectedPosition = -1;
        finishWithOk();
    }

}
