package com.sellarel.reader.config;

import com.sellarel.reader.page.PageListener;

/**
 * ReaderView's page configuration, read from its XML attributes; the composer reads it as its
 * style.
 */
public class Page extends PageListener {
    public int topTextColor;
    public float topTextSize;
    public int bottomTextColor;
    public float bottomTextSize;
    public boolean traditional;
}
