/*
 * Shows one named text attribute and, when a positive maximum length is supplied, lets the user
 * edit it and return the new text to the caller. The title bar's right button doubles as the save
 * button, and its enabled state is the only record of a pending valid edit. The length tips view
 * toggles that state, saveContent clears it, and onBackPressed reads it to decide whether to ask
 * before leaving. Without a maximum length the content is read-only and no result is returned.
 */
package com.weldalin.mzcz.mvp.view.home.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.presenter.home.attr.BookSettingAttrContract;
import com.weldalin.mzcz.mvp.presenter.home.attr.BookSettingAttrPresenter;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;

public class BookSettingAttrModifyActivity extends BaseActivity implements View.OnClickListener {
    public static final String ID = "ID";
    public static final String TITLE = "TITLE";
    public static final String NAME = "NAME";
    public static final String CONTENT = "CONTENT";
    /**
     * Maximum content length. A missing or non-positive value makes the screen read-only.
     */
    public static final String LENGTH = "LENGTH";

    private TextView saveButton;
    private TitleBar titleBar;
    private TextView nameView;
    private TextLengthTipsView lengthTips;
    private EditText contentInput;

    /*============================================ start ============================================*/


    protected BookSettingAttrContract.AttrPresenter initPresenter() {
        return new BookSettingAttrPresenter();
    }

    /**
     * This variant sends no LENGTH, so the screen opens read-only and returns no result.
     */
    public static void start(Context context, String id, String title, String name, String content) {
        context.startActivity(new Intent(context, BookSettingAttrModifyActivity.class)
                .putExtra(ID, id)
                .putExtra(TITLE, title)
                .putExtra(NAME, name)
                .putExtra(CONTENT, content)
        );
    }

    /**
     * Editable variant; the edited text comes back to the caller's onActivityResult under CONTENT.
     */
    public static void start(Activity activity, int requestCode, String id, String title, String name, String content, int maxLength) {
        activity.startActivityForResult(new Intent(activity, BookSettingAttrModifyActivity.class)
                .putExtra(ID, id)
                .putExtra(TITLE, title)
                .putExtra(NAME, name)
                .putExtra(CONTENT, content)
                .putExtra(LENGTH, maxLength)
        ,requestCode);
    }

    /*========================================== create/init ==========================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE);
        String name = getIntent().getStringExtra(NAME);
        String content = getIntent().getStringExtra(CONTENT);
        // This is 0 when LENGTH was not sent, which selects the read-only branch below.
        int maxLength = getIntent().getIntExtra(LENGTH, 0);

        setContentView(R.layout.activity_book_setting_attr_modify);
        // These fields are assigned only in initViews, so they must already be set once
        // setContentView returns.
        titleBar.setTitle(title);
        nameView.setText(name);
        contentInput.setText(content);
        if (maxLength > 0) {
            ViewUtils.show(lengthTips);
            // The tips view checks contentInput against maxLength and drives the save button: an
            // invalid length disables it, a valid length enables it, and a reset re-enables it.
            this.lengthTips.bind(contentInput, maxLength, new TextLengthTipsView.OnLengthChangedListener() {
                @Override
                public void onValidChanged(boolean valid) {
                    saveButton.setEnabled(valid);
                }

                @Override
                public void onValidReset() {
                    saveButton.setEnabled(true);
                }
            });
            saveButton.setText("保存"); // 标题栏的文字
            saveButton.setOnClickListener(this);
        } else { // 不可修改
            contentInput.setEnabled(false);
        }
        // The button starts disabled even in edit mode, so leaving without edits skips the save
        // prompt. In read-only mode it is never enabled and has no click listener.
        saveButton.setEnabled(false);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        nameView = findViewById(R.id.name);
        lengthTips = findViewById(R.id.length);
        contentInput = findViewById(R.id.content);
        saveButton = titleBar.getTitleRight();
    }

    /*========================================= method ==========================================*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRight:
                saveContent();
                break;
        }
    }

    private void saveContent() {
        // Disabling the button first makes the onBackPressed call below close the screen directly
        // instead of showing the save prompt again.
        saveButton.setEnabled(false);
        // The result is the launching intent itself with CONTENT overwritten, so ID, TITLE, NAME
        // and LENGTH also travel back to the caller unchanged.
        setResult(RESULT_OK, getIntent().putExtra(CONTENT, contentInput.getText().toString()));
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An enabled button means the tips view last reported a valid or reset state. The dialog
        // either saves through the same click path, which returns the result and closes, or leaves
        // without setting a result.
        if (saveButton.isEnabled()) {
            ConfirmDialog2.newInstance("设定描述已修改", "是否保存", "保存", "取消").setListener((ConfirmDialog2.ExitConfirmListener) sure -> {
                if (sure) {
                    saveButton.callOnClick();
                } else {
                    super.onBackPressed();
                }
            }).show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    /*============================================ end ============================================*/

    @Override
    protected String getPageTitle() {
        return "编辑设定属性";
    }
}
