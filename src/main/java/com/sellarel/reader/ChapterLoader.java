/*
 * Source of chapters that is asked for a first chapter and for the chapter after or before a given
 * one.
 */
package com.sellarel.reader;

import com.sellarel.reader.bean.ChapterInfo;

public interface ChapterLoader {
    void getChapter();

    void getNextChapter(ChapterInfo chapterInfo);

    void getPreviousChapter(ChapterInfo chapterInfo);
}
