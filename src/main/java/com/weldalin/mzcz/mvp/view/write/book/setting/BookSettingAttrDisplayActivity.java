/*
 * Shows the name and content of one setting attribute, and lets the user edit and save it when a
 * positive word limit is given. The content does not travel in the intent. Both start overloads
 * put it in the shared static Constants.firstValue, onCreate reads it from there, and
 * saveAndFinish writes the edited text back there before returning RESULT_OK. The save button's
 * enabled state doubles as the unsaved-changes flag that onBackPressed and the confirm dialog
 * consult.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.group.Constants;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

/**
 * 展示设定属性，字数限制大于 0 时可编辑并保存。
 */
public class BookSettingAttrDisplayActivity extends BaseActivity
        implements ConfirmDialog.ConfirmListener, View.OnClickListener {

    /**
     * Editable variant: wordsLimit goes in LENGTH and the result comes back under requestCode.
     */
    public static void start(Activity activity, int requestCode, String bookId, String title, String name, String content, int wordsLimit) {
        Constants.firstValue = content;
        Intent intent = new Intent(activity, BookSettingAttrDisplayActivity.class)
                .putExtra(ID, bookId)
                .putExtra(TITLE, title)
                .putExtra(NAME, name)
                .putExtra(LENGTH, wordsLimit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Read-only variant. No LENGTH extra is set, so onCreate's default of 0 disables editing. It
     * also sets a NIGHT extra and is started without asking for a result.
     */
    public static void start(Context context, String bookId, String title, String name, String content) {
        Constants.firstValue = content;
        Intent intent = new Intent(context, BookSettingAttrDisplayActivity.class)
                .putExtra(ID, bookId)
                .putExtra(TITLE, title)
                .putExtra(NAME, name)
                .putExtra("NIGHT", true);
        context.startActivity(intent);
    }

    public static final String ID = "ID";
    public static final String TITLE = "TITLE";
    public static final String NAME = "NAME";
    public static final String LENGTH = "LENGTH";

    private TitleBar titleBar;
    private TextView nameView;
    private TextLengthTipsView lengthTipsView;
    private EditText contentEditText;
    private TextView saveButton;

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nameView = (TextView) findViewById(R.id.name);
        lengthTipsView = (TextLengthTipsView) findViewById(R.id.length);
        contentEditText = (EditText) findViewById(R.id.content);
        saveButton = (TextView) titleBar.getRightButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(TITLE);
        String name = getIntent().getStringExtra(NAME);
        // The content comes from the static field set by start, not from the intent, so it holds
        // whatever was last written there.
        String content = Constants.firstValue;
        // A missing LENGTH extra reads as 0, which makes the screen read-only below.
        int wordsLimit = getIntent().getIntExtra(LENGTH, 0);

        setContentView(R.layout.activity_book_setting_attr_display);
        titleBar.setTitle(title);
        nameView.setText(name);
        contentEditText.setText(content);

        // A limit of 0 or less leaves the text disabled and the save button with no label or click
        // handler. This includes the default from a missing extra.
        if (wordsLimit > 0) {
            ViewUtils.show(lengthTipsView);
            // Any length change enables saving, and onLengthValid then sets the button to the flag
            // it receives.
            lengthTipsView.bind(contentEditText, wordsLimit, new TextLengthTipsView.LengthValidListener() {
                @Override
                public void onLengthChange() {
                    saveButton.setEnabled(true);
                }

                @Override
                public void onLengthValid(boolean problem) {
                    saveButton.setEnabled(problem);
                }
            });

            saveButton.setText("保存");
            saveButton.setOnClickListener(this);
        } else {
            contentEditText.setEnabled(false);
        }
        // 初始化默认是未改变
        saveButton.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // An enabled save button means there are edits not yet saved, so the dialog asks first and
        // its answer comes to onConfirm.
        if (saveButton.isEnabled()) {
            ConfirmDialog.newInstanceWithButtons("设定描述已修改", "是否保存", "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils2.isFastClick flags are ignored.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.titleRight:
                saveAndFinish();
                break;
        }
    }

    private void saveAndFinish() {
        // Disabling first makes the onBackPressed call below skip the dialog and finish with the
        // result just set.
        saveButton.setEnabled(false);
        // The edited text goes back into the shared static field, since the result intent carries
        // no content.
        Constants.firstValue = contentEditText.getText().toString();
        setResult(Activity.RESULT_OK, getIntent());
        onBackPressed();
    }

    @Override
    public void onConfirm(boolean confirm, Bundle args) {
        if (confirm) {
            // Confirming triggers the save button's click handler, so the save follows the same
            // path as a direct tap.
            saveButton.callOnClick();
        } else {
            // Declining calls super.onBackPressed, which skips this class's check and leaves
            // without saving or setting a result.
            super.onBackPressed();
        }
    }

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return null;
    }
}
