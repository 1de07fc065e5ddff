/*
 * Text view that draws its own lines so that each wrapped line spreads across the full measured
 * width, replacing the default text drawing because super.onDraw is never called. onDraw walks the
 * layout's lines, measures each one, and sends lines not ending in a newline to drawJustifiedLine,
 * which draws them character by character with equal extra gaps; other lines are drawn plainly.
 * The baseline and view width are fields shared between the two methods, so drawJustifiedLine
 * relies on onDraw having set them for the current line.
 */
package com.sellarel.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {
    private int viewWidth;
    private int baselineY;

    public JustifyTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();
            viewWidth = getMeasuredWidth();
            String text = (String) getText();
            // The first baseline sits one text size below the top, then moves down one line height
            // per line.
            baselineY = 0;
            baselineY += getTextSize();
            Layout layout = getLayout();
            // Without a layout there are no line bounds, so nothing is drawn.
            if (layout == null) return;
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                String line = text.substring(lineStart, lineEnd);
                // Natural width of the line's characters; the gap between it and viewWidth becomes
                // the extra spacing.
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                if (isJustifiable(line)) drawJustifiedLine(canvas, lineStart, line, width);
                else canvas.drawText(line, 0, baselineY, textPaint);
                baselineY += getLineHeight();
            }
        } catch (Exception e) {
            // Exceptions while drawing are printed, and the remaining lines of this frame are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * The spacing is computed from the whole line's natural width, indent included, while x
     * already starts past the drawn indent.
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0;
        // An indented line has two spaces drawn first, then its first two chars are dropped
        // before spacing the rest.
        if (isIndented(lineStart, line)) {
            String s = "  ";
            canvas.drawText(s, x, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth(s, getPaint());
            line = line.substring(2);
        }
        int chars = line.length();
        // 将剩余宽度分摊为字符间距
        float spacing = (viewWidth - lineWidth) / (chars - 1);
        // Example: with viewWidth 300, lineWidth 280 and 11 chars, spacing is 20 / 10 = 2, so the
        // last char ends near x = 300.
        for (int i = 0; i < chars; i++) {
            String character = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(character, getPaint());
            canvas.drawText(character, x, baselineY, getPaint());
            x += cw + spacing;
        }
    }

    private boolean isIndented(int lineStart, String line) {
        // More than three chars are needed so substring(2) leaves at least two chars.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean isJustifiable(String line) {
        if (line.length() == 0) return false;
        // 换行符结尾不需要
        char lastChar = line.charAt(line.length() - 1);
        return lastChar != '\n';
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
