/*
 * Callbacks for a book list screen: per-book actions arrive keyed by a book id, a BookKeyVo or a
 * card, and group actions by a BookGroupVo. The multi-select methods let callers query, change and
 * show a selection mode.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.data.bean.vo.BookKeyVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;

public interface BookListView {
    void onBookCreate();
    void onBookWrite(String bookId, String chapterId);
    void onBookSetting(String bookId);
    void onBookStat(BookCardVo card);
    void onBookOut(BookKeyVo bookKey);
    void onBookDelete(BookKeyVo bookKey);
    void onBookChapter(String bookId);
    void onBookSetup(String bookId);
    void onBookMoveGroup(BookKeyVo bookKey);
    void onBookGroup(BookGroupVo group);
    void showBookAction(BookStoreVo book);
    boolean isMultiSelect();
    void onMultiSelectChange();
    void showMultiSelect(BookCardVo selectBook);
}
