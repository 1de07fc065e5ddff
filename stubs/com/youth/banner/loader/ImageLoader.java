/* Stand-in for Banner 1.4 (com.youth.banner), which is not served: a plain own version (a ViewPager of loaded images
 * with dots or a number indicator, auto play and clicks). */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
