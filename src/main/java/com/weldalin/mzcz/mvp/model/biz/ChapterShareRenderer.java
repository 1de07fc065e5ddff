/*
 * Renders a chapter for sharing as one bitmap by inflating a layout, filling it with user, book
 * and chapter details, and drawing it off-screen. Callers set the fields with setUserInfo,
 * setBookName and setChapterInfo before calling render, which reads them only then. render may
 * block while the avatar loads. It measures the view at screen width and draws the full content
 * height into a bitmap that is scaled down for wide screens and shrunk further if memory runs out.
 */
package com.weldalin.mzcz.mvp.model.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.lib.glide.AppRequestOptions;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.concurrent.Future;

public class ChapterShareRenderer {
    private Context context;

    private String nickname;
    private String avatarUrl;
    private String mzCode;

    private String bookName;
    private String chapterTitle;
    private String content;
    private int wordCount;

    public ChapterShareRenderer(Context context) {
        this.context = context;
    }

    public void setUserInfo(String nickname, String avatarUrl, String mzCode) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.mzCode = mzCode;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterInfo(String title, String content, int wordCount) {
        this.chapterTitle = title;
        this.content = content;
        this.wordCount = wordCount;
    }

    @SuppressLint("InflateParams")
    public Bitmap render() throws Exception {
        // A null parent means no layout params come from a container; the view is sized only by
        // the explicit measure call below.
        ScrollView view = (ScrollView) LayoutInflater.from(context).inflate(R.layout.layout_share_chapter, null);

        ((TextView)(view.findViewById(R.id.nickname))).setText(nickname);

        // Without an avatar (Glide fails a null model), the avatar view stays empty.
        if (StringUtils3.isNotEmpty(avatarUrl)) {
            int avatarSize = DisplayUtils.dpToPx(18.f);
            // get() blocks until the avatar is loaded at 18dp square, and a failed load throws out
            // of render.
            Future<Bitmap> future = Glide.with(context)
                    .asBitmap()
                    .load(avatarUrl)
                    .apply(new AppRequestOptions().autoClone())
                    .submit(avatarSize, avatarSize);
            ((ImageView) (view.findViewById(R.id.avatar))).setImageBitmap(future.get());
        }

        // When the code is empty the mz view keeps its layout default text.
        if (StringUtils3.isNotEmpty(mzCode)) {
            ((TextView) (view.findViewById(R.id.mz))).setText(context.getString(R.string.mz, mzCode));
        }

        ((TextView)(view.findViewById(R.id.title))).setText(chapterTitle);
        ((TextView)(view.findViewById(R.id.book))).setText(context.getString(R.string.book_name, bookName));
        ((TextView)(view.findViewById(R.id.words))).setText(context.getString(R.string.chapter_read_time, wordCount, (int) Math.ceil(wordCount / 400.f)));

        ((TextView)(view.findViewById(R.id.content))).setText(content);

        // Width and height are fixed to the screen, which makes the rendered image exactly
        // screen-wide.
        view.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.screenHeight, View.MeasureSpec.EXACTLY));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        if (width > 0 && height > 0) {
            view.layout(0, 0, width, height);

            // Summing the children's measured heights gives the full content height, which can
            // exceed the screen height the ScrollView itself was measured at.
            height = 0;
            for (int i = 0; i < view.getChildCount(); ++i) {
                height += view.getChildAt(i).getMeasuredHeight();
            }

            // 宽度过大时缩小一半
            int divisor = width > 1080 ? 2 : 1;

            ScaledBitmap scaledBitmap = createScaledBitmap(width / divisor, height / divisor, 1.f / divisor);

            Canvas canvas = new Canvas(scaledBitmap.bitmap);
            canvas.scale(scaledBitmap.scale, scaledBitmap.scale);
            view.draw(canvas);
            System.gc();

            return scaledBitmap.bitmap;
        }

        // Returns null when measuring yields zero width or height.
        return null;
    }

    /**
     * RGB_565 uses two bytes per pixel with no alpha. Each OutOfMemoryError halves both sides and
     * the scale, e.g. 720x4000 at 0.5 retries as 360x2000 at 0.25.
     */
    private static ScaledBitmap createScaledBitmap(int width, int height, float scale) {
        try {
            return new ScaledBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565), scale);
        } catch (OutOfMemoryError e) {
            return createScaledBitmap(width / 2, height / 2, scale / 2.f);
        }
    }

    /**
     * Pairs the bitmap with the canvas scale that maps view pixels onto it.
     */
    public static class ScaledBitmap {
        public Bitmap bitmap;
        public float scale;

        ScaledBitmap(Bitmap bitmap, float scale) {
            this.bitmap = bitmap;
            this.scale = scale;
        }
    }
}
