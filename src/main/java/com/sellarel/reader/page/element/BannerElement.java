/*
 * Fixed-height banner placed above the footer slot on annotated chapters: setData sets its height
 * to 500, and setSize passes -1 for height so setBounds keeps that value. draw2 fills its bounds
 * with a fixed colour and centres a fixed label in them.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.sellarel.reader.bean.ChapterInfo;
import com.sellarel.reader.page.PageComposer;
import com.sellarel.reader.page.TextDrawUtil;

public class BannerElement extends PageElement {
    public BannerElement(PageComposer composer) {
        super(composer);
    }

    @Override
    public void setData(ChapterInfo data) {
        super.setData(data);
        height = 500;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, -1);
    }

    @Override
    public void draw2(Canvas canvas) {
        Paint paint = getComposer().getPaint();
        paint.setTextSize(getStyle().titleSize);
        paint.setColor(0xFF00FFFF);
        canvas.drawRect(getBounds(),paint);
        paint.setColor(getStyle().titleColor);
        TextDrawUtil.drawTextCenter(canvas,paint,getBounds(),"我是訂閲");
    }
}
