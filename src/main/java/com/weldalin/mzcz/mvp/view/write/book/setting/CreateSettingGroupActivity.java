/*
 * Creates a new setting group for a book, or renames an existing one when a group id comes in the
 * intent. onCreate reads both ids and finishes at once if the book id is missing. In edit mode it
 * asks the presenter to load the group, and showBookSettingGroup then fills the name field. The
 * save button's enabled state also serves as the unsaved-changes flag: the length checks switch it
 * on and off, a freshly loaded name switches it off, and back presses ask for confirmation while
 * it is on. Saving sends the trimmed name to the presenter, and a successful create callback
 * returns RESULT_OK with the group id.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.booksetting.BookSettingGroupEditContract2;
import com.weldalin.mzcz.booksetting.BookSettingGroupEditPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

/**
 * 码字_创建设定分组
 */
public class CreateSettingGroupActivity extends BaseActivity<BookSettingGroupEditContract2.BookSettingGroupEditView, BookSettingGroupEditContract2.BookSettingGroupEditBasePresenter, Object> implements BookSettingGroupEditContract2.BookSettingGroupEditView, ConfirmDialog.ConfirmListener, View.OnClickListener {
    /**
     * One extra key serves both for the incoming group id in edit mode and for the id sent back in
     * the result intent.
     */
    public static final String BOOK_SETTING_GROUP_ID = "BOOK_SETTING_GROUP_ID";
    private static final String BOOK_ID_EXTRA = "BOOK_ID";
    private TitleBar titleBar;
    private TextLengthTipsView nameLengthTips;
    private WriteNameEditText nameEdit;
    private TextView saveButton;
    private String bookId;
    private String groupId;

    /**
     * Create mode: no group id extra is added, so groupId stays null in onCreate.
     */
    public static void start(Fragment source, int requestCode, String bookId) {
        source.startActivityForResult(new Intent(source.getContext(), CreateSettingGroupActivity.class).putExtra(BOOK_ID_EXTRA, bookId), requestCode);
    }

    /**
     * Edit mode: the group id is added so that onCreate loads the existing group.
     */
    public static void start(Fragment source, int requestCode,  String bookId, String groupId) {
        source.startActivityForResult(new Intent(source.getContext(), CreateSettingGroupActivity.class).putExtra(BOOK_ID_EXTRA, bookId).putExtra(BOOK_SETTING_GROUP_ID, groupId), requestCode);
    }

    //========================================初始化等========================================

    @Override
    protected BookSettingGroupEditContract2.BookSettingGroupEditBasePresenter initPresenter() {
        return new BookSettingGroupEditPresenter();
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        nameLengthTips = findViewById(R.id.nameLength);
        nameEdit = findViewById(R.id.name);
        // The title bar's right button acts as the save button, and onClick matches it by the
        // titleRight id.
        saveButton = (TextView) titleBar.getRightButton();
        saveButton.setOnClickListener(this);

        // Ties the name field to the length tip, passing 10; onLengthChange enables save, and
        // onLengthValid sets save to whether the length is valid.
        nameLengthTips.bind(nameEdit, 10, new TextLengthTipsView.LengthChangeListener() {
            @Override
            public void onLengthChange() {
                saveButton.setEnabled(true);
            }

            @Override
            public void onLengthValid(boolean valid) {
                saveButton.setEnabled(valid);
            }
        });
    }

    @Override
    public void showBookSettingGroup(BookSettingGroupCardVo groupCard, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        }else {
            nameEdit.setText(groupCard.name);
            nameEdit.setSelection(nameEdit.getText().length());// 光标重置
            // This has to come after setText, because setting the text can fire the length
            // listener and switch save back on; turning it off marks the loaded name as unchanged.
            saveButton.setEnabled(false);
        }
    }

    //========================================其他事件========================================

    @Override
    public void onBackPressed() {
        // 有未保存的修改
        if (saveButton.isEnabled()) {
            // The user's answer comes back through onConfirm.
            ConfirmDialog.newInstanceWithButtons("设定信息已修改", "是否保存", "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirm(boolean ok, Bundle args) {
        // Confirming runs the same path as tapping save, while cancelling leaves through the base
        // back handling without saving.
        if (ok) { // yes
            // 执行[确定]
            saveButton.callOnClick();
        } else { // cancel
            // 执行[取消]
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.titleRight:
                // 创建、编辑设定类型
                presenter.saveBookSettingGroup(bookId, groupId, nameEdit.getTrimName());
                break;
        }
    }

    @Override
    public void create(String groupId, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            // Save is switched off before onBackPressed, so the unsaved-changes check closes the
            // activity instead of showing the dialog again.
            saveButton.setEnabled(false);
            setResult(Activity.RESULT_OK, new Intent().putExtra(BOOK_SETTING_GROUP_ID, groupId));
            onBackPressed();
        }
    }

    //========================================生命周期========================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookId = getIntent().getStringExtra(BOOK_ID_EXTRA);
        groupId = getIntent().getStringExtra(BOOK_SETTING_GROUP_ID);
        // Without a book id the activity closes before any content is set, so the views and the
        // presenter are never used.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }

        // titleBar and saveButton are used right after this call, so they must already be bound
        // once setContentView returns.
        setContentView(R.layout.activity_create_setting_group);

        if (TextUtils.isEmpty(groupId)) { // 创建
            titleBar.setTitleText("新增设定类型");
            saveButton.setText("创建");
        } else { // 编辑
            presenter.loadBookSettingGroup(groupId);
            titleBar.setTitleText("编辑设定类型");
            saveButton.setText("保存");
        }
    }
}
