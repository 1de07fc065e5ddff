package com.sellarel.reader.page;

/**
 * The page style PageComposer lays out and draws with (all sizes in px): page size and padding,
 * body text, the title on a chapter's first text page, and the heights kept free for the spacer at
 * the top and the divider at the bottom of every text page.
 */
public class PageListener {
    public int width;
    public int height;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int backgroundColor;
    /**
     * Also the height of every text line.
     */
    public float textSize;
    public int textColor;
    public int lineSpacing;
    public float titleSize;
    public int titleColor;
    public int titleHeight;
    public int spacerHeight;
    public int dividerHeight;
    public float paintTextSize;
    public int paintColor;
    /**
     * true draws the chapter's simplified content instead of its content.
     */
    public boolean simplified;
}
