/*
 * Callbacks that the cover dialog calls for its save and change buttons.
 */
package com.weldalin.mzcz.mvp.view.write.book;

public interface BookCoverListener {

    void saveImage();

    void changeCover();
}
