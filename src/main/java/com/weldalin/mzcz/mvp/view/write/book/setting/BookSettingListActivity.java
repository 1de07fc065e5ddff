/*
 * Shows the settings of one group as a list and sends the user to create, edit, reorder and delete
 * screens, reloading after each of them. The group id arrives as an intent extra and is required.
 * Each load goes through the presenter, which answers in showBookSettings with a Diffs that is
 * applied to the adapter. Child screens are started for a result keyed by the three request codes.
 * Successful create or edit results are passed back to this screen's caller as RESULT_OK, carrying
 * the group id.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.binder.BookSettingBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.booksetting.BookSettingListContract;
import com.weldalin.mzcz.booksetting.BookSettingListPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.BookSettingDialog;

import java.util.ArrayList;

public class BookSettingListActivity extends BaseActivity<BookSettingListContract.BookSettingListView, BookSettingListContract.BookSettingListPresenter, Object>
        implements BookSettingListContract.BookSettingListView, BookSettingDialog.OnBookSettingListener, View.OnClickListener {
    /**
     * Intent extra key for the required group id; BookSettingSortActivity and
     * CreateSettingActivity read the same key string.
     */
    public static final String BOOK_SETTING_GROUP_ID = "BOOK_SETTING_GROUP_ID";

    /**
     * Request codes that tell onActivityResult which child screen returned.
     */
    private static final int REQUEST_CREATE = 10;
    private static final int REQUEST_EDIT = 20;
    private static final int REQUEST_SORT = 30;
    // view
    private TextView nameText;
    private TextView countText;
    private TextView createButton;
    // adapter
    private MultiTypeListAdapter<BookSettingCardVo> adapter;
    private String groupId;

    /**
     * The count is the adapter's current size, so it is only accurate after a diff has been
     * applied.
     */
    private void updateCountText() {
        countText.setText(getString(R.string.book_setting_group_total_count, adapter.getSize()));
    }

    private void refreshList() {
        // The current items go to the presenter so that its reply can be a diff against what is on
        // screen rather than a full list.
        presenter.refreshBookSettings(groupId, adapter.getItems());
    }

    @Override
    protected void initViews() {
        // title
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setRightIcon(R.drawable.icon_sort).setOnClickListener(this);
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // Tapping a card opens the editor for that card's id under this group with REQUEST_EDIT,
        // so the return refreshes the list.
        adapter.register(BookSettingCardVo.class, new BookSettingBinder((itemView, vo, position) -> {
            CreateSettingActivity.start(
                    BookSettingListActivity.this,
                    REQUEST_EDIT, groupId, vo.id);
        }));
        nameText = findViewById(R.id.name);
        countText = findViewById(R.id.count);
        createButton = findViewById(R.id.create);
        createButton.setOnClickListener(this);
        // 列表
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(BOOK_SETTING_GROUP_ID);
        // Without a group id nothing can be loaded, so the screen closes before inflating the
        // layout or requesting data.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return ;
        }
        setContentView(R.layout.activity_book_setting_list);
        // 请求数据
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE:
                    SnackbarUtils.showSuccess(this, "创建成功");
                    refreshList();
                    break;
                case REQUEST_EDIT:
                    SnackbarUtils.showSuccess(this, "保存成功");
                    refreshList();
                    break;
                // Sort returns here and skips the setResult below, so a reorder alone does not
                // report RESULT_OK to the caller.
                case REQUEST_SORT:
                    SnackbarUtils.showSuccess(this, "保存成功");
                    refreshList();
                    return;
            }
            // Reached after create, after edit, and after any other request code that came back
            // with RESULT_OK.
            setResult(RESULT_OK, new Intent().putExtra(BOOK_SETTING_GROUP_ID, groupId));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils2.isFastClick flags are dropped.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.titleRight:
                BookSettingSortActivity.start(this, REQUEST_SORT, groupId);
                break;
            case R.id.create:
                CreateSettingActivity.start(this, REQUEST_CREATE, groupId);
                break;
        }
    }

    @Override
    public void showBookSettings(BookSettingGroupCardVo group, Diffs<BookSettingCardVo> diffs, String error) {
        if (error != null) {
            SnackbarUtils.showError(BookSettingListActivity.this, error);
        } else {
            // The create button is enabled only once a load succeeds; on error it keeps whatever
            // state it had.
            createButton.setEnabled(true);
            diffs.submitList(adapter);
            nameText.setText(group.name);
            updateCountText();
        }
    }

    @Override
    public void delete(String id, String error) {
        if (error != null) {
            SnackbarUtils.showError(BookSettingListActivity.this, error);
        } else {
            // A successful delete is shown by reloading the list; the deleted id itself is not
            // used here.
            refreshList();
        }
    }

    @Override
    public void onDelete(String id) {
        presenter.deleteBookSetting(id);
    }

    @Override
    protected BookSettingListContract.BookSettingListPresenter initPresenter() {
        return new BookSettingListPresenterImpl();
    }

    // ================== RECEIVE ================== //

    public void delete(String groupId) {
        // Opens the delete confirmation for the given id; confirming leads to onDelete, then
        // presenter.deleteBookSetting, then delete(id, error).
        BookSettingDialog.newInstance(groupId)
                .show(getSupportFragmentManager());
    }

    public void modify(String id) {
        CreateSettingActivity.start(this, REQUEST_EDIT, groupId, id);
    }

    // ================== OPEN ================== //

    public static void start(Fragment f, int requestCode, String groupId) {
        // Started from a fragment, so the result is delivered to that fragment's onActivityResult.
        f.startActivityForResult(
                new Intent(f.getContext(), BookSettingListActivity.class)
                        .putExtra(BOOK_SETTING_GROUP_ID, groupId)
                , requestCode);
    }

}
