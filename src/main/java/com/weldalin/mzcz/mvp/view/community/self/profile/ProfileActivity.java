/*
 * Edits the user's profile. presenter.loadProfile fills the views through showProfile, and each
 * later edit writes one field into profile and enables the title-bar save button. Sign, birthday,
 * phone and cropped-avatar edits come from other screens started for a result and are read back in
 * onActivityResult. Gender comes from GenderDialog, and an avatar upload finishes in uploadAvatar.
 * An enabled save button marks unsaved changes, so a back-press first asks through ConfirmDialog
 * whether to save. A successful saveProfile callback disables the button, sets RESULT_OK and
 * leaves the screen.
 */
package com.weldalin.mzcz.mvp.view.community.self.profile;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.data.bean.vo.ProfileVo;
import com.weldalin.mzcz.presenter.profile.ProfilePresenter;
import com.weldalin.mzcz.presenter.profile.ProfileContract.BaseProfilePresenter;
import com.weldalin.mzcz.presenter.profile.ProfileContract.ProfileView;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.mvp.view.community.self.ChangePhoneActivity;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.filter.AlnumUnderscoreFilter;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.GenderFormatter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.GenderDialog;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.zxy.tiny.common.UriUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import common.helper.async.task.BackgroundTask;

/**
 * <p/>
 * Comments：个人设置页
 */
