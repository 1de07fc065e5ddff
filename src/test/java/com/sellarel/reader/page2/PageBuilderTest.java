/*
 * Checks how PageBuilder splits chapter text into pages under a small fixed Page config, reading
 * each page back from what ChapterPages draws. setUp builds the builder on an unattached
 * ReaderView and hands it a 300x200 Page as its listener. Each test then runs createPage on a
 * generated chapter and moves through the result. LEGACY graphics mode provides the ShadowCanvas
 * text history that drawnLines reads.
 */
package com.sellarel.reader.page2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;

import com.sellarel.reader.ReaderView;
import com.sellarel.reader.config.Page;
import com.weldalin.mzcz.mvp.view.write.book.read.ChapterContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Pagination as ReaderView runs it: its Page config handed to PageBuilder, then createPage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PageBuilderTest {
    private PageBuilder builder;

    @Before
    public void setUp() {
        builder = new PageBuilder(new ReaderView(RuntimeEnvironment.getApplication()));
        Page page = new Page();
        page.width = 300;
        page.height = 200;
        page.spacerHeight = 10;
        page.dividerHeight = 10;
        page.titleHeight = 30;
        page.textSize = 10;
        page.lineSpacing = 5;
        // The Page config must be set before createPage, because the line counts in the tests
        // follow from these heights, the text size and the line spacing.
        builder.setListener(page);
    }

    @Test
    public void linesFillPagesInOrderWithTheTitleOnlyOnTheFirst() {
        // 12 paragraphs are 23 lines. Page 1 has 200 - 10 - 10 - 30 = 150px: a 10px line and 9 of
        // 10+5px. Later pages have 180px: 12 lines. So 10 + 12 + 1.
        ChapterPages pages = builder.createPage(chapter(12));
        assertEquals(3, pages.getPageCount());

        pages.moveTo(1);
        assertEquals(List.of("Paragraph 6", "Paragraph 7", "Paragraph 8", "Paragraph 9",
                "Paragraph 10", "Paragraph 11"), drawnLines(pages));
        pages.moveToLast();
        assertEquals(List.of("Paragraph 12"), drawnLines(pages));
        assertNull(pages.getNextPage());
    }

    @Test
    public void anEmptyChapterIsOnePage() {
        // Zero paragraphs give empty content, which still makes one page with no paragraph lines
        // drawn.
        ChapterPages pages = builder.createPage(chapter(0));
        assertEquals(1, pages.getPageCount());
        assertEquals(List.of(), drawnLines(pages));
    }

    /**
     * Keeps only drawn strings that start with "Paragraph", in drawing order, leaving out the
     * title and any other text the page draws.
     */
    private List<String> drawnLines(ChapterPages pages) {
        Canvas canvas = new Canvas();
        pages.drawCurrent(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            String text = shadow.getDrawnTextEvent(i).text;
            if (text.startsWith("Paragraph")) lines.add(text);
        }
        return lines;
    }

    /**
     * Paragraphs joined by single newlines; zero paragraphs give empty content.
     */
    private ChapterContent chapter(int paragraphs) {
        ChapterContent chapter = new ChapterContent();
        chapter.id = "1";
        chapter.title = "Chapter";
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= paragraphs; i++) {
            text.append(i > 1 ? "\n" : "").append("Paragraph ").append(i);
        }
        chapter.content = text.toString();
        return chapter;
    }
}
