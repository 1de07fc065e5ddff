/* Stand-in for Scissors2 (com.lyft.android.scissors2, image cropping), which is not served: a plain own version (a
 * viewport of the given ratio over a draggable, zoomable picture; cropping writes what the viewport shows). */
package com.lyft.android.scissors2;

import android.widget.ImageView;

/** Loads a model (Uri, file, url...) into the crop view. */
public interface BitmapLoader {
    void load(Object model, ImageView view);
}
