/*
 * Holds one chapter's laid-out pages and a cursor index into them. Navigation methods check or
 * move the cursor. The draw methods fetch the page at or next to it, attach the chapter data and
 * draw it. The package-private fields are filled by PageBuilder, and pages must be set before any
 * index query. moveTo checks bounds, but advance, retreat and the moveTo helpers do not.
 */
package com.sellarel.reader.page2;

import android.graphics.Canvas;

import com.sellarel.reader.bean.ChapterInfo;
import com.sellarel.reader.page.element.CompositeElement;

import java.util.List;

public class ChapterPages {

    ChapterInfo chapter;
    List<CompositeElement> pages;

    /**
     * Can move out of range through advance, retreat or moveToLast on an empty list; the page
     * getters then return null.
     */
    private int index;

    ChapterPages() {

    }

    /**
     * An out-of-range value is rejected, and the index stays as it was.
     */
    public boolean moveTo(int value) {
        if (isValidIndex(value)) {
            index = value;
            return true;
        }
        return false;
    }

    public ChapterInfo getChapter() {
        return chapter;
    }

    public void drawPrevious(Canvas canvas) {
        CompositeElement pageView = getPreviousPage();
        if (pageView != null) {
            pageView.setData(chapter);
            pageView.draw2(canvas);
        }
    }

    public int getIndex() {
        return index;
    }

    public CompositeElement getNextPage() {
        if (!hasNextPage()) {
            return null;
        }
        return pageAt(index + 1);
    }

    public int getPageCount() {
        return pages.size();
    }

    public CompositeElement getPreviousPage() {
        if (!hasPreviousPage()) {
            return null;
        }
        return pageAt(index - 1);
    }

    public boolean hasNextPage() {
        return isValidIndex(index + 1);
    }

    public boolean hasPreviousPage() {
        return isValidIndex(index - 1);
    }

    public void moveToFirst() {
        index = 0;
    }

    public void initForChapter() {
        // With a header, index 0 counts as the chapter start page, and the cursor starts at 1.
        index = getChapter().hasHeader() ? 1 : 0;
    }

    public boolean isAtChapterStart() {
        return isChapterStartPage(index);
    }

    public void advance() {
        index += 1;
    }

    public void retreat() {
        index -= 1;
    }

    private boolean isLastIndex(int someIndex) {
        return someIndex == getPageCount() - 1;
    }

    private boolean isChapterStartPage(int someIndex) {
        return isFirstIndex(someIndex) && getChapter().hasHeader();
    }

    public void drawNext(Canvas canvas) {
        CompositeElement pageView = getNextPage();
        if (pageView != null) {
            pageView.setData(chapter);
            pageView.draw2(canvas);
        }
    }

    public void moveToLast() {
        // With no pages this gives -1, so getCurrentPage returns null.
        index = getPageCount() - 1;
    }

    public void drawCurrent(Canvas canvas) {
        CompositeElement pageView = getCurrentPage();
        if (pageView != null) {
            pageView.setData(chapter);
            pageView.draw2(canvas);
        }
    }

    public CompositeElement getCurrentPage() {
        if (!isValidIndex(index)) {
            return null;
        }
        return pageAt(index);
    }

    private CompositeElement pageAt(int someIndex) {
        return pages.get(someIndex);
    }

    public boolean isValidIndex(int someIndex) {
        return someIndex >= 0 && someIndex < pages.size();
    }

    private boolean isFirstIndex(int someIndex) {
        return someIndex == 0;
    }

}
