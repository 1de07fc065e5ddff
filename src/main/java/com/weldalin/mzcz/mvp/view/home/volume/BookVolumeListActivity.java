/*
 * Shows the volumes of one book as a list that ends in an add-volume footer row, and keeps that
 * list in step with the create, edit and sort screens it opens. onCreate reads the book id,
 * finishing at once if it is empty, then asks the presenter for the volumes. The presenter answers
 * through showBookVolumes, which replaces the rows and re-appends the footer. When a child screen
 * returns OK, create and edit refetch one volume through showBookVolume, while sort reloads the
 * whole list. Each success sets RESULT_OK so the caller learns the volumes changed.
 */
package com.weldalin.mzcz.mvp.view.home.volume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiTypeAdapter;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.data.binder.AddVolumeFooterBinder;
import com.weldalin.mzcz.data.binder.BookVolumeBinder;
import com.weldalin.mzcz.data.binder.ItemClickListener;
import com.weldalin.mzcz.mvp.presenter.home.volume.BookVolumeContract;
import com.weldalin.mzcz.mvp.presenter.home.volume.BookVolumePresenter;
import com.weldalin.mzcz.widget.TitleBar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import me.a.a.e_2;

public class BookVolumeListActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener<BookVolumeVo>, BookVolumeContract.View {
    /**
     * Request codes that tell onActivityResult which child screen returned; they only need to
     * differ from each other.
     */
    private static final int REQUEST_CREATE_VOLUME = 10;
    private static final int REQUEST_EDIT_VOLUME = 20;
    private static final int REQUEST_SORT_VOLUME = 30;

    /** 作品ID */
    private static final String EXTRA_BOOK_ID = "BOOK_ID";

    /**
     * Book whose volumes are shown; it is non-empty once onCreate passes its check, and it is
     * handed to every child screen.
     */
    private String bookId;

    private SwipeMenuRecyclerView recyclerView;
    private MultiTypeAdapter<Object> adapter;

    /**
     * One footer instance, re-added after every full reload so the list keeps its add row.
     */
    private AddVolumeFooterBinder.Footer footer;

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return newPresenter();
    }

    /**
     * Opens this screen for a result; a null or empty bookId makes it finish immediately.
     */
    public static void start(Activity acvitity, int requestCode, String bookId) {
        acvitity.startActivityForResult(new Intent(acvitity, BookVolumeListActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Without a book id there is nothing to load, so the screen closes before inflating its
        // layout or calling the presenter.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_volume_list);
        loadBookVolumes();
    }

    @Override
    protected void initViews() {
        footer = new AddVolumeFooterBinder.Footer();
        adapter = new MultiTypeAdapter<>();
        adapter.register(BookVolumeVo.class, new BookVolumeBinder(this));
        // Tapping the footer opens the create screen without a volume id, so it runs in create
        // mode and answers under REQUEST_CREATE_VOLUME.
        adapter.register(AddVolumeFooterBinder.Footer.class, new AddVolumeFooterBinder((holder, item)
                -> CreateVolumeActivity.start(BookVolumeListActivity.this, REQUEST_CREATE_VOLUME, bookId)));

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("卷管理");
        titleBar.setRightIcon(R.drawable.icon_sort).setOnClickListener(this);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    protected BookVolumeContract.Presenter newPresenter() {
        return new BookVolumePresenter();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's right icon, the sort button, is handled here.
        if (v.getId() == R.id.titleRight) {
            BookVolumeSortActivity.start(this, REQUEST_SORT_VOLUME, bookId);
        }
    }

    @Override
    public void showBookVolumes(List<BookVolumeVo> list, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Rows are replaced first and the footer is appended after them, so the footer always sits
        // at the end of a freshly loaded list.
        adapter.resetItems(list);
        adapter.addFooter(footer);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBookVolume(BookVolumeVo volumeVo) {
        // Whether an existing row is found depends on how BookVolumeVo compares in indexOf; a
        // match is updated in place.
        int position = adapter.getItems().indexOf(volumeVo);
        if (position > -1) {
            adapter.getItems().set(position, volumeVo);
            adapter.notifyItemChanged(position);
        } else {
            // A volume with no match is inserted at getDataCount() - 1; for example, a count of 4
            // inserts at index 3 and shifts the rows from there down by one.
            int insertPosition = adapter.getDataCount() - 1;
            adapter.getItems().add(insertPosition, volumeVo);
            adapter.notifyItemInserted(insertPosition);
        }
    }

    /**
     * A volume row opens the same create screen but passes the volume id, which switches it to
     * edit mode.
     */
    public void onItemClick(e_2 viewHolder, BookVolumeVo item) {
        CreateVolumeActivity.start(this, REQUEST_EDIT_VOLUME, bookId, item.id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing here, and neither does the result code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CREATE_VOLUME) {
                ToastUtils.showSuccess(this, "创建成功");
                // The child returns the saved volume id in its result intent, so only that one
                // volume is refetched.
                String volumeId = data.getStringExtra(CreateVolumeActivity.BOOK_VOLUME_ID);
                ((BookVolumeContract.Presenter) presenter).loadBookVolume(volumeId);
                setResult(RESULT_OK);
            } else if (requestCode == REQUEST_EDIT_VOLUME) {
                ToastUtils.showSuccess(this, "修改成功");
                String volumeId = data.getStringExtra(CreateVolumeActivity.BOOK_VOLUME_ID);
                ((BookVolumeContract.Presenter) presenter).loadBookVolume(volumeId);
                setResult(RESULT_OK);
            } else if (requestCode == REQUEST_SORT_VOLUME){
                ToastUtils.showSuccess(this, "保存成功");
                // Sorting and deleting can touch many rows, so the whole list is reloaded instead
                // of a single volume.
                loadBookVolumes();
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * The presenter replies through showBookVolumes.
     */
    private void loadBookVolumes() {
        ((BookVolumeContract.Presenter) presenter).loadBookVolumes(bookId);
    }

    @Override
    protected String getPageTitle() {
        return "卷管理";
    }
}
