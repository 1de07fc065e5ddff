/*
 * Edits the user's profile. The presenter loads the profile into the views, and each later edit is
 * written into a separate ProfileVo that the save action sends back to the presenter. The first
 * edit enables the save button, and that enabled state is the unsaved-changes flag that
 * onBackPressed checks. Avatar and phone changes go through child screens whose results come back
 * in onActivityResult, told apart by request code; a cropped avatar is uploaded and returns
 * through uploadAvatar. A successful save sets RESULT_OK for the caller and closes the page.
 */
package com.weldalin.mzcz.mvp.view.self;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.filter.NicknameFilter;
import com.weldalin.mzcz.utils.filter.WxFilter;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.DateUtils;
import com.weldalin.mzcz.utils.GenderFormatter;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.ProfileVo;
import com.weldalin.mzcz.lib.picker.AvatarService;
import com.weldalin.mzcz.mvp.presenter.self.ProfileContract;
import com.weldalin.mzcz.mvp.presenter.self.ProfilePresenter;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.common.LockActivity;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.weldalin.mzcz.widget.dialog.GenderDialog;

import java.io.File;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, ProfileContract.View {
    // Request code
    private static final int REQUEST_CHANGE_PHONE = 10;
    /**
     * The codes are distinct so onActivityResult can tell which child screen answered.
     */
    private static final int REQUEST_BIND_PHONE = 20;
    private static final int REQUEST_CROP_AVATAR = 30;

    // Avatar
    private AvatarService avatarService;
    // Title item
    private TextView saveButton;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView mzView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView phoneView;
    private TextView qqView;
    private TextView wxView;

    /**
     * Holds only edits: showProfile swaps in a fresh ProfileVo after filling the views, and the
     * watchers, pickers and avatar upload write into it, so a field the user never touched keeps
     * whatever a new ProfileVo starts with.
     */
    private ProfileVo profile = new ProfileVo();

    @Override
    protected FDPresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Started for a result so the calling fragment learns of a successful save through RESULT_OK.
     */
    public static void start(Fragment fragment, int requestCod) {
        fragment.startActivityForResult(new Intent(fragment.r(), ProfileActivity.class), requestCod);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ((ProfileContract.Presenter) presenter).loadProfile();
    }

    @Override
    protected void initViews() {
        saveButton = ((TitleBar) findViewById(R.id.titleBar)).addRightText("保存");
        saveButton.setOnClickListener(this);
        // Starts disabled; enableSave turns it on at the first edit, and onBackPressed reads that
        // state as meaning there are unsaved changes.
        saveButton.setEnabled(false);

        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nicknameView = findViewById(R.id.nickname);
        mzView = findViewById(R.id.mz);
        mzView.setOnClickListener(this);
        genderView = findViewById(R.id.gender);
        birthdayView = findViewById(R.id.birthday);
        phoneView = findViewById(R.id.phone);
        qqView = findViewById(R.id.qq);
        wxView = findViewById(R.id.wx);
    }

    protected ProfileContract.Presenter createPresenter() {
        return new ProfilePresenter();
    }

    @Override
    public void showProfile(ProfileVo profile, String error) {
        // On error nothing is filled in, and the gender, birthday and phone click listeners, which
        // are attached only below, stay unset.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        GlideImageLoader2.loadObject(this, avatarView, profile.avatar);
        nicknameView.setText(profile.nickname);
        nicknameView.setFilters(new InputFilter[]{new NicknameFilter()});
        mzView.setText(profile.mz);
        genderView.setText(profile.gender);
        genderView.setOnClickListener(this);
        birthdayView.setText(profile.birthday);
        birthdayView.setOnClickListener(this);
        phoneView.setText(profile.phone);
        phoneView.setOnClickListener(this);
        qqView.setText(profile.qq);
        wxView.setText(profile.wx);
        wxView.setFilters(new InputFilter[]{new WxFilter()});
        displayAvatar(profile.avatar);
        // 初始化保存数据
        this.profile = new ProfileVo();
        // Watchers are added only after the views are filled, so setting the loaded text neither
        // enables save nor copies unchanged values into profile; each watcher stores the whole
        // current text.
        nicknameView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableSave();
                ProfileActivity.this.profile.nickname = s.toString();
            }
        });
        qqView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enableSave();
                ProfileActivity.this.profile.qq = s.toString();
            }
        });
        wxView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enableSave();
                ProfileActivity.this.profile.wx = s.toString();
            }
        });
    }

    @Override
    public void saveProfile(String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Disabled before going back, so onBackPressed finds no unsaved changes and leaves without
        // showing the confirm dialog.
        saveButton.setEnabled(false);
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar: // 选择头像
                // Built on the first avatar tap and reused on later taps.
                if (avatarService == null) {
                    this.avatarService = new com.c.a.a.e_2.a_2()
                            .a(this).a().a(AvatarService.class);
                }
                LockActivity.ignoreNext();
                // The picked image goes to the crop screen, whose result returns under
                // REQUEST_CROP_AVATAR and is uploaded from onActivityResult.
                avatarService.pickImage().j((io.reactivex.functions.Consumer<com.c.a.d.b_2>) result -> { // 选择头像完成
                    ImageCropActivity.start(this, REQUEST_CROP_AVATAR, result.a(), 1.0F);
                });
                break;
            case R.id.gender: // 选择性别
                GenderDialog.newInstance().setListener(gender -> {
                    enableSave();
                    genderView.setText(GenderFormatter.format(gender));
                    // Stores the raw gender value as text, while the view shows the
                    // GenderFormatter form.
                    profile.gender = String.valueOf(gender);
                }).show(this.getSupportFragmentManager());
                break;
            case R.id.birthday: // 选择出生日期
                new com.jzxiang.pickerview.c_2.a_2()
                        .a((timePickerView, millSeconds) -> {
                            enableSave();
                            // The view and the saved value get the same yyyy-MM-dd text made from
                            // the picked milliseconds.
                            String text = DateUtils.format(millSeconds, "yyyy-MM-dd");
                            birthdayView.setText(text);
                            profile.birthday = text;
                        })
                        .a(1L)
                        .b(System.currentTimeMillis())
                        .c(System.currentTimeMillis())
                        .c("")
                        .a(Color.parseColor("#00b4ff"))
                        .a(com.jzxiang.pickerview.c.a_2.YEAR_MONTH_DAY)
                        .d(getResources().getColor(R.color.blue))
                        .e(12)
                        .a()
                        .a(getSupportFragmentManager(), "TimePickerDialog");
                break;
            case R.id.mz: // 魔折号, 如果为空直接走绑定手机号流程, 如果已经填写点击复制
                String mz = mzView.getText().toString();
                if (mz.isEmpty()) {
                    // callOnClick does nothing until showProfile has attached the phone row's
                    // listener.
                    phoneView.callOnClick();
                    break;
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService can return null, which leads to the failure toast.
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("content", mz));
                    ToastUtils.show(this, "复制成功");
                } else {
                    ToastUtils.showError(this, "复制失败");
                }
                break;
            case R.id.phone: // 更换/绑定 手机号
                if (phoneView.length() == 0) { // 不存在手机号, 绑定手机号
                    BindPhoneActivity.start(this, REQUEST_BIND_PHONE);
                } else { // 修改当前手机号
                    ChangePhoneActivity.start(this, REQUEST_CHANGE_PHONE, phoneView.getText().toString());
                }
                break;
            // Also reached from the unsaved-changes dialog through saveButton.callOnClick, which
            // lands here only because this case matches R.id.titleRight.
            case R.id.titleRight: // 保存
                // A null nickname means it was not edited and passes; an edited one needs at least
                // 2 characters, so "A" or an emptied field is rejected and nothing is sent.
                if (profile.nickname != null && profile.nickname.length() < 2) {
                    ToastUtils.showError(this, "昵称不得低于二个字符");
                    return;
                }
                ((ProfileContract.Presenter) presenter).saveProfile(profile);
                break;
        }
    }

    @Override
    public void uploadAvatar(String avatar, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // Unlike phone changes, an uploaded avatar joins the pending save: it enables save and is
        // stored in profile.
        enableSave();
        profile.avatar = avatar;
        displayAvatar(avatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHANGE_PHONE: // 修改手机号回调
                if (resultCode == RESULT_OK) {
                    String phone = data.getStringExtra("PHONE");
                    if (!TextUtils.isEmpty(phone)) {
                        phoneView.setText(phone);
                    }
                }
                break;
            case REQUEST_BIND_PHONE: // 绑定手机号回调
                // A missing result Intent is ignored for this code before either branch reads
                // extras.
                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    String newPhone = data.getStringExtra("PHONE");
                    String newMz = data.getStringExtra("MZ");
                    // The new phone and mz number only update the views; they are not written into
                    // profile and do not enable save.
                    if (!TextUtils.isEmpty(newPhone)) {
                        phoneView.setText(newPhone);
                        mzView.setText(newMz);
                        ToastUtils.show(this, "手机号绑定成功");
                    }
                } else {
                    // A result that is not OK can still carry an ERROR message, which is shown as
                    // a warning when present.
                    String error = data.getStringExtra("ERROR");
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.showWarning(this, error);
                    }
                }
                break;
            case REQUEST_CROP_AVATAR: // 裁剪完成回调
                if (resultCode == RESULT_OK) {
                    String imagePath = data.getStringExtra("IMAGE_PATH");
                    // An empty path means there is nothing to upload; otherwise the presenter
                    // answers through uploadAvatar.
                    if (TextUtils.isEmpty(imagePath)) {
                        return;
                    }
                    ((ProfileContract.Presenter) presenter).uploadAvatar(new File(imagePath));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Choosing save runs the save click; the page closes only after saveProfile succeeds and
        // calls onBackPressed again with the button disabled. A too-short nickname keeps the page
        // open.
        if (saveButton.isEnabled()) {
            ConfirmDialog2.newInstance("个人信息已修改", "是否保存", "保存", "取消")
                    .setListener(i -> {
                        if (i) { // 保存
                            saveButton.callOnClick();
                        } else { // 不保存
                            // Calls the parent's onBackPressed directly, skipping this override so
                            // the dialog does not reappear.
                            ProfileActivity.super.onBackPressed();
                        }
                    }).show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    /** 允许保存 */
    private void enableSave() {
        if (!saveButton.isEnabled()) {
            saveButton.setEnabled(true);
        }
    }

    private void displayAvatar(String avatar) {
        GlideImageLoader2.loadObject(this, avatarView, avatar);
    }

    @Override
    protected String getPageTitle() {
        return "编辑个人资料";
    }
}
