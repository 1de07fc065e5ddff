/*
 * Shows a book cover full screen with zoom, and offers to save it to the gallery or replace it.
 * Saving downloads the cover through Sketch, then copies the cached file into the public pictures
 * folder on a background task and registers it with the media store. Replacing picks an image from
 * the gallery, crops it in ImageCropActivity, compresses it with Tiny and hands it to the
 * presenter for upload. The URL that comes back in uploadCover is returned to the caller under the
 * same extra key that carried the cover path in. The loading dialog is shown when the download
 * starts and hidden by the save task's stop callback or by the download's error or cancel
 * handlers.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.backup.filebackup.CoverUploadContract;
import com.weldalin.mzcz.backup.filebackup.CoverUploadPresenterImpl;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.ImageMediaStoreUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.zxy.tiny.Tiny;

import java.io.File;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.DownloadListener;
import me.panpf.sketch.request.DownloadRequest;
import me.panpf.sketch.request.DownloadResult;

import org.joda.time.DateTime;

/**
 * 显示图片
 */
public class BookCoverActivity extends BaseActivity<CoverUploadContract.CoverUploadView, CoverUploadContract.CoverUploadPresenter, Object>
        implements CoverUploadContract.CoverUploadView, BookCoverListener, View.OnClickListener {
    /**
     * Used both ways: the caller passes the cover path in under this key, and the uploaded URL
     * comes back under it.
     */
    public static final String RESULT_BOOK_COVER = "book_cover";
    private static final int REQUEST_CODE_CROP = 10;

    private String coverPath;
    /**
     * Kept so that onDestroy can cancel a download that is still running.
     */
    private DownloadRequest sketchRequest;

    public static void start(FDActivity activity, int requestCode, String coverPath) {
        Intent intent = new Intent(activity, BookCoverActivity.class);
        intent.putExtra(RESULT_BOOK_COVER, coverPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected CoverUploadContract.CoverUploadPresenter initPresenter() {
        return new CoverUploadPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        coverPath = getIntent().getStringExtra(RESULT_BOOK_COVER);
        setContentView(R.layout.activity_book_cover, Color.BLACK);
    }

    @Override
    protected void initViews() {
        // title
        TitleBar titleBar = findViewById(R.id.titleBar);
        // The right-hand icon opens the menu dialog; its save and change choices are handled by
        // saveImage and changeCover.
        View more = titleBar.setRightIcon(R.drawable.selector_more_white);
        more.setOnClickListener(this);

        // picture
        SketchImageView picture = findViewById(R.id.picture);
        picture.setZoomEnabled(true);
        picture.displayImage(coverPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CROP:
                    // The crop screen returns the cropped file's path under IMAGE_PATH; an empty
                    // or missing path skips compression and upload.
                    String imagePath = data.getStringExtra("IMAGE_PATH");
                    if (!TextUtils.isEmpty(imagePath)) {
                        compressCover(imagePath);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRight:
                BookCoverDialogFragment.newInstance().show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * 保存图片
     */
    @Override
    public void saveImage() {
        final BookCoverActivity activity = this;
        // Downloads the cover, or takes it from Sketch's cache, so that a local file exists to
        // copy from.
        sketchRequest = Sketch.with(activity)
                .download(coverPath, new DownloadListener() {
                    @Override
                    public void onStarted() {
                        activity.showLoadingDialog();
                    }

                    @Override
                    public void onError(@NonNull ErrorCause errorCause) {
                        ToastUtils.show(getApplication(), errorCause.toString());
                        BookCoverActivity.this.hideLoadingDialog();
                    }

                    @Override
                    public void onCanceled(@NonNull CancelCause cancelCause) {
                        ToastUtils.show(getApplication(), cancelCause.toString());
                        BookCoverActivity.this.hideLoadingDialog();
                    }

                    @Override
                    public void onCompleted(@NonNull DownloadResult result) {
                        // The saved copy is made from the disk cache file of the download, not
                        // from coverPath directly.
                        me.panpf.sketch.cache.DiskCache.Entry imageInfo = result.getDiskCacheEntry();
                        saveToGallery(imageInfo == null ? null : imageInfo.getFile());
                    }
                })
                .commit();
    }

    @Override
    public void changeCover() {
        LockActivity.ignoreNext();
        RxImagePicker.create(PickerSource.class).openGallery(this)
                .subscribe(new BackgroundTask.TaskCallback<Result>() {
                    @Override
                    public void success(Result result) {
                        // The 4f makes this float division, so the crop ratio is 0.75 (width to
                        // height 3:4); 3 / 4 in integers would give 0.
                        ImageCropActivity.start(BookCoverActivity.this, REQUEST_CODE_CROP, result.getUri(), 3 / 4f);
                    }

                    @Override
                    public void fail(Throwable e) {
                        SnackbarUtils.showError(BookCoverActivity.this, e.getMessage());
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a download that is still pending, so its listener no longer shows toasts or
        // touches the loading dialog after the activity is gone.
        if (sketchRequest != null && !sketchRequest.isCanceled()) {
            sketchRequest.cancel(CancelCause.ON_DETACHED_FROM_WINDOW);
        }
    }


    private void compressCover(String path) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // The output goes to a fixed cover.jpg in the cache folder, so each new cover overwrites
        // the last one.
        options.outfile = AppStorage.getCacheDir2().getAbsolutePath() + File.separator + "cover.jpg";
        Tiny.getInstance().source(path).asFile().withOptions(options).compress((isSuccess, outfile, t) -> {
            if (isSuccess) {
                // upload
                this.presenter.uploadCover(new File(outfile));
            } else {
                SnackbarUtils.showError(this, "图片处理失败");
            }
        });
    }

    @Override
    public void uploadCover(String url, String errMsg) {
        // Stops here when showError reports an error for errMsg; otherwise the URL is put into the
        // original intent and returned as RESULT_OK.
        if (showError(errMsg)) return;
        setResult(Activity.RESULT_OK, getIntent().putExtra(RESULT_BOOK_COVER, url));
        onBackPressed();
    }

    private void saveToGallery(File imageFile) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // 获取图片格式作为扩展名
                String ext = FileUtils.getImageFormat(imageFile);

                DateTime now = DateTime.now();

                // 真正要保存到的路径
                File saveFile = new File(AppStorage.getPublicPictureDir(), DateUtils2.formatDateTime(now, "yyyy_MM_dd_HH_mm_ss") + "." + ext);
                if (!FileUtils.copyFile(imageFile, saveFile)) {
                    // A failed copy is thrown as an error, so the fail callback shows the message
                    // and the file is never added to the media store.
                    throw error("图片保存失败");
                }
                // 保存文件到图库
                ImageMediaStoreUtils.insertImageToMediaStore(getApplication(), saveFile, saveFile.getName(), "");
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                showSuccess("图片保存成功");
            }

            @Override
            public void fail(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void stop() {
                hideLoadingDialog();
            }
        });
    }
}
