/*
 * Embeds the composer's footer View in a page. setMaxSize must come first: setData lets the footer
 * listener bind the view to the chapter, measures it at exactly the max width and at most the max
 * height, stores the measured size as the max size and lays the view out. setSize ignores its
 * arguments and uses that size, and draw2 draws the view translated to the element's bounds.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;
import android.view.View;

import com.sellarel.reader.bean.ChapterInfo;
import com.sellarel.reader.page.PageComposer;

public class CustomViewElement extends PageElement {
    public CustomViewElement(PageComposer composer) {
        super(composer);
    }

    @Override
    public void setData(ChapterInfo data) {
        super.setData(data);
        View view = getComposer().getFooterView();
        getComposer().getFooterListener().onClickWithChapter(view,data);
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        setMaxSize(
                view.getMeasuredWidth(), view.getMeasuredHeight()
        );
        view.layout(0, 0, maxWidth, maxHeight);

    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(maxWidth, maxHeight);
    }

    @Override
    public void draw2(Canvas canvas) {
        canvas.save();
        canvas.translate(getLeft(), getTop());
        View footerView = getComposer().getFooterView();
        footerView.draw(canvas);
        canvas.restore();
    }
}
