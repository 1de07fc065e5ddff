/*
 * Shows a title, an optional time and an HTML body passed as extras. The body is parsed with
 * Html.fromHtml and links are made tappable. Each inline image gets a placeholder drawable at
 * once. Glide fills it later, shrinking the image to the TextView's width, and the text is then
 * set again so the new size takes effect.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;

/**
 * Desc 富文本界面（标题+时间+详情）
 */
public class RichContentActivity extends BaseActivity {
    /**
     * Extra keys written by start() and read in onCreate; each may be missing or empty.
     */
    private static final String TITLE_EXTRA = "TITLE";
    private static final String TIME_EXTRA = "TIME";
    private static final String CONTENT_EXTRA = "CONTENT";

    private TextView headView;
    private TextView timeView;
    private TextView contentView;

    public static void start(Context context, String title, String time, String content) {
        Intent intent = new Intent(context, RichContentActivity.class)
                .putExtra(TITLE_EXTRA, title)
                .putExtra(TIME_EXTRA, time)
                .putExtra(CONTENT_EXTRA, content)
                ;
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        headView = (TextView) findViewById(R.id.head);
        timeView = (TextView) findViewById(R.id.time);
        contentView = (TextView) findViewById(R.id.content);
        // Selectable text, together with the link movement method set in onCreate, lets readers
        // copy the content and tap links.
        contentView.setTextIsSelectable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_content);
        String title = getIntent().getStringExtra(TITLE_EXTRA);
        String time = getIntent().getStringExtra(TIME_EXTRA);
        String content = getIntent().getStringExtra(CONTENT_EXTRA);
        // A missing or empty title falls back to a fixed placeholder; an empty time hides its view
        // instead of leaving a blank line.
        headView.setText(TextUtils.isEmpty(title) ? "标题" : title);
        if (TextUtils.isEmpty(time)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(time);
        }
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        HtmlImageGetter imageGetter = new HtmlImageGetter(this, contentView);
        // post runs the parsing later from the view's message queue, after onCreate, so the
        // content view is normally laid out before image callbacks read its width. From API 24 the
        // compact mode is used; older versions use the form without flags.
        contentView.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT, imageGetter, null));
            } else {
                contentView.setText(Html.fromHtml(content, imageGetter, null));
            }
        });
    }

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return null;
    }

    /**
     * 异步加载HTML中的图片，并按TextView宽度缩放
     */
    private static class HtmlImageGetter implements Html.ImageGetter {
        private Context context;
        private TextView textView;

        HtmlImageGetter(Context context, TextView textView) {
            this.context = context;
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // The placeholder is returned at once with empty bounds and no bitmap, so its image
            // span takes no space until Glide delivers a bitmap into it.
            ScaledBitmapDrawable placeholder = new ScaledBitmapDrawable();
            Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // 图片宽于TextView时按比例缩小
                    float textViewWidth = textView.getWidth();
                    // Example: a 2000x1500 image in a TextView 1000 pixels wide gives ratio 0.5
                    // and bounds of 1000x750; an image 600 pixels wide keeps its own size.
                    if (resource.getWidth() > textViewWidth) {
                        float destResWidth, destResHeight;
                        float ratio = textViewWidth / resource.getWidth();
                        destResWidth = resource.getWidth() * ratio;
                        destResHeight = resource.getHeight() * ratio;
                        int nWidth = (int) destResWidth;
                        int nHeight = (int) destResHeight;
                        placeholder.setBounds(0, 0, nWidth, nHeight);
                        Bitmap resized = scaleBitmap(resource, nWidth, nHeight);
                        placeholder.setBitmap(resized);
                    } else {
                        placeholder.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                        placeholder.setBitmap(resource);
                    }
                    // 刷新
                    textView.invalidate();
                    textView.setText(textView.getText());
                }
            });
            return placeholder;
        }

        /**
         * Builds a scaled copy using separate x and y factors; the final true turns on filtering
         * for smoother downscaling.
         */
        Bitmap scaleBitmap(Bitmap src, float destWidth, float destHeight) {
            Matrix m = new Matrix();
            m.postScale(destWidth / src.getWidth(), destHeight / src.getHeight());
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        }

        /**
         * A drawable that draws a bitmap supplied later; it draws nothing until setBitmap is
         * called.
         */
        private class ScaledBitmapDrawable extends BitmapDrawable {
            private Bitmap bitmap;

            public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
            }

            @Override
            public void draw(Canvas canvas) {
                // 图片水平居中
                if (bitmap != null) {
                    // halfWidth holds the whole spare width inside the bounds and is halved at the
                    // draw call: bounds 1000 wide and a bitmap 800 wide give a left offset of 100.
                    int halfWidth = getBounds().width() - bitmap.getWidth();
                    canvas.drawBitmap(bitmap, halfWidth / 2, 0, getPaint());
                }
            }
        }
    }
}
