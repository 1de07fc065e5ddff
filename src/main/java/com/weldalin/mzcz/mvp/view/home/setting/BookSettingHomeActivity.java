/*
 * Lists the setting groups of one book and keeps that list in step with the screens it launches.
 * editingIndex remembers which row a pending rename, list edit or delete refers to, with -1
 * meaning a newly created group. Each child screen that returns RESULT_OK leads to loadGroup, and
 * its answer in showBookSetting either replaces the remembered row or appends a new one. Deletes
 * go through a confirm dialog and the presenter, and delete removes the row only if its id still
 * matches. The count label is refreshed after full loads, appends and deletes.
 */
package com.weldalin.mzcz.mvp.view.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiTypeAdapter;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.binder.BookSettingGroupBinder;
import com.weldalin.mzcz.mvp.presenter.home.setting.BookSettingHomeContract;
import com.weldalin.mzcz.mvp.presenter.home.setting.BookSettingHomePresenter;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.card.GroupCardView;
import com.weldalin.mzcz.widget.dialog.DeleteConfirmDialog;

import java.util.List;

public class BookSettingHomeActivity extends BaseActivity implements View.OnClickListener,
        BookSettingHomeContract.HomeView,
        GroupCardView.GroupActionListener {
    /**
     * These request codes only tell the child screens apart; onActivityResult handles all three
     * the same way.
     */
    private static final int REQUEST_CREATE = 10;
    private static final int REQUEST_RENAME = 20;
    private static final int REQUEST_LIST = 30;

    /**
     * Extra key for the book id; a missing or empty value closes the screen before any layout is
     * set.
     */
    private static final String EXTRA_BOOK_ID = "BOOK_ID";

    private String bookId;

    private TextView countView;
    private RecyclerView listView;
    private MultiTypeAdapter<BookSettingGroupCardVo> adapter;
    /**
     * The row that the next showBookSetting or delete answer refers to; -1 makes showBookSetting
     * append instead of replace.
     */
    private int editingIndex = -1;

    /*============================================ start ============================================*/


    protected BookSettingHomeContract.HomePresenter initPresenter() {
        return new BookSettingHomePresenter();
    }

    public static void start(Context context, String bookId) {
        context.startActivity(new Intent(context, BookSettingHomeActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId)
        );
    }

    /*========================================== create/init ==========================================*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Without a book id nothing can be loaded, so the screen closes; returning here also skips
        // setContentView and the load.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_book_setting_home);
        loadSettings();
    }

    @Override
    protected void initViews() {
        adapter = new MultiTypeAdapter<>();
        // Tapping a group remembers its row, so when the list screen reports changes, the reloaded
        // group replaces this row.
        adapter.register(BookSettingGroupCardVo.class, new BookSettingGroupBinder((view, vo, index) -> {
            editingIndex = index;
            BookSettingListActivity.start(BookSettingHomeActivity.this, REQUEST_LIST, vo.id);
        }));

        countView = findViewById(R.id.count);
        listView = findViewById(R.id.rv);

        findViewById(R.id.create).setOnClickListener(this);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    /*========================================= method ==========================================*/

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create) {
            // The index is reset so the group loaded after creation is appended rather than
            // written over a row from an earlier action.
            editingIndex = -1;
            CreateSettingGroupActivity.start(this, REQUEST_CREATE, bookId);
        }
    }

    private void loadSettings() {
        ((BookSettingHomeContract.HomePresenter) presenter).loadGroups(bookId);
    }

    /* -------------------------------------- group list callback -------------------------------------- */

    @Override
    public void onRename(int index, String name) {
        editingIndex = index;
        CreateSettingGroupActivity.start(this, REQUEST_RENAME, bookId, name);
    }

    @Override
    public void onDelete(int index, String id) {
        // editingIndex is set only once the user confirms, so cancelling leaves any earlier value
        // in place.
        DeleteConfirmDialog.newInstance().setListener(() -> {
            editingIndex = index;
            ((BookSettingHomeContract.HomePresenter) presenter).deleteGroup(id);
        }).show(getSupportFragmentManager());
    }

    /* -------------------------------------- callback -------------------------------------- */

    @Override
    public void showBookSettings(List<BookSettingGroupCardVo> items, String errorTip) {
        // On error the list and count stay as they were; only a successful answer redraws the list
        // and refreshes the count.
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else {
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
            updateCount();
        }
    }

    @Override
    public void showBookSetting(BookSettingGroupCardVo item, String errorTip) {
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else if (editingIndex >= 0){
            // The id check guards against the row at editingIndex no longer holding the same
            // group; on a mismatch the answer is dropped. In both cases the index is then cleared,
            // so the next answer is treated as new.
            BookSettingGroupCardVo vo = (BookSettingGroupCardVo) adapter.getItems().get(editingIndex);
            if (vo != null && vo.id.equals(item.id)) {
                adapter.getItems().set(editingIndex, item);
                adapter.notifyItemChanged(editingIndex);
            }
            editingIndex = -1;
        } else {
            // With no remembered row the group is treated as new and added at the end, so three
            // groups become four with the new one at index 3.
            adapter.addItem(item);
            adapter.notifyItemInserted(adapter.getItems().size() - 1);
            updateCount();
        }
    }

    @Override
    public void delete(String id, String errorTip) {
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else if (editingIndex >= 0) {
            BookSettingGroupCardVo vo = (BookSettingGroupCardVo) adapter.getItems().get(editingIndex);
            if (vo != null && vo.id.equals(id)) {
                adapter.getItems().remove(editingIndex);
                adapter.notifyItemRemoved(editingIndex);
            }
            editingIndex = -1;
            updateCount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE:
                case REQUEST_RENAME:
                case REQUEST_LIST:
                    // All three child screens report the affected group under this key, which is
                    // the same string BookSettingListActivity uses for its result extra. The group
                    // is then reloaded and arrives in showBookSetting.
                    String id = data.getStringExtra("BOOK_SETTING_GROUP_ID");
                    ((BookSettingHomeContract.HomePresenter) presenter).loadGroup(id);
                    break;
            }
        }
    }

    private void updateCount() {
        // The count comes from adapter.getDataSize() and is formatted through the
        // book_setting_group_total_count string.
        countView.setText(getString(R.string.book_setting_group_total_count,adapter.getDataSize()));
    }

    /*============================================ end ============================================*/
    @Override
    protected String getPageTitle() {
        return "设定管理";
    }


}
