/*
 * Callbacks a chapter row uses to ask whether editing is enabled and to report taps on a chapter
 * or on the create entry.
 */
package com.weldalin.mzcz.mvp.view.write.book.chapter;

import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.data.binder.BookChapterCreateBinder;

public interface ChapterCardListener {
    /**
     * 是否为章节编辑模式
     */
    boolean isEditMode();

    /**
     * click on a chapter
     */
    void onChapterClick(BookChapterCardVo vo);

    /**
     * click to create
     */
    void onChapterCreateClick(BookChapterCreateBinder.BookChapterCreateVo vo);

}
