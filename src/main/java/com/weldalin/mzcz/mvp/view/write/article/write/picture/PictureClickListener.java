/*
 * Declares one callback, clickPicture, taking and returning nothing.
 */
package com.weldalin.mzcz.mvp.view.write.article.write.picture;

public interface PictureClickListener {
    void clickPicture();
}
