/*
 * Reserves space at the top of each text page, under which the title or text starts; draws
 * nothing.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;

import com.sellarel.reader.page.PageComposer;

public class Spacer extends PageElement {

    public Spacer(PageComposer composer) {
        super(composer);
    }

    @Override
    public void draw2(Canvas canvas) {

    }


}
