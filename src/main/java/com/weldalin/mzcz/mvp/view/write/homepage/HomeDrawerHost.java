package com.weldalin.mzcz.mvp.view.write.homepage;

/**
 * A page of the home screen that can open the side drawer for the pages it holds.
 */
public interface HomeDrawerHost {
    void openMenu();
}