public class ProfileActivity extends BaseActivity<ProfileView, BaseProfilePresenter, Object>
        implements ProfileView, GenderDialog.GenderListener, ConfirmDialog.ConfirmListener, View.OnClickListener {

    /**
     * These are the request codes for the screens this activity starts; onActivityResult switches
     * on them.
     */
    private static final int REQUEST_CHANGE_PHONE = 10;
    private static final int REQUEST_BIND_PHONE = 20;
    private static final int REQUEST_CROP_IMAGE = 30;
    private static final int REQUEST_SIGN = 40;
    private static final int REQUEST_BIRTHDAY = 50;

    private ImageView avatarView;
    private TextView saveButton, genderView, birthdayView, signView, nicknameView, mzView, phoneView, qqView, wxView;

    /**
     * Collects the edited fields that presenter.saveProfile sends. Fields that were never edited
     * keep their ProfileVo defaults.
     */
    private ProfileVo profile = new ProfileVo();

    /**
     * The caller gets RESULT_OK only after a save succeeds.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ProfileActivity.class), requestCode);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        saveButton = (TextView) titleBar.setRightText("保存");
        saveButton.setOnClickListener(this);
        // The button starts disabled, and enableSaveButton turns it on at the first edit.
        // onBackPressed reads its state as the unsaved-changes flag.
        saveButton.setEnabled(false);
        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        signView = findViewById(R.id.sign);
        signView.setOnClickListener(this);

        nicknameView = findViewById(R.id.nickname);
        mzView = findViewById(R.id.mz);
        mzView.setOnClickListener(this);
        // Gender, birthday and phone get click listeners only in showProfile, so they cannot be
        // edited before the profile has loaded.
        genderView = findViewById(R.id.gender);
        birthdayView = findViewById(R.id.birthday);
        phoneView = findViewById(R.id.phone);
        qqView = findViewById(R.id.qq);
        wxView = findViewById(R.id.wx);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHANGE_PHONE:
                if (resultCode == RESULT_OK) {
                    // The changed number is only displayed; it is not written into profile.
                    String phone = data.getStringExtra("PHONE");
                    if (!TextUtils.isEmpty(phone)) {
                        phoneView.setText(phone);
                    }
                }
                break;
            case REQUEST_BIND_PHONE:
                // The bind screen reports both success and failure through data, so a null data
                // stops here.
                if (data == null) return;
                if (resultCode == RESULT_OK) {
                    String phone = data.getStringExtra("PHONE");
                    // The MZ value is shown along with the phone, and only when a phone number
                    // came back.
                    String mz = data.getStringExtra("MZ");
                    if (!TextUtils.isEmpty(phone)) {
                        phoneView.setText(phone);
                        mzView.setText(mz);
                        SnackbarUtils.showSuccess(this, "手机号绑定成功");
                    }
                } else {
                    // On a result other than OK, an ERROR extra is shown as a long error message
                    // when it is present.
                    String error = data.getStringExtra("ERROR");
                    if (!TextUtils.isEmpty(error)) {
                        SnackbarUtils.showErrorLong(this, error);
                    }
                }
                break;
            case REQUEST_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    String file = data.getStringExtra("IMAGE_PATH");
                    if (StringUtils3.isNotEmpty(file)) {
                        // A cropped file goes straight to upload; profile.avatar is set later, in
                        // uploadAvatar.
                        uploadAvatarFile(file);
                    }
                }
                break;
            case REQUEST_SIGN: {
                if (resultCode == RESULT_OK) {
                    // profile starts empty and is replaced by showProfile after a successful load.
                    profile.sign = data.getStringExtra("SIGN");
                    signView.setText(profile.sign);
                    enableSaveButton();
                }
                break;
            }
            case REQUEST_BIRTHDAY: {
                if (resultCode == RESULT_OK) {
                    Calendar calendar = (Calendar) data.getSerializableExtra(ProfileBirthdayActivity.BIRTHDAY);
                    // The birthday is stored as yyyy-MM-dd text. Age falls back to 0 when the AGE
                    // extra is missing.
                    profile.birthday = DateUtils2.formatMillis(calendar.getTimeInMillis(), "yyyy-MM-dd");
                    profile.age = data.getIntExtra(ProfileBirthdayActivity.AGE, 0);
                    profile.constellation = data.getStringExtra(ProfileBirthdayActivity.CONSTELLATION);
                    birthdayView.setText(profile.birthday);
                    enableSaveButton();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An enabled save button means there are unsaved edits. The user's answer arrives in
        // onConfirm with null opts.
        if (saveButton.isEnabled()) {
            ConfirmDialog.newInstanceWithButtons("个人信息已修改", "是否保存", "保存", "取消").show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.titleRight:
                String nickname = profile.nickname;
                // A null nickname means it was never edited, so it passes. An edited nickname
                // needs at least 2 characters, so "a" or an emptied field is rejected.
                if (nickname != null && nickname.length() < 2) {
                    SnackbarUtils.showError(this, "昵称不得低于二个字符");
                } else {
                    presenter.saveProfile(profile);
                }
                break;
            case R.id.avatar:
                LockActivity.ignoreNext();
                // The picked image goes on to handleImageUri, and a picker failure is shown
                // through showError.
                RxImagePicker.create(PickerSource.class)
                        .openGallery(this)
                        .subscribe(new BackgroundTask.TaskCallback<Result>() {
                            @Override
                            public void success(Result data) {
                                ProfileActivity.this.handleImageUri(data.getUri());
                            }

                            @Override
                            public void fail(Throwable e) {
                                ProfileActivity.this.showError(e.getMessage());
                            }
                        });
                break;
            case R.id.gender: {
                GenderDialog.newInstance().show(getSupportFragmentManager());
                break;
            }
            case R.id.birthday: {
                Calendar current;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    current = Calendar.getInstance();
                    // Text that cannot be parsed, such as an empty field before any birthday is
                    // set, throws ParseException. That leaves current null, so the birthday screen
                    // gets no starting date.
                    current.setTime(sdf.parse(birthdayView.getText().toString()));
                } catch (ParseException e) {
                    current = null;
                }
                ProfileBirthdayActivity.start(this, REQUEST_BIRTHDAY, current);
                break;
            }
            case R.id.sign: {
                ProfileSignActivity.start(this, REQUEST_SIGN, signView.getText().toString());
                break;
            }
            case R.id.mz: {
                String mz = mzView.getText().toString();
                // When there is no MZ value, the click is passed on to the phone row. Before
                // showProfile sets the phone listener, this does nothing.
                if (mz.isEmpty()) {
                    phoneView.callOnClick();
                } else {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        // Copies the displayed MZ text to the clipboard under a fixed label.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Lantu", mz));
                        showSuccess("复制成功");
                    } else {
                        showError("复制失败");
                    }
                }
                break;
            }
            case R.id.phone: {
                // 未绑定
                if (phoneView.length() == 0) {
                    BindPhoneActivity.start(this, REQUEST_BIND_PHONE);
                } else {
                    // An existing number is handed to the change screen so it can show what is
                    // being replaced.
                    ChangePhoneActivity.start(this, REQUEST_CHANGE_PHONE, phoneView.getText().toString());
                }
                break;
            }
        }
    }

    @Override
    public void onConfirm(boolean confirmed, Bundle opts) {
        // The null branch handles the save-or-leave prompt from onBackPressed. The gif prompt in
        // handleImageUri passes a Bundle, so a non-null opts leads to the membership route or the
        // level route.
        if (opts == null) {
            if (confirmed) {
                // 保存返回操作
                saveButton.callOnClick();
            } else {
                // Calls super so the unsaved-changes check in this class's onBackPressed is not
                // run again.
                super.onBackPressed();
            }
        } else {
            if (confirmed) {
                WebRouter.openRoute(this, "/personal/buyVip");
            } else {
                WebRouter.openRoute(this, "/personal/level");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Loading starts as soon as the layout is set, and the result comes back through
        // showProfile.
        presenter.loadProfile();
    }

    @Override
    public void onSelectGender(int gender) {
        enableSaveButton();
        genderView.setText(GenderFormatter.format(gender));
        // The gender is stored as its number in text form, so 1 becomes "1", while the view shows
        // GenderFormatter's label.
        profile.gender = String.valueOf(gender);
    }

    @Override
    public void saveProfile(String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            // Disabling the button first makes the onBackPressed call below finish at once instead
            // of asking to save again.
            saveButton.setEnabled(false);
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void showProfile(ProfileVo profile, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            GlideImageLoader2.loadObject(this, avatarView, profile.avatar);
            signView.setText(profile.sign);
            nicknameView.setText(profile.nickname);
            mzView.setText(profile.mz);
            genderView.setText(profile.gender);
            genderView.setOnClickListener(this);
            birthdayView.setText(profile.birthday);
            birthdayView.setOnClickListener(this);
            phoneView.setText(profile.phone);
            phoneView.setOnClickListener(this);
            qqView.setText(profile.qq);
            wxView.setText(profile.wx);
            wxView.setFilters(new InputFilter[]{new AlnumUnderscoreFilter()});

            showAvatar(profile.avatar);

            // Replaced after the views are filled, so only edits made from now on are collected.
            this.profile = new ProfileVo();
            // The watchers are added after setText, so filling the fields does not enable save.
            // After that, every change copies the whole field text into profile.
            nicknameView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    enableSaveButton();
                    ProfileActivity.this.profile.nickname = s.toString();
                }
            });
            qqView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    enableSaveButton();
                    ProfileActivity.this.profile.qq = s.toString();
                }
            });
            wxView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    enableSaveButton();
                    ProfileActivity.this.profile.wx = s.toString();
                }
            });
        }
    }

    @Override
    public void uploadAvatar(String url, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            enableSaveButton();
            // The uploaded url, not the local file path, is what saveProfile later sends.
            profile.avatar = url;
            showAvatar(url);
        }
    }

    /**
     * Only ever turns the button on. The button goes off again only through a successful
     * saveProfile callback.
     */
    private void enableSaveButton() {
        if (!saveButton.isEnabled()) {
            saveButton.setEnabled(true);
        }
    }

    private void showAvatar(String url) {
        GlideImageLoader2.loadObject(this, avatarView, url);
    }

    private void uploadAvatarFile(String file) {
        final long length = FileUtils.getFileLength(file);
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A larger file stops here only when
        // showError returns true.
        if (length > 5 * 1024 * 1024) {
            if (showError("图片不能超过5M")) {
                return;
            }
        }
        // 待上传文件
        File upload = new File(file);
        // The resulting url reaches uploadAvatar once the presenter finishes.
        presenter.uploadAvatar(upload);
    }

    /**
     * Works like the Activity overload, but the result is delivered to the Fragment that started
     * the screen.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ProfileActivity.class), requestCode);
    }

    @Override
    protected BaseProfilePresenter initPresenter() {
        return new ProfilePresenter();
    }

    private void handleImageUri(Uri imageUri) {
        String path = UriUtil.getRealPathFromUri(imageUri);
        // Only paths ending in .gif or .GIF count as gif. These skip cropping and are uploaded
        // unchanged, and only for VIP users.
        if (path.endsWith(".gif") || path.endsWith(".GIF")) {
            if (SessionManager.getSelf().isVip()) {
                uploadAvatarFile(path);
            } else {
                //不是会员
                ConfirmDialog.newInstanceFull("提示",
                        "开通会员即可使用gif头像噢～",
                        "开通会员", "任务升级",
                        new Bundle()).show(getSupportFragmentManager()
                );
            }
        } else {
            // All other images go to the crop screen first and come back under REQUEST_CROP_IMAGE.
            ImageCropActivity.start(this, REQUEST_CROP_IMAGE, imageUri, 1f);
        }
    }

}
