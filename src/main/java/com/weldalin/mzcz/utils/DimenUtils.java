package com.weldalin.mzcz.utils;

/**
 * Shared list sizes in px.
 */
public class DimenUtils {
    /** Divider between list rows. */
    public static final int DIVIDER_SIZE = DisplayUtils.dpToPx(1);
    /** Height of a one-line list row. */
    public static final int listItemHeight = DisplayUtils.dpToPx(48);
}
