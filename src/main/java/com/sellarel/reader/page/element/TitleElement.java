/*
 * Draws the chapter title bold and centred, wrapped to the element width, from the element's
 * top-left corner. The shared TextPaint is configured, then copied into a new TextPaint for
 * StaticLayout; the shared paint keeps the bold typeface afterwards.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.sellarel.reader.page.PageComposer;

public class TitleElement extends PageElement {
    public TitleElement(PageComposer composer) {
        super(composer);
    }

    @Override
    public void draw2(Canvas canvas) {
        Paint paint = getComposer().getTextPaint();
        paint.setTextSize(getStyle().titleSize);
        paint.setColor(getStyle().titleColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.save();
        canvas.translate(getLeft(), getTop());
        StaticLayout layout = new StaticLayout(getData().getTitle(), new TextPaint(paint), getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, true);
        layout.draw(canvas);
        canvas.restore();
    }
}
