/*
 * Lets the user frame a chosen image in a crop viewport shaped like the screen, adjust its
 * transparency and blur, and save the result as a file. The caller passes the output file name and
 * the source URI through start, and onCreate reads them and loads the image into the CropView with
 * caching turned off. The viewport callback then resizes the controls to match the viewport.
 * Tapping OK crops on an IO thread into the picture directory and returns the absolute path under
 * IMAGE_PATH, or RESULT_CANCELED on failure. The crop subscription is kept in a field so onDestroy
 * can dispose of it.
 */
package com.weldalin.mzcz.mvp.view.write.book.background;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.lyft.android.scissors2.CropView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.lib.glide.GlideHelper;
import com.weldalin.mzcz.backup.filebackup.WriteCalendarContract;
import com.weldalin.mzcz.backup.filebackup.WriteCalendarPresenterImpl;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import skin.support.content.res.SkinCompatResources;

import java.io.File;

import skin.support.annotation.Skinable;

@Skinable
public class WriteBackgroundCropActivity extends BaseActivity<WriteCalendarContract.WriteCalendarView, WriteCalendarContract.WriteCalendarPresenter, Object> implements WriteCalendarContract.WriteCalendarView, View.OnClickListener, CropView.OnViewportChangeListener {
    /**
     * Held so onDestroy can cancel a crop that is still running and stop its callbacks from
     * finishing an activity that is already gone.
     */
    private Disposable cropDisposable;
    private static final String IMAGE_URI = "IMAGE_URI";
    private static final String IMAGE_CROPPED_NAME = "IMAGE_CROPPED_NAME";
    public static final String IMAGE_PATH = "IMAGE_PATH";

    /**
     * File name for the cropped output inside the picture directory, read from the launch intent
     * in onCreate.
     */
    private String croppedName;
    private CropView cropView;
    private SeekBar alphaSeekBar;
    private SeekBar blurSeekBar;
    private TextView alphaProgressText;
    private TextView blurProgressText;
    private TextView okButton;

    /**
     * Launches for a result; the returned intent carries IMAGE_PATH only when resultCode is
     * RESULT_OK.
     */
    public static void start(Activity activity, int request, String croppedName, Uri uri) {
        Intent intent = new Intent(activity, WriteBackgroundCropActivity.class);
        intent.putExtra(IMAGE_CROPPED_NAME, croppedName);
        intent.putExtra(IMAGE_URI, uri);
        activity.startActivityForResult(intent, request);
    }
    
    @Override
    protected WriteCalendarContract.WriteCalendarPresenter initPresenter() {
        return new WriteCalendarPresenterImpl();
    }

    @Override
    protected void initViews() {
        cropView = findViewById(R.id.cropView);
        cropView.setCropBackgroundColor(0xFFFFFFFF);
        // The viewport takes the screen's aspect ratio, so 1080 by 1920 gives 0.5625 and the crop
        // fits a full-screen background.
        final float ratio = (float) DisplayUtils.screenWidth / DisplayUtils.screenHeight;
        cropView.setViewportRatio(ratio);
        alphaSeekBar = findViewById(R.id.alpha);
        blurSeekBar = findViewById(R.id.blur);
        alphaProgressText = findViewById(R.id.alphaProgress);
        blurProgressText = findViewById(R.id.blurProgress);
        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This runs only when the drag ends, not at each step. The bar measures
                // transparency, so the alpha is its complement: progress 30 shows 30 and sets
                // alpha 70.
                alphaProgressText.setText(String.valueOf(seekBar.getProgress()));
                cropView.setBitmapAlpha(100 - seekBar.getProgress());
            }
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blur is applied once the drag ends, using the raw progress value as its
                // strength.
                blurProgressText.setText(String.valueOf(seekBar.getProgress()));
                cropView.setBlur(seekBar.getProgress());
            }
        });
    }

    @Override
    public void initStatusBar() {
        // Night mode colours the status bar with the skin's bg colour and light icons, while day
        // mode keeps the base style.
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
    public void onClick(View v) {
        // Ignores rapid repeat taps so that one crop is not started twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        final File file = new File(AppStorage.getPictureDir(), croppedName);
        // fromFuture blocks while it waits on the future, so it is subscribed on the IO scheduler.
        // Results come back on the main thread, where setResult runs and the screen closes.
        cropDisposable = Observable.fromFuture(cropView.extensions().crop().into(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, file.getAbsolutePath()));
                    onBackPressed();
                }, throwable -> {
                    // The crop failed, so the caller receives no image path.
                    setResult(RESULT_CANCELED);
                    onBackPressed();
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a source URI there is nothing to crop, so the activity closes before it inflates
        // its layout.
        final Uri uri = getIntent().getParcelableExtra(IMAGE_URI);
        croppedName = getIntent().getStringExtra(IMAGE_CROPPED_NAME);
        if (uri == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_write_background);
        cropView.setOnViewportChange(this);
        // Memory and disk caches are skipped so that a path which gets reused, such as the fixed
        // compressed copy from the select screen, is decoded fresh instead of coming from a stale
        // cache entry.
        cropView.extensions()
                .using((model, view) -> GlideHelper.getRequestManager(view.getContext())
                        .load(model)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(view)
                )
                .load(uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops the pending crop result, so setResult and onBackPressed never run after
        // destruction.
        if (cropDisposable != null && !cropDisposable.isDisposed()) {
            cropDisposable.dispose();
        }
    }

    /**
     * Called with the viewport's pixel size. Both slider rows and the OK button are set one pixel
     * wider than the viewport so they line up under it, and the slider rows are made visible only
     * once their width is known.
     */
    @Override
    public void onViewportSize(int width, int height) {
        {
            LinearLayout parent = (LinearLayout) alphaSeekBar.getParent();
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.width = width + 1;
            parent.requestLayout();
            parent.setVisibility(View.VISIBLE);
        }
        {
            LinearLayout parent = (LinearLayout) blurSeekBar.getParent();
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.width = width + 1;
            parent.requestLayout();
            parent.setVisibility(View.VISIBLE);
        }
        {
            ViewGroup.LayoutParams params = okButton.getLayoutParams();
            params.width = width + 1;
            okButton.requestLayout();
        }
    }
}
