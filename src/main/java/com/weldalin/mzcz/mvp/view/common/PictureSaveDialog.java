/*
 * Dialog fragment with save and cancel buttons for one picture, given as an http URL or a local
 * path. Save first checks storage and shows a loading indicator. An http source is then downloaded
 * through Sketch, and the file in its disk cache is used; any other source is used as a file
 * directly, and both routes end in saveToFile. That method runs on a background task, writes a
 * timestamp-named file into the app picture directory and registers it with the media store. The
 * task's stop callback calls onClosed, which hides the indicator and dismisses.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.ImageMediaStoreUtils;
import com.weldalin.mzcz.utils.UrlExtensionUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.io.File;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DownloadListener;
import me.panpf.sketch.request.DownloadResult;
import me.panpf.sketch.request.ErrorCause;

import org.joda.time.DateTime;

/**
 * 保存图片到本地，图片足够大且带有名称时附加水印
 */
public class PictureSaveDialog extends BaseDialog implements View.OnClickListener {
    private static final String EXTRA_PICTURE_URL = "EXTRA_PICTURE_URL";
    /**
     * Argument key for the optional watermark name; a null value means the picture is only copied.
     */
    private static final String EXTRA_PICTURE_NAME = "p_n";

    private String pictureUrl;
    private String pictureName;

    /**
     * Requires pictureUrl to be non-null, which holds only when the newInstance arguments were
     * read in onCreate. The loading indicator shown here is hidden by onClosed on each outcome.
     */
    private void savePicture() {
        showLoadingDialog();
        // Any value beginning with http, including https, is downloaded; anything else, such as
        // /sdcard/a.png, goes straight to saveToFile as a path.
        if (pictureUrl.startsWith("http")) {
            Sketch.with(getContext())
                    .download(
                            pictureUrl,
                            new DownloadListener() {
                                @Override
                                public void onError(@NonNull ErrorCause cause) {
                                    ToastUtils.show(getContext(), cause.toString());
                                    // A failed or cancelled download closes the dialog here,
                                    // because saveToFile, whose callback would close it, is never
                                    // reached.
                                    onClosed();
                                }

                                @Override
                                public void onCanceled(@NonNull CancelCause cause) {
                                    ToastUtils.showLong(getContext(), cause.toString());
                                    onClosed();
                                }

                                @Override
                                public void onCompleted(@NonNull DownloadResult result) {
                                    try {
                                        // The file comes from Sketch's disk cache entry. Any
                                        // exception in this block, such as a missing entry, is
                                        // reported as a save failure and closes the dialog.
                                        me.panpf.sketch.cache.DiskCache.Entry info = result.getDiskCacheEntry();
                                        File src = info.getFile();
                                        saveToFile(src);
                                    } catch (Exception e) {
                                        ToastUtils.show(getContext(), "保存失败");
                                        onClosed();
                                    }
                                }

                                @Override
                                public void onStarted() {
                                }
                            })
                    .commit();
        } else {
            saveToFile(new File(pictureUrl));
        }
    }

