/*
 * Handles deletion, plus the theme change inherited from ThemeChangeListener.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

public interface InspirationMoreListener extends InspirationThemeDialog.ThemeChangeListener {
    
    void delete();
}
