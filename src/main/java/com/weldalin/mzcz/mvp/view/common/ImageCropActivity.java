/*
 * Lets the user crop an image, given by URI, inside a frame of a fixed ratio, and returns the path
 * of the cropped JPEG. Callers start it for a result through start(). Glide loads the image into
 * the crop view. The OK tap writes the crop to a new cache file off the main thread, then returns
 * RESULT_OK with IMAGE_PATH, or RESULT_CANCELED if writing fails.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lyft.android.scissors2.CropView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.lib.glide.GlideHelper;
import com.weldalin.mzcz.presenter.social.ProfileContract;
import com.weldalin.mzcz.presenter.social.ProfileController;
import com.weldalin.mzcz.utils.ViewUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Desc 图片剪裁界面
 */
public class ImageCropActivity extends BaseActivity<ProfileContract.ProfileView, ProfileContract.ProfilePresenter, Object>
        implements ProfileContract.ProfileView, View.OnClickListener {

    /** Result string extra. */
    public static final String IMAGE_PATH = "IMAGE_PATH";

    /**
     * Private extra keys, written by start() and read in onCreate.
     */
    private static final String IMAGE_URI_EXTRA = "IMAGE_URI";

    private static final String RATIO_EXTRA = "RATIO";

    private CropView cropView;
    private float ratio;
    private Disposable cropDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查参数
        Uri imageUri = getIntent().getParcelableExtra(IMAGE_URI_EXTRA);
        // Without an image URI there is nothing to crop, so the activity closes before setting a
        // layout.
        if (imageUri == null) {
            finish();
            return;
        }
        // Read before setContentView, so the field holds the caller's ratio when initViews passes
        // it to the crop view; it defaults to 1 when the extra is missing.
        ratio = getIntent().getFloatExtra(RATIO_EXTRA, 1f);
        setContentView(R.layout.activity_image_crop);

        // Registers Glide as the crop view's image loader, then loads the URI through it.
        cropView.extensions().using((obj, imageView) ->
                GlideHelper.getRequestManager(imageView.getContext())
                        .load(obj)
                        .into(imageView)
        )
        .load(imageUri);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        cropView = (CropView) findViewById(R.id.cropView);
        cropView.setViewportRatio(ratio);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.back) {
            onBackPressed();
        } else {
            // 裁剪
            File outputFile = new File(AppStorage.getCacheDir2(), System.currentTimeMillis() + "_cropped.jpg");
            // fromFuture waits for the crop write on an io thread, and the result comes back on
            // the main thread.
            cropDisposable = Observable.fromFuture(cropView.extensions().crop().into(outputFile))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        // 返回保存的文件路径
                        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, outputFile.getAbsolutePath()));
                        onBackPressed();
                    }, throwable -> {
                        // The crop failed, so the caller receives no image path.
                        setResult(RESULT_CANCELED);
                        onBackPressed();
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending crop callback from setting a result after the activity is
        // destroyed.
        if (cropDisposable != null && !cropDisposable.isDisposed()) {
            cropDisposable.dispose();
        }
    }

    @Override
    protected ProfileContract.ProfilePresenter initPresenter() {
        return new ProfileController();
    }

    /**
     * ratio becomes the crop view's viewport ratio; the image URI is required or the screen closes
     * at once.
     */
    public static void start(Activity context, int requestCode, Uri imageUri, float ratio) {
        Intent intent = new Intent(context, ImageCropActivity.class)
                .putExtra(IMAGE_URI_EXTRA, imageUri)
                .putExtra(RATIO_EXTRA, ratio);
        context.startActivityForResult(intent, requestCode);
    }
}
