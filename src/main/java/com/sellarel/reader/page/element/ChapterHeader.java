/*
 * Draws a chapter's title and subtitle, centred, on a header page. The title is bold at 24sp,
 * starting 140dp below the element top; the subtitle follows at 16sp directly under the title's
 * wrapped height. Both wrap to the element width with StaticLayout and use the composer's shared
 * TextPaint, whose colour, size and typeface are left as set here.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.sellarel.reader.display.ScreenUtil;
import com.sellarel.reader.page.PageComposer;

public class ChapterHeader extends PageElement {
    private int topPadding = ScreenUtil.dpToPxInt(140f);
    private int titleSize = (int) (ScreenUtil.spToPx(24));
    private int subtitleSize = (int) (ScreenUtil.spToPx(16));

    public ChapterHeader(PageComposer composer) {
        super(composer);
    }

    @Override
    public void draw2(Canvas canvas) {
        TextPaint paint = getComposer().getTextPaint();

        paint.setColor(getStyle().titleColor);
        paint.setTextSize(titleSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.save();
        // The translation makes the layouts draw from the element's left edge below the top
        // padding; save and restore undo it afterwards.
        canvas.translate(getLeft(), getTop() + topPadding);
        StaticLayout layout = new StaticLayout(getData().getTitle(), paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, true);
        layout.draw(canvas);
        // Shifting by the title's wrapped height lets a multi-line title push the subtitle down.
        canvas.translate(0, layout.getHeight());
        paint.setTextSize(subtitleSize);
        paint.setTypeface(Typeface.DEFAULT);
        StaticLayout layout1 = new StaticLayout(getData().getSubtitle(), paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, true);
        layout1.draw(canvas);
        canvas.restore();
    }


}
