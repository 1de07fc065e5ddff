/*
 * Builds ChapterPages by having PageComposer lay a chapter out into page elements. The header and
 * footer views and the listener are passed to the composer, so they apply to layouts made
 * afterwards. reloadPage lays out an existing ChapterPages again in place.
 */
package com.sellarel.reader.page2;

import android.view.View;

import com.sellarel.reader.ReaderView;
import com.sellarel.reader.bean.ChapterInfo;
import com.sellarel.reader.page.PageComposer;
import com.sellarel.reader.page.PageListener;

public class PageBuilder {

    private PageComposer pageFactory;
    private ReaderView readerView;

    public PageBuilder(ReaderView view) {
        readerView = view;
        pageFactory = new PageComposer(view.getContext());
    }

    public void setListener(PageListener listener) {
        // The listener is handed to the composer through setStyle.
        pageFactory.setStyle(listener);
    }

    public void reloadPage(ChapterPages chapterPages) {
        // bindPage leaves the index alone, so moveTo(until) succeeds only if the new layout still
        // has that page. Otherwise the index stays past the end, and getCurrentPage returns null.
        int until = chapterPages.getIndex();
        bindPage(chapterPages);
        chapterPages.moveTo(until);
    }

    public ChapterPages createPage(ChapterInfo chapter) {
        ChapterPages chapterPages = new ChapterPages();
        bindPage(chapterPages, chapter);
        return chapterPages;
    }

    public void bindPage(ChapterPages pages) {
        bindPage(pages, pages.getChapter());
    }

    public void detachView(View pageHeadView, ReaderView.PageClickListener listener) {
        // Passes the view and listener to the composer as its header; attachView below does the
        // same for the footer.
        pageFactory.setHeader(pageHeadView, listener);
    }

    private void bindPage(ChapterPages chapterPages, ChapterInfo chapterInfo) {
        chapterPages.chapter = chapterInfo;
        chapterPages.pages = pageFactory.layoutPage(chapterInfo);
    }

    public void attachView(View pageFootView, ReaderView.PageClickListener listener) {
        pageFactory.setFooter(pageFootView, listener);
    }
}
