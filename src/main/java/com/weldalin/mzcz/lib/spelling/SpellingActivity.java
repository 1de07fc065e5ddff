/*
 * Empty interface with no members; SpellingController skips invite dialogs while the top activity
 * implements it.
 */
package com.weldalin.mzcz.lib.spelling;

public interface SpellingActivity {
}
