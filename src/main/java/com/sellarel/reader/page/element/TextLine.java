/*
 * One row of chapter text, kept as a startIndex to endIndex range into the chapter text.
 * PageComposer.splitText sets the range and PageComposer.layoutPage positions the row; draw2 cuts
 * the range out of the simplified or original text, chosen by the style, and draws it left-aligned
 * and vertically centred in its bounds.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.sellarel.reader.page.PageComposer;
import com.sellarel.reader.page.TextDrawUtil;

public class TextLine extends PageElement {
    private String text;
    private boolean firstLine;

    private int startIndex = -1;
    private int endIndex = -1;

    public TextLine(PageComposer composer) {
        super(composer);
    }

    /**
     * The choice follows style.simplified, so both the composer's style and this element's data
     * must be set.
     */
    private String getDisplayText(){
        boolean simplified = getStyle().simplified;
        return simplified ? getData().getSimplifiedContent():getData().getContent();
    }

    @Override
    public void draw2(Canvas canvas) {
        Paint paint = getComposer().getTextPaint();
        paint.setTextSize(getStyle().textSize);
        paint.setColor(getStyle().textColor);
        paint.setTypeface(Typeface.DEFAULT);
        // The range is cut again at each draw, from whichever text the style selects at that
        // moment.
        String line = getDisplayText().substring(startIndex,endIndex);
        TextDrawUtil.drawTextLeft(canvas,paint,getBounds(), line);
    }

    /**
     * startIndex must be set first: at its default of -1, substring throws
     * StringIndexOutOfBoundsException.
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
        text = getDisplayText().substring(getStartIndex(), getEndIndex());
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setFirstLine(boolean firstLine) {
        this.firstLine = firstLine;
    }

    /**
     * Spacing counts above every line except a page's first: height 48 with spacing 20 gives 48
     * for the first line and 68 for the rest.
     */
    @Override
    public int getLayoutHeight() {
        return super.getHeight() + (firstLine ? 0 : getStyle().lineSpacing);
    }
}
