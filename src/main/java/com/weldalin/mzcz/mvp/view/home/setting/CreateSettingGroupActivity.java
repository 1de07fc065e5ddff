/*
 * Creates or renames one setting group of a book through a single name field. A book id is
 * required. With a group id, the presenter loads the group and showBookSettingGroup fills the
 * field; without one, the screen starts empty in create mode. Saving sends the book id, the group
 * id (null when creating) and the trimmed name to the presenter, whose create callback returns the
 * group id as the activity result. The save button's enabled state marks unsaved changes and
 * drives the leave prompt in onBackPressed.
 */
package com.weldalin.mzcz.mvp.view.home.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.mvp.presenter.home.setting.CreateSettingGroupContract;
import com.weldalin.mzcz.mvp.presenter.home.setting.CreateSettingGroupPresenter;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;

/**
 * 新增/修改设定组
 */
public class CreateSettingGroupActivity extends BaseActivity implements View.OnClickListener, CreateSettingGroupContract.View {
    private static final String BOOK_ID_EXTRA = "BOOK_ID";
    /**
     * Used both for the group id passed in and for the id put in the result intent after a save.
     */
    public static final String BOOK_SETTING_GROUP_ID = "BOOK_SETTING_GROUP_ID";

    private TextLengthTipsView nameLengthTips;
    private WriteNameEditText nameEdit;
    private TextView saveButton;
    private TitleBar titleBar;
    private String bookId;
    private String groupId;


    public static void start(Activity activity, int requestCode, String bookId) {
        Intent intent = new Intent(activity, CreateSettingGroupActivity.class)
                .putExtra(BOOK_ID_EXTRA, bookId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int requestCode, String bookId, String groupId) {
        Intent intent = new Intent(activity, CreateSettingGroupActivity.class)
                .putExtra(BOOK_ID_EXTRA, bookId)
                .putExtra(BOOK_SETTING_GROUP_ID, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(BOOK_ID_EXTRA);
        groupId = getIntent().getStringExtra(BOOK_SETTING_GROUP_ID);
        // A book id is required; without one the activity closes before any layout is set.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_create_setting_group);
        // titleBar and saveButton are assigned only in initViews, so initViews must have run
        // during setContentView.
        if (TextUtils.isEmpty(groupId)) {
            titleBar.setTitleText("新增设定类型");
            saveButton.setText("创建");
        } else {
            ((CreateSettingGroupContract.Presenter) presenter).loadBookSettingGroup(groupId);
            titleBar.setTitleText("编辑设定类型");
            saveButton.setText("保存");
        }
    }

    @Override
    protected String getPageTitle() {
        return "创建/修改设定组";
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        nameLengthTips = findViewById(R.id.nameLength);
        nameEdit = findViewById(R.id.name);
        saveButton = titleBar.getTitleRight();
        saveButton.setOnClickListener(this);
        // The name is capped at 10 characters. Validity turns saving on or off, and any edit turns
        // it on.
        nameLengthTips.attach(nameEdit, 10, new TextLengthTipsView.LengthChangeListener() {
            @Override
            public void onValidChanged(boolean morThanZero) {
                saveButton.setEnabled(morThanZero);
            }

            @Override
            public void onChanged() {
                saveButton.setEnabled(true);
            }
        });
    }

    protected CreateSettingGroupContract.Presenter initPresenter() {
        return new CreateSettingGroupPresenter();
    }

    @Override
    public void onClick(View v) {
        // In create mode groupId is null and goes to the presenter as is.
        if (v.getId() == R.id.titleRight) {
            ((CreateSettingGroupContract.Presenter) presenter).saveBookSettingGroup(bookId, groupId, nameEdit.getTrimName());
        }
    }

    @Override
    public void showBookSettingGroup(BookSettingGroupCardVo cardVo, String message) {
        if (message != null) {
            ToastUtils.show(this, message);
            return;
        }
        nameEdit.setText(cardVo.name);
        // Puts the cursor after the loaded name so typing continues at its end.
        nameEdit.setSelection(nameEdit.getText().length());
        // The loaded name is not an edit, so leaving right away does not prompt.
        saveButton.setEnabled(false);
    }

    @Override
    public void create(String groupId, String message) {
        if (message != null) {
            ToastUtils.show(this, message);
            return;
        }
        // Disabled first, so onBackPressed skips its prompt and closes with the result just set.
        saveButton.setEnabled(false);
        setResult(RESULT_OK, new Intent().putExtra(BOOK_SETTING_GROUP_ID, groupId));
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (saveButton.isEnabled()) {
            ConfirmDialog2.newInstance("设定信息已修改", "是否保存", "保存", "取消")
                    .setOnResultListener((ConfirmDialog2.OnResultListener) confirmed -> {
                        if (confirmed) {
                            // Runs the save path. The screen stays open until create reports
                            // success.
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
}
