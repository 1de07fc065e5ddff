/*
 * Offers two ways to choose a writing background and returns the result under WRITE_BACKGROUND.
 * Choosing from the stored list opens WriteBackgroundOwnActivity: a background without a URI is
 * returned as it is, while one with a URI goes to the crop screen. Choosing from the gallery first
 * compresses the image to a fixed cache file and then sends it to cropping. selectedName carries
 * the name across the crop round trip, because it is set before startCrop and read when
 * REQUEST_CODE_CROP returns.
 */
package com.weldalin.mzcz.mvp.view.write.book.background;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import common.helper.app.util.RxBus;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.WriteBackgroundVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.backup.filebackup.WriteCalendarContract;
import com.weldalin.mzcz.backup.filebackup.WriteCalendarPresenterImpl;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.zxy.tiny.Tiny;

import skin.support.content.res.SkinCompatResources;

import java.io.File;

import skin.support.annotation.Skinable;

@Skinable
public class WriteBackgroundSelectActivity extends BaseActivity<WriteCalendarContract.WriteCalendarView, WriteCalendarContract.WriteCalendarPresenter, Object> implements WriteCalendarContract.WriteCalendarView, View.OnClickListener {
    public static final String WRITE_BACKGROUND = "WRITE_BACKGROUND";

    /**
     * These request codes tell apart, in onActivityResult, results from the list screen and
     * results from the crop screen.
     */
    private static final int REQUEST_CODE_OWN = 10;
    private static final int REQUEST_CODE_CROP = 20;

    /**
     * Name passed to WriteBackgroundVo.custom after cropping; it is null for a gallery pick.
     */
    private String selectedName;

    public static void start(Activity activity, int request) {
        activity.startActivityForResult(new Intent(activity, WriteBackgroundSelectActivity.class), request);
    }
    
    @Override
    protected WriteCalendarContract.WriteCalendarPresenter initPresenter() {
        return new WriteCalendarPresenterImpl();
    }

    @Override
    protected void initViews() {
        View ownBackground = findViewById(R.id.ownBackground);
        View pickerBackground = findViewById(R.id.pickerBackground);
        ownBackground.setOnClickListener(this);
        pickerBackground.setOnClickListener(this);
    }

    @Override
    public void initStatusBar() {
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
        } else {
            ImmersionBar.with(this)
                    .statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg))
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OWN) {
            if (resultCode == RESULT_OK) {
                WriteBackgroundVo background = data.getParcelableExtra(WriteBackgroundOwnActivity.BACKGROUND_OWN);
                if (background != null) {
                    // With no URI there is nothing to crop, so the background is returned
                    // directly. Otherwise its name is remembered first, because the crop result
                    // needs it.
                    if (background.backgroundUri == null) {
                        finishWithBackground(background);
                    } else {
                        selectedName = background.name;
                        startCrop(selectedName, background.backgroundUri);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (resultCode == RESULT_OK) {
                // The crop screen returns the saved file's absolute path, which is wrapped as a
                // file URI together with the name remembered before cropping.
                String imagePath = data.getStringExtra(WriteBackgroundCropActivity.IMAGE_PATH);
                finishWithBackground(WriteBackgroundVo.custom(selectedName, Uri.fromFile(new File(imagePath))));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        } 
        int id = v.getId();
        if (id == R.id.ownBackground) {
            WriteBackgroundOwnActivity.start(this, REQUEST_CODE_OWN);
        } else if (id == R.id.pickerBackground) {
            // Called just before the gallery opens; the picked image is then compressed and
            // cropped.
            LockActivity.ignoreNext();
            // The subscription is registered with RxBus.addSubscription rather than held in a
            // field here.
            RxBus.addSubscription(RxImagePicker.create(PickerSource.class).openGallery(this)
                    .subscribe(result -> compressAndCrop(result.getUri()))
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_background_select);
    }

    private void finishWithBackground(WriteBackgroundVo background) {
        setResult(RESULT_OK, new Intent().putExtra(WRITE_BACKGROUND, background));
        onBackPressed();
    }

    private void startCrop(String croppedName, Uri uri) {
        WriteBackgroundCropActivity.start(this, REQUEST_CODE_CROP, croppedName, uri);
    }

    private void compressAndCrop(Uri uri) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // The output file name never changes, so each pick overwrites the previous compressed
        // copy.
        options.outfile = AppStorage.getCacheDir2().getAbsolutePath() + File.separator +  "background.jpg";
        Tiny.getInstance()
                .source(uri)
                .asFile()
                .withOptions(options)
                .compress((success, outfile, t) -> {
                    // On success the compressed file is cropped, and the crop is saved as
                    // background.jpg in the picture directory. On failure an error snackbar is
                    // shown and no result is set.
                    if (success) {
                        selectedName = null; // a picked picture is named CUSTOM
                        startCrop("background.jpg", Uri.fromFile(new File(outfile)));
                    } else {
                        SnackbarUtils.showError(this, "图片处理失败");
                    }
                });
    }
}