    /**
     * Source and optional name are stored in the fragment arguments so they survive recreation;
     * onCreate reads them back.
     */
    public static PictureSaveDialog newInstance(String pictureUrl, @Nullable String pictureName) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PICTURE_URL, pictureUrl);
        args.putString(EXTRA_PICTURE_NAME, pictureName);
        PictureSaveDialog fragment = new PictureSaveDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static PictureSaveDialog newInstance(String pictureUrl) {
        return newInstance(pictureUrl, null);
    }

    /**
     * Common close path for a save: hides the loading indicator shown in savePicture and dismisses
     * the dialog.
     */
    public synchronized void onClosed() {
        hideLoadingDialog();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel: {
                dismiss();
                break;
            }
            case R.id.save: {
                Context context = BaseApp.getInstance();
                // When storage is unavailable, the save stops before any loading indicator
                // appears, so the dialog stays open.
                if (!AppStorage.ensureStorage(context)) {
                    ToastUtils.show(context, getString(R.string.storage_unavailable));
                    return;
                }

                savePicture();
                break;
            }
        }
    }

    @Override
    protected void onContextReady(Context context) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.pictureUrl = args.getString(EXTRA_PICTURE_URL);
            this.pictureName = args.getString(EXTRA_PICTURE_NAME);
        }
    }

    @Override
    public void onViewReady(Context context, View view) {
        // Both buttons route to onClick. The layout must contain save and cancel, or these calls
        // fail on a null view.
        View save = view.findViewById(R.id.save);
        save.setOnClickListener(this);
        View cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    private void saveToFile(File file) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The extension is taken from the original URL or path, not from the cache file.
                // It sets both the output name and the GIF check.
                String ext = UrlExtensionUtils.getUrlFileExtension(pictureUrl);
                // Sources without a recognizable extension are saved as .jpg.
                if (ext == null) ext = "jpg";
                // The name is the current time to the second plus the extension, so two saves
                // within the same second target the same file name.
                File desFile = new File(AppStorage.getPictureDir(), DateUtils2.formatDateTime(new DateTime(), "yyyy_MM_dd_HH_mm_ss") + "." + ext);
                // A GIF is copied unchanged, since drawing it to a bitmap would keep only one
                // frame. With no name there is nothing to draw as a watermark.
                if ("gif".equals(ext) || pictureName == null) {
                    if (!FileUtils.copyFile(file, desFile)) {
                        throw error("图片保存失败");
                    }
                } else {
                    BitmapFactory.Options options = null;
                    try {
                        options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // A bounds-only decode reads the width and height without allocating
                        // pixels, so the size check is cheap.
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        // Both sides must exceed the limits. 800x600 gets a watermark, while
                        // 400x1000 and 1000x300 are copied as they are.
                        if (options.outWidth > 400 && options.outHeight > 300) {
                            ScrollView svWatermark = (ScrollView) LayoutInflater.from(getContext()).inflate(R.layout.layout_picture_watermark, null);
                            ImageView ivPicture = svWatermark.findViewById(R.id.picture);
                            ivPicture.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            TextView tvName = svWatermark.findViewById(R.id.name);
                            tvName.setText(pictureName);
                            // UNSPECIFIED in both directions lets the watermark layout take its
                            // natural size, which follows the full-resolution picture and the name
                            // text.
                            svWatermark.measure(View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            //计算出控件的高与宽
                            int width = svWatermark.getMeasuredWidth();
                            int height = svWatermark.getMeasuredHeight();
                            // A zero measured size skips drawing and falls through to the plain
                            // copy below.
                            if (width > 0 && height > 0) {
                                svWatermark.layout(0, 0, width, height);
                                // The bitmap height is the sum of the scroll view's children,
                                // which is the full content height rather than the scroll view's
                                // own.
                                int sumHeight = 0;
                                for (int i = 0; i < svWatermark.getChildCount(); i++) {
                                    View v = svWatermark.getChildAt(i);
                                    sumHeight += v.getMeasuredHeight();
                                }
                                // RGB_565 stores two bytes per pixel with no alpha, half the
                                // memory of ARGB_8888 for a large rendered image.
                                Bitmap bitmap = Bitmap.createBitmap(width, sumHeight, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                svWatermark.draw(canvas);
                                System.gc();

                                // On success the file is registered and the method returns here,
                                // skipping the copy below. A failed save falls through to copying
                                // the original.
                                if (BitmapUtils.save(bitmap, desFile)) {
                                    ImageMediaStoreUtils.insertImageToMediaStore(getContext(), desFile, desFile.getName(), "");
                                    return VoidResult.INSTANCE;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    // This copy covers small images, zero measurements, a failed encode and any
                    // exception during drawing, which the empty catch above swallows.
                    if (!FileUtils.copyFile(file, desFile)) {
                        throw error("图片保存失败");
                    }
                }

                // Registers the copied file. The watermark path registers its own file before it
                // returns, so this line is not reached twice.
                ImageMediaStoreUtils.insertImageToMediaStore(getContext(), desFile, desFile.getName(), "");
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                ToastUtils.show(getContext(), "图片保存成功");
            }

            @Override
            public void fail(Throwable t) {
                // Shows the exception message, such as the text passed to error() when a copy
                // fails.
                ToastUtils.show(getContext(), t.getMessage());
            }

            @Override
            public void stop() {
                // Closing from the stop callback hides the loading indicator after the task ends.
                onClosed();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_picture_preview_more;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
}
