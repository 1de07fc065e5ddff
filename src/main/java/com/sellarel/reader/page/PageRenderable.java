/*
 * Contract for something that can be reset, styled with a PageListener and drawn onto a Canvas.
 */
package com.sellarel.reader.page;

import android.graphics.Canvas;

public interface PageRenderable {
    void reset();

    void draw(Canvas canvas);

    void setStyle(PageListener style);
}
