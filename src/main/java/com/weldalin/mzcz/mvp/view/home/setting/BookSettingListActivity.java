/*
 * Lists the settings inside one setting group and edits them through CreateSettingActivity,
 * mirroring the group screen. editingIndex marks which row a pending modify or delete targets, and
 * -1 makes the next loaded setting an append. After any child screen returns RESULT_OK, the
 * changed setting is reloaded through loadSetting. This screen then sets its own RESULT_OK with
 * the group id, which lets the launching screen reload that group. Deletes pass through a confirm
 * dialog, then the presenter, then delete, which removes the row only if its id still matches.
 */
package com.weldalin.mzcz.mvp.view.home.setting;

import android.app.Activity;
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
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.binder.BookSettingCardBinder;
import com.weldalin.mzcz.mvp.presenter.home.setting.BookSettingListContract;
import com.weldalin.mzcz.mvp.presenter.home.setting.BookSettingListPresenter;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.card.CardView;
import com.weldalin.mzcz.widget.dialog.DeleteConfirmDialog;

import java.util.List;

public class BookSettingListActivity extends BaseActivity implements View.OnClickListener,
        BookSettingListContract.ListView,
        CardView.CardActionListener{
    /**
     * This key names both the incoming extra and the extra under which the group id is returned to
     * the launcher.
     */
    public static final String BOOK_SETTING_GROUP_ID = "BOOK_SETTING_GROUP_ID";
    private static final int REQUEST_CREATE = 10;
    private static final int REQUEST_MODIFY = 20;

    private String groupId;

    private TextView nameView;
    private TextView countView;
    private RecyclerView listView;
    private MultiTypeAdapter<BookSettingCardVo> adapter;
    /**
     * The row that the next showBookSetting or delete answer refers to; -1 makes showBookSetting
     * append instead of replace.
     */
    private int editingIndex = -1;

    /*============================================ start ============================================*/

    protected BookSettingListContract.ListPresenter initPresenter() {
        return new BookSettingListPresenter();
    }

    public static void start(Activity activity, int requestCode, String id) {
        activity.startActivityForResult(new Intent(activity, BookSettingListActivity.class)
                .putExtra(BOOK_SETTING_GROUP_ID, id), requestCode);
    }

    /*========================================== create/init ==========================================*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(BOOK_SETTING_GROUP_ID);
        // Without a group id nothing can be loaded; returning here skips the layout and the load.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_book_setting_list);
        ((BookSettingListContract.ListPresenter) presenter).loadSettings(groupId);
    }

    @Override
    protected void initViews() {
        adapter = new MultiTypeAdapter<>();
        // A card tap and onModify both open the edit screen for that setting and remember its row
        // for the reload that follows.
        adapter.register(BookSettingCardVo.class, new BookSettingCardBinder((view, vo, index) -> {
            editingIndex = index;
            CreateSettingActivity.start(this, REQUEST_MODIFY, groupId, vo.id);
        }));

        nameView = findViewById(R.id.name);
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
            // The index is cleared so the setting loaded after creation is appended, not written
            // over a row from an earlier action.
            editingIndex = -1;
            CreateSettingActivity.start(this, REQUEST_CREATE, groupId);
        }
    }

    /* -------------------------------------- group list callback -------------------------------------- */

    @Override
    public void onModify(int index, String id) { // 修改
        editingIndex = index;
        CreateSettingActivity.start(this, REQUEST_MODIFY, groupId, id);
    }

    @Override
    public void onDelete(int index, String id) { // 删除
        DeleteConfirmDialog.newInstance().setListener(() -> {
            // The row is remembered only after the user confirms the delete.
            editingIndex = index;
            ((BookSettingListContract.ListPresenter) presenter).deleteSetting(id);
        }).show(getSupportFragmentManager());
    }

    /* -------------------------------------- callback -------------------------------------- */

    @Override
    public void showBookSettings(BookSettingGroupCardVo groupVo, List<BookSettingCardVo> items, String errorTip) {
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else {
            adapter.setItems(items);
            // The range insert announces rows 0 to items.size()-1 as new, which fits a list that
            // was empty before. The group name from the same answer fills the header.
            adapter.notifyItemRangeInserted(0, items.size());
            nameView.setText(groupVo.name);
            updateCount();
        }
    }

    @Override
    public void showBookSetting(BookSettingCardVo item, String errorTip) {
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else if (editingIndex >= 0){
            // The row is replaced only while it still holds the same setting id; the index is
            // cleared afterwards in either case.
            BookSettingCardVo vo = (BookSettingCardVo) adapter.getItems().get(editingIndex);
            if (vo != null && vo.id.equals(item.id)) { // 修改
                adapter.getItems().set(editingIndex, item);
                adapter.notifyItemChanged(editingIndex);
            }
            editingIndex = -1;
        } else { // 新创建
            // A new setting is appended at the end and the count is refreshed.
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
            // A delete answer with no remembered row changes nothing.
            BookSettingCardVo vo = (BookSettingCardVo) adapter.getItems().get(editingIndex);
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
                    // Both branches reload the setting named in the child's result and differ only
                    // in the toast. For REQUEST_CREATE editingIndex was reset to -1, so
                    // showBookSetting appends; for REQUEST_MODIFY it replaces the remembered row.
                    String id = data.getStringExtra("BOOK_SETTING_ID");
                    ((BookSettingListContract.ListPresenter) presenter).loadSetting(id);
                    ToastUtils.showSuccess(this, "创建成功");
                    break;
                case REQUEST_MODIFY:
                    id = data.getStringExtra("BOOK_SETTING_ID");
                    ((BookSettingListContract.ListPresenter) presenter).loadSetting(id);
                    ToastUtils.showSuccess(this, "保存成功");
                    break;
            }
            // This is set after any successful child result, so the group screen's
            // onActivityResult reloads this group under its list request.
            setResult(RESULT_OK, new Intent().putExtra(BOOK_SETTING_GROUP_ID, groupId));
        }
    }

    private void updateCount() {
        // Uses the same count string resource as the group screen, here filled with the number of
        // settings from getDataSize().
        countView.setText(getString(R.string.book_setting_group_total_count,adapter.getDataSize()));
    }

    /*============================================ end ============================================*/
    @Override
    protected String getPageTitle() {
        return "设定列表";
    }
}
