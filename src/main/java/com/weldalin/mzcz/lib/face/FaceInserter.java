/*
 * Turns an emoji entry into text that draws as an image. buildSpannable wraps the entry's text in
 * a SpannableString and covers it with a ScaledImageSpan when createImageSpan can decode the
 * entry's asset into a square bitmap of the font's pixel size. insertFace puts that string at an
 * EditText's cursor. The span class centres the image on the font's ascent–descent band both when
 * measuring and when drawing, so getSize and draw must stay in agreement.
 */
package com.weldalin.mzcz.lib.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

public class FaceInserter {

    /**
     * Inserts at the selection start and then moves the cursor just past the inserted text. The
     * text size is truncated to whole pixels and becomes the image's side. Exceptions from
     * inserting or moving the cursor are swallowed, but one thrown while building the span still
     * propagates.
     */
    public static void insertFace(EditText editText, FaceItem2 face) {
        int index = editText.getSelectionStart();
        int textSize = (int) editText.getTextSize();
        SpannableString ss = buildSpannable(editText.getContext(), face, textSize);
        try {
            editText.getText().insert(index, ss);
            editText.setSelection(index + ss.length());
        } catch (Exception ignored) {
        }
    }

    public static SpannableString buildSpannable(Context context, FaceItem2 face, int textSize) {
        SpannableString ss = new SpannableString(face.text);
        ImageSpan imageSpan = createImageSpan(context, face, textSize);
        if (imageSpan != null) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the image.
            // When no image could be built, the text is returned without a span.
            ss.setSpan(imageSpan, 0, face.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 构建表情 ImageSpan，图片缩放为 textSize 大小.
     *
     * @param textSize 为 textView 的 textSize, 已保证图片和字体的大小相同
     */
    @Nullable
    public static ImageSpan createImageSpan(Context context, FaceItem2 face, int textSize) {
        // try-with-resources closes the stream on every path. A missing asset ends in the
        // IOException branch, and the method then returns null, as it does when decoding yields no
        // bitmap.
        try (InputStream is = context.getAssets().open(face.path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                // Both sides are set to textSize, so a 42 px font gives a 42×42 bitmap whatever
                // the asset's aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, textSize, textSize, true);
                return new ScaledImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    // =============================
    // 用以在 TextView 设置 imageSpan 垂直居中
    public static class ScaledImageSpan extends ImageSpan {

        public ScaledImageSpan(Context context, Bitmap b, int verticalAlignment) {
            super(context, b, verticalAlignment);
        }

        /**
         * Ignores the stored vertical alignment and centres the image on the midpoint of the
         * font's ascent–descent band around baseline y. Example: ascent -40, descent 10 and a 42
         * px image give fontHeight 50, centerY = y-15 and transY = y-36, so the image covers y-36
         * to y+6. save/restore keeps the translation out of later drawing.
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int centerY = y + fmPaint.descent - fontHeight / 2;
            int transY = centerY - (b.getBounds().bottom - b.getBounds().top) / 2;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * Rewrites the line metrics so the reserved height is the image's height, centred where
         * draw puts it. With the numbers above, centerY = -15 and halfHeight = 21, so ascent and
         * top become -36, and descent and bottom become 6. An odd height loses one pixel to
         * integer halving. The width is the right edge of the drawable bounds, and it is the only
         * value reported when fm is null.
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable b = getDrawable();
            Rect rect = b.getBounds();
            if (null != fm) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.descent - pfm.ascent;
                int drHeight = rect.bottom - rect.top;
                int centerY = pfm.ascent + fontHeight / 2;
                int halfHeight = drHeight / 2;

                fm.ascent = centerY - halfHeight;
                fm.top = fm.ascent;
                fm.bottom = centerY + halfHeight;
                fm.descent = fm.bottom;
            }
            return rect.right;
        }
    }
}
