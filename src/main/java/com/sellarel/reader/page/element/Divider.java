/*
 * Reserves the divider's height at the bottom of each text page; draw2 draws nothing.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;

import com.sellarel.reader.page.PageComposer;

public class Divider extends PageElement {

    public Divider(PageComposer composer) {
        super(composer);
    }

    @Override
    public void draw2(Canvas canvas) {
    }


}
