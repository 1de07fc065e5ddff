/*
 * A form that creates a new volume or edits an existing one; which mode it uses depends on whether
 * a volume id extra is given. The name is limited to 20 and the intro to 500 by length-tip views
 * that update nameValid and introValid. The save button is on only when both are valid, and since
 * every text change re-enables it, an enabled button also means there are unsaved edits. Saving
 * goes to presenter.saveVolume, whose answer arrives in create(); that returns RESULT_OK with the
 * BOOK_VOLUME_ID extra.
 */
package com.weldalin.mzcz.mvp.view.write.book.volume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.book.volume.BookVolumeEditContract;
import com.weldalin.mzcz.book.volume.BookVolumeEditPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

/**
 * 保存成功返回上级页面的 OK, RESULT_CODE.
 *      extra: BOOK_VOLUME_ID
 */
public class CreateVolumeActivity extends BaseActivity<BookVolumeEditContract.View, BookVolumeEditContract.Presenter, Object>
        implements BookVolumeEditContract.View, ConfirmDialog.ConfirmListener, View.OnClickListener {
    public static final String BOOK_VOLUME_ID = "BOOK_VOLUME_ID";
    private static final String BOOK_ID_KEY = "BOOK_ID";

    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(new Intent(activity, CreateVolumeActivity.class)
                .putExtra(BOOK_ID_KEY, bookId), requestCode);
    }

    public static void start(Activity activity, int requestCode, String bookId, String volumeId) {
        activity.startActivityForResult(new Intent(activity, CreateVolumeActivity.class)
                .putExtra(BOOK_ID_KEY, bookId).putExtra(BOOK_VOLUME_ID, volumeId), requestCode);
    }

    private TitleBar titleBar;
    private TextLengthTipsView nameLengthTips;
    private TextLengthTipsView introLengthTips;
    private WriteNameEditText nameEdit;
    private EditText introEdit;
    private TextView saveButton;
    /**
     * Both flags start true, so the first edit within the limits enables saving.
     */
    private boolean nameValid = true;
    private boolean introValid = true;

    private String bookId;
    private String volumeId;

    @Override
    protected BookVolumeEditContract.Presenter initPresenter() {
        return new BookVolumeEditPresenter();
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        nameLengthTips = findViewById(R.id.nameLength);
        introLengthTips = findViewById(R.id.introLength);
        nameEdit = findViewById(R.id.name);
        introEdit = findViewById(R.id.intro);

        saveButton = (TextView) titleBar.getRightButton();
        saveButton.setOnClickListener(this);
        // Disabled until the user edits something, so leaving an untouched form shows no prompt.
        saveButton.setEnabled(false);

        nameLengthTips.bindNameInput(nameEdit, 20, new TextLengthTipsView.LengthChangeListener() {
            @Override
            public void onLengthChange() {
                saveButton.setEnabled(nameValid && introValid);
            }

            @Override
            public void onLengthValid(boolean isValid) {
                nameValid = isValid;
                saveButton.setEnabled(nameValid && introValid);
            }
        });
        introLengthTips.bindInput(introEdit, 500, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthChange() {
                saveButton.setEnabled(nameValid && introValid);
            }

            @Override
            public void onLengthValid(boolean isValid) {
                introValid = isValid;
                saveButton.setEnabled(nameValid && introValid);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(BOOK_ID_KEY);
        volumeId = getIntent().getStringExtra(BOOK_VOLUME_ID);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_create_volume);

        // With no volume id the form is in create mode, and saveVolume receives that empty or null
        // id.
        if (TextUtils.isEmpty(volumeId)) {
            titleBar.setTitleText("新建卷");
            saveButton.setText("创建");
        } else {
            // In edit mode the loaded name and intro fill the fields in showBookVolume.
            presenter.loadVolume(volumeId);
            titleBar.setTitleText("编辑卷");
            saveButton.setText("保存");
        }
    }

    @Override
    public void onBackPressed() {
        if (saveButton.isEnabled()) {
            ConfirmDialog.newInstanceWithButtons("卷信息已修改", "是否保存", "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirm(boolean isConfirm, Bundle bundle) {
        if (isConfirm) {
            saveButton.callOnClick();
        } else {
            super.onBackPressed(); // 不会触发 ConfirmDialog 监听
        }
    }

    @Override
    public void showBookVolume(BookVolumeVo volumeVo, String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        nameEdit.setText(volumeVo.name);
        introEdit.setText(volumeVo.intro);
        // Disabled after filling the fields so the just-loaded text does not count as an unsaved
        // change.
        saveButton.setEnabled(false);
    }

    @Override
    public void create(String volumeId, String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        // Disabling first makes onBackPressed finish directly, with the result already set.
        saveButton.setEnabled(false);
        setResult(RESULT_OK, new Intent().putExtra(BOOK_VOLUME_ID, volumeId));
        onBackPressed(); // 不会触发 ConfirmDialog 监听
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.titleRight) {
            String name = nameEdit.getTrimName();
            // The name is checked after trimming; the intro is sent exactly as typed.
            if (name.isEmpty()) {
                SnackbarUtils.showError(this, "请输入卷的名称");
                return;
            }
            presenter.saveVolume(bookId, volumeId, name, introEdit.getText().toString());
        }
    }

}
