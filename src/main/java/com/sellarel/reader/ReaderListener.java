/*
 * Callbacks a reader view raises for chapter and page changes, first-page state, center taps,
 * edge-of-book, subscribe and loading events.
 */
package com.sellarel.reader;

import com.sellarel.reader.bean.ChapterInfo;

public interface ReaderListener {
    void onChapterChange(ChapterInfo current, ChapterInfo previous);

    void onPageChange(ChapterInfo chapter, int index, int count);

    void onHomePageChange(boolean isHomePage);

    void onCenterClick();

    void onNoNextPage();

    void onNoPreviousPage();

    void onSubscribeClick();

    void onPageLoading();
}
