package com.weldalin.mzcz.data.binder;

/**
 * A chapter row of the chapter sort list: {@link BookChapterCardBinder3}.
 */
public class ChapterCardBinder extends BookChapterCardBinder3 {

    public ChapterCardBinder(ChapterTouchListener listener) {
        super(listener);
    }
}
