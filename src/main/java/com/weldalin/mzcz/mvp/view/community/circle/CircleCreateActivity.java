/*
 * Runs the form for applying to create a circle, or for editing an earlier application when one
 * arrives in the launch intent. Three text fields and a cover image feed into refreshSubmitState,
 * which copies the trimmed text into fields and enables the submit action only when everything is
 * filled and no name error is showing. Cover selection runs as a chain: the picker returns under
 * request code 10, the cropper under code 30, and the cropped path becomes coverUrl. The presenter
 * validates the name, submits new applications and saves drafts of edits. Its callbacks close the
 * screen, and after an edit they hand the returned application back to the caller.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.circle.presenter.CircleApplyContract2;
import com.weldalin.mzcz.circle.presenter.CircleApplyPresenterImpl;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;
import com.weldalin.mzcz.data.bean.vo.circle.CircleSaveParams;
import com.weldalin.mzcz.data.bean.vo.circle.CircleTypeItemVo;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.RoundImageView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.qingmei2.rximagepicker_extension.MimeType;

import java.util.List;

public class CircleCreateActivity extends BaseActivity<CircleApplyContract2.CircleApplyView, CircleApplyContract2.CircleApplyPresenter, Object> implements CircleApplyContract2.CircleApplyView, View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CircleCreateActivity.class));
    }

    /**
     * Used to edit an existing application; the caller gets the updated record back under the same
     * extra key through onActivityResult.
     */
    public static void start(Activity activity, CircleApplyListDto applyInfo, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CircleCreateActivity.class).putExtra(PARAMS_CIRCLE_CREATE_INFO, applyInfo), requestCode);
    }

    public static void start(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getContext(), CircleCreateActivity.class));
    }

    /**
     * Serves as the key for both the application passed in at launch and the updated application
     * returned in the result intent.
     */
    public static final String PARAMS_CIRCLE_CREATE_INFO = "PARAMS_CIRCLE_CREATE_INFO";

    /** 截取圈子封面的比例 **/
    private static final float CIRCLE_RATIO = 3 / 4f;
    /**
     * Counts are in chars of the Editable, so each limit applies to UTF-16 units rather than
     * visible glyphs.
     */
    private static final int MAX_INPUT_CIRCLE_NAME = 10;
    private static final int MAX_INPUT_CIRCLE_DESC = 40;
    private static final int MAX_INPUT_CIRCLE_INTRODUCE = 500;

    /** 申请信息，有就是修改申请，没有就是新建 **/
    private CircleApplyListDto applyInfo;

    private TextView nameCountView;
    private TextView descCountView;
    private TextView introduceCountView;
    private TextView nameErrorView;
    private EditText nameEdit;
    private EditText descEdit;
    private EditText introduceEdit;
    private RoundImageView coverImage;
    private ImageView changeCoverIcon;
    private TextView submitButton;

    /** 输入内容 **/
    private String name;
    private String coverUrl;
    private String describe;
    private String introduce;

    /*
     * 功能：
     * 1. 判断圈名唯一性（圈名失去焦点时校验）
     * 2. 保存草稿     （回调后退出）
     * 3. 提交申请     （申请成功，退出）
     * 4. 退出 or 保存草稿
     * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_create, -1);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = super.findViewById(R.id.titleBar);
        // onClick treats a click with id R.id.titleRight as this submit action.
        submitButton = (TextView) titleBar.addAction("申请");
        submitButton.setTextColor(ResourceUtils.getColor(R.color.blue));
        submitButton.setOnClickListener(this);

        coverImage = findViewById(R.id.imageCircleCover);
        coverImage.setOnClickListener(this);
        changeCoverIcon = findViewById(R.id.imageChangeCover);
        nameCountView = findViewById(R.id.textInputNameNum);
        nameErrorView = findViewById(R.id.textInputNameError);
        nameEdit = findViewById(R.id.editCircleName);
        // 接入输入最大长度限制
        bindTextWatcher(nameEdit);
        // Uniqueness is checked only when the name field loses focus, and only for non-blank text,
        // so typing does not send a request per keystroke.
        nameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String inputString = nameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(inputString)) {
                    // 校验圈名唯一性
                    presenter.verifyCircleName(inputString);
                }
            }
        });
        introduceCountView = findViewById(R.id.textInputIntroduceNum);
        introduceEdit = findViewById(R.id.editCircleIntroduce);
        bindTextWatcher(introduceEdit);
        descCountView = findViewById(R.id.textInputDescNum);
        descEdit = findViewById(R.id.editCircleDesc);
        bindTextWatcher(descEdit);

        // Runs before any prefill so the submit action starts disabled, with empty fields read
        // from the blank inputs.
        refreshSubmitState();
        // 初始化内容
        applyInfo = getIntent().getParcelableExtra(PARAMS_CIRCLE_CREATE_INFO);
        if (applyInfo != null) {
            titleBar.setTitleText("修改申请");
            coverUrl = applyInfo.circleUrl;
            GlideImageLoader2.loadImage(mContext, coverImage, coverUrl);
            describe = applyInfo.circleDescribe;
            // setText fires the bound text watchers, which update the counters and call
            // refreshSubmitState as each field is filled.
            descEdit.setText(describe);
            introduce = applyInfo.introducton;
            introduceEdit.setText(introduce);
            name = applyInfo.circleName;
            nameEdit.setText(name);
            if (!TextUtils.isEmpty(name)) {
                // 校验圈名唯一性
                presenter.verifyCircleName(name);
            }
            // Rechecks after all fields and coverUrl are set, since the watcher calls during
            // prefill saw a partly filled form.
            refreshSubmitState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picker result arrives under code 10, and only its first Uri is cropped at
                // CIRCLE_RATIO (3 / 4f = 0.75). The crop result then comes back under code 30.
                case 10: {
                    if (data != null) {
                        List<Uri> uris = data.getParcelableArrayListExtra("DATA_SELECTION");
                        if (CollectionUtils.isCollectionNotEmpty(uris)) {
                            ImageCropActivity.start(mActivity, 30, uris.get(0), CIRCLE_RATIO);
                        }
                    }
                    break;
                }
                case 30: {
                    String path = data.getStringExtra("IMAGE_PATH");
                    if (!TextUtils.isEmpty(path)) {
                        // A new cover counts toward the submit conditions, so the state is
                        // refreshed right after it is set.
                        coverUrl = path;
                        GlideImageLoader2.loadImage(mContext, coverImage, coverUrl);
                        refreshSubmitState();
                        ViewUtils.show(changeCoverIcon);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A new application exits without a prompt. An edit asks whether to save a draft first.
        if (applyInfo == null) {
            exit();
        } else {
            ConfirmDialog.newInstanceWithButtons("提示", "您本次编辑的修改内容尚未提交，是否需要保存草稿？"
                    , "保存", "不保存").setListener((confirmed, data) -> {
                        if (confirmed) {
                            // 保存草稿并退出
                            CircleSaveParams params = buildSaveParams();
                            // The draft save finishes through updateCircleApplyResult, which
                            // closes the screen only when no error is reported.
                            presenter.updateCircleApply(params);
                        } else {
                            exit();
                        }
            }).show(getSupportFragmentManager());
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick rejects are ignored, which keeps a double tap from submitting
        // twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.imageCircleCover: {
                openImagePicker();
                break;
            }
            case R.id.titleRight: {
                // 提交申请
                CircleSaveParams params = buildSaveParams();
                presenter.saveCircleApply(params);
                break;
            }
        }
    }

    @Override
    protected CircleApplyPresenterImpl initPresenter() {
        return new CircleApplyPresenterImpl();
    }

    /*******************************************************************************************
     * 以下是方法
     ******************************************************************************************/
    private void bindTextWatcher(EditText view) {
        // One watcher type is shared by all three inputs, and it branches on the view id to pick
        // the counter, the limit and the message.
        view.addTextChangedListener(new SimpleTextWatcher(s -> {
            refreshSubmitState();
            String inputStr = s.toString();
            if (view.getId() == R.id.editCircleName) {
                ViewUtils.hide(nameErrorView);
                // Called a second time because the first call ran while the name error was still
                // visible and so kept submit disabled; the error is hidden only after that first
                // call.
                refreshSubmitState();
                // 设置圈名输入字符数，超过MAX_INPUT_CIRCLE_NAME时截断
                if (TextUtils.isEmpty(inputStr)) {
                    setCountTextColor(true, nameCountView);
                    nameCountView.setText("0");
                } else if (s.length() > MAX_INPUT_CIRCLE_NAME) {
                    // 截断超出长度的部分
                    s.delete(MAX_INPUT_CIRCLE_NAME, s.length());
                    ToastUtils.show(mContext, "圈名最多输入" + MAX_INPUT_CIRCLE_NAME + "个字符");
                } else {
                    setCountTextColor(false, nameCountView);
                    nameCountView.setText(String.valueOf(s.length()));
                }
            } else if (view.getId() == R.id.editCircleDesc) {
                // 设置圈子描述输入字符数，超过MAX_INPUT_CIRCLE_DESC时截断
                if (TextUtils.isEmpty(inputStr)) {
                    setCountTextColor(true, descCountView);
                    descCountView.setText("0");
                } else if (s.length() > MAX_INPUT_CIRCLE_DESC) {
                    s.delete(MAX_INPUT_CIRCLE_DESC, s.length());
                    ToastUtils.show(mContext, "圈儿描述最多输入" + MAX_INPUT_CIRCLE_DESC + "个字符");
                } else {
                    setCountTextColor(false, descCountView);
                    descCountView.setText(String.valueOf(s.length()));
                }
            } else if (view.getId() == R.id.editCircleIntroduce) {
                // 设置圈子简介输入字符数，超过MAX_INPUT_CIRCLE_INTRODUCE时截断
                if (TextUtils.isEmpty(inputStr)) {
                    setCountTextColor(true, introduceCountView);
                    introduceCountView.setText("0");
                } else if (s.length() > MAX_INPUT_CIRCLE_INTRODUCE) {
                    s.delete(MAX_INPUT_CIRCLE_INTRODUCE, s.length());
                    ToastUtils.show(mContext, "圈儿简介最多输入" + MAX_INPUT_CIRCLE_INTRODUCE + "个字符");
                } else {
                    setCountTextColor(false, introduceCountView);
                    introduceCountView.setText(String.valueOf(s.length()));
                }
            }
        }));
    }

    /**
     * An empty field's counter uses the color_d3dbe3 color, and any other count uses yellow.
     */
    private void setCountTextColor(boolean inputEmpty, TextView textView) {
        if (inputEmpty) {
            textView.setTextColor(ResourceUtils.getColor(R.color.color_d3dbe3));
        } else {
            textView.setTextColor(ResourceUtils.getColor(R.color.yellow));
        }
    }

    /**
     * This method also copies the trimmed text into name, introduce and describe before any check.
     * buildSaveParams sends those fields, so they always hold the current text.
     */
    private void refreshSubmitState() {
        // Starts disabled and grey. Each check below returns early and leaves it that way, so only
        // a form that passes all five checks is enabled. For example, an introduction of only
        // spaces trims to empty and blocks submit.
        submitButton.setTextColor(ResourceUtils.getColor(R.color.grey_B0));
        submitButton.setEnabled(false);
        // 圈子名称
        name = nameEdit.getText().toString().trim();
        introduce = introduceEdit.getText().toString().trim();
        describe = descEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // A visible name error comes from verifyCircleNameResult and blocks submit until the name
        // is edited again, which hides it.
        if (nameErrorView.getVisibility() == View.VISIBLE) {
            return;
        }
        // 圈子封面
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        // 圈子简介
        if (TextUtils.isEmpty(introduce)) {
            return;
        }
        // 圈子描述
        if (TextUtils.isEmpty(describe)) {
            return;
        }
        submitButton.setEnabled(true);
        submitButton.setTextColor(ResourceUtils.getColor(R.color.color_ff8d87));
    }

    private void exit() {
        super.onBackPressed();
    }

    /**
     * With no returned record the screen just finishes without setting a result. Otherwise the
     * launch intent is reused as result data, and its extra is overwritten with the new record.
     */
    private void setResultAndFinish(CircleApplyListDto newApplyInfo) {
        if (newApplyInfo == null) {
            // 直接退出
            finish();
            return;
        }
        getIntent().putExtra(PARAMS_CIRCLE_CREATE_INFO, newApplyInfo);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    private CircleSaveParams buildSaveParams() {
        // 修改申请时带上id
        CircleSaveParams params = new CircleSaveParams();
        // The session user's uuid is read at the time of the call.
        params.userUuid = SessionManager.getSelf().uuid;
        // Reads the fields last written by refreshSubmitState, not the views directly.
        params.circleDescribe = describe;
        params.circleName = name;
        params.introducton = introduce;
        params.circleUrl = coverUrl;
        // The id is set only when editing, which is how a save refers to the existing application
        // rather than a new one.
        if (applyInfo != null) {
            params.id = applyInfo.id;
        }
        return params;
    }

    private void openImagePicker() {
        // Builds a fresh selection spec that allows one JPEG or PNG image, permits camera capture
        // and shows four columns. It is installed as the shared instance before the picker starts
        // with request code 10, which onActivityResult handles.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec builder = com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        builder.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        builder.setMaxSelectable(1);
        builder.setCountable(true);
        builder.setCapture(true);
        builder.setSpanCount(4);
        builder.setThemeId(R.style.Zhihu_Normal);
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(builder);
        PickerPictureActivity.start(this, 10, true);
    }

    /*******************************************************************************************
     * 接口回调
     ******************************************************************************************/

    @Override
    public void getAllCircleClassifyResult(List<CircleTypeItemVo> typeInfoList, String error) {
        // 获取全部圈子类型（空）
    }

    @Override
    public void verifyCircleNameResult(String error) {
        if (error != null) {
            ViewUtils.show(nameErrorView);
            nameErrorView.setText(error);
            refreshSubmitState();
        }
    }

    @Override
    public void saveApplyCircleInfoResult(CircleApplyListDto applyInfo, String error) {
        // When showError returns true the screen stays open so the user can retry.
        if (showError(error)) {
            return;
        }
        showSuccess("已提交申请，等待审核");
        // this.applyInfo is the application passed in at launch, while the parameter is the record
        // the server returned. A new application just finishes, and an edit passes the returned
        // record back to the caller.
        if (this.applyInfo == null) {
            // 直接退出
            finish();
        } else {
            // 返回数据，上级页面展示
            setResultAndFinish(applyInfo);
        }
    }

    @Override
    public void updateCircleApplyResult(CircleApplyListDto applyInfo, String error) {
        // Reached after saving a draft from the back-press dialog. On success the returned record
        // goes back to the caller, and a null record only finishes the screen.
        if (showError(error)) {
            return;
        }
        // 返回数据
        setResultAndFinish(applyInfo);
    }
}
