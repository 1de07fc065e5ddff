/*
 * A form that creates a new volume or edits an existing one, chosen by whether a volume id was
 * passed in. In edit mode the presenter loads the volume and showBookVolume fills the fields. The
 * save button sends the book id, the volume id (null when creating), the trimmed name and the
 * intro to the presenter. The presenter's reply in create returns the volume id to the caller with
 * RESULT_OK. The two length-tip views turn the save button on and off as text changes, and its
 * enabled state counts as unsaved changes when the user backs out.
 */
package com.weldalin.mzcz.mvp.view.home.volume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.mvp.presenter.home.volume.BookSettingAttrContract;
import com.weldalin.mzcz.mvp.presenter.home.volume.BookSettingAttrPresenter;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;

public class CreateVolumeActivity extends BaseActivity implements View.OnClickListener,
        BookSettingAttrContract.View {

    private static final String EXTRA_BOOK_ID         = "BOOK_ID";
    /**
     * Public so callers can read the saved volume id from the result intent; it is also the input
     * extra that selects edit mode.
     */
    public static final  String BOOK_VOLUME_ID        = "BOOK_VOLUME_ID";

    private String     bookId;
    /**
     * Null or empty means create mode, and it is passed to saveVolume as it stands.
     */
    private String     volumeId;

    private TitleBar titleBar;
    private TextView  saveButton;

    private WriteNameEditText nameEdit;
    private EditText    introEdit;
    private TextLengthTipsView nameLengthTips;
    private TextLengthTipsView introLengthTips;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    /**
     * Create mode: no volume id extra is added.
     */
    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(new Intent(activity, CreateVolumeActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId), requestCode);
    }

    /**
     * Edit mode: the volume id is passed along with the book id.
     */
    public static void start(Activity activity, int requestCode, String bookId, String volumeId) {
        activity.startActivityForResult(new Intent(activity, CreateVolumeActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId)
                .putExtra(BOOK_VOLUME_ID, volumeId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        volumeId = getIntent().getStringExtra(BOOK_VOLUME_ID);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_create_volume);
        // titleBar and saveButton are used here, so they must already be assigned by initViews by
        // the time setContentView returns.
        if (TextUtils.isEmpty(volumeId)) {
            // 创建
            titleBar.setTitle("新建卷");
            saveButton.setText("创建");
        } else {
            // 编辑
            ((BookSettingAttrContract.AttrPresenter) presenter).loadVolume(volumeId);
            titleBar.setTitle("编辑卷");
            saveButton.setText("保存");
        }
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        nameLengthTips  = findViewById(R.id.nameLength);
        introLengthTips = findViewById(R.id.introLength);
        nameEdit = findViewById(R.id.name);
        introEdit  = findViewById(R.id.intro);
        saveButton = titleBar.getTitleRight();
        saveButton.setOnClickListener(this);
        // The button starts disabled, so backing out of an untouched form closes it without a
        // dialog.
        saveButton.setEnabled(false);

        // The name is limited to 20 characters. Its listener sets the button straight from
        // lengthChanged, so a name change can also disable it.
        nameLengthTips.bindName(nameEdit, 20, new TextLengthTipsView.LengthTipsListener() {
            @Override
            public void onLengthChanged(boolean lengthChanged) {
                saveButton.setEnabled(lengthChanged);
            }

            @Override
            public void onLengthLimit() {
                saveButton.setEnabled(true);
            }
        });
        // The intro is limited to 500 characters. Its listener ORs in the current state, so intro
        // changes can enable the button but never disable it.
        introLengthTips.bindText(introEdit, 500, new TextLengthTipsView.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(boolean lengthChanged) {
                saveButton.setEnabled(lengthChanged || saveButton.isEnabled());
            }

            @Override
            public void onLengthLimit() {
                saveButton.setEnabled(true);
            }
        });
    }

    protected BookSettingAttrContract.AttrPresenter newPresenter() {
        return new BookSettingAttrPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleRight) {
            String name = nameEdit.getTrimName();
            // An empty trimmed name is rejected before reaching the presenter.
            if (name.isEmpty()) {
                ToastUtils.showError(CreateVolumeActivity.this, "请输入卷的名称");
                return;
            }
            String intro = introEdit.getText().toString();
            ((BookSettingAttrContract.AttrPresenter) presenter).saveVolume(bookId, volumeId, name, intro);
        }
    }

    @Override
    public void showBookVolume(BookVolumeVo volumeVo, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Setting the text may fire the length listeners, so the button is disabled afterwards and
        // a freshly loaded volume counts as unchanged.
        nameEdit.setText(volumeVo.name);
        introEdit.setText(volumeVo.intro);
        saveButton.setEnabled(false);
    }

    @Override
    public void create(String volumeId, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Disabled before onBackPressed so the confirm dialog is skipped and the screen closes
        // with the result already set.
        saveButton.setEnabled(false);
        setResult(RESULT_OK, new Intent().putExtra(BOOK_VOLUME_ID, volumeId));
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Choosing save in the dialog re-runs onClick; the screen closes only once create reports
        // success.
        if (saveButton.isEnabled()) {
            ConfirmDialog2.newInstance("卷信息已修改", "是否保存", "保存", "取消")
                    .setListener(isOk -> {
                        if (isOk) {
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

    @Override
    protected String getPageTitle() {
        return "创建/修改卷";
    }
}
