/*
 * Splits one chapter into pages made of positioned PageElement objects. setStyle must run first:
 * it copies paddings and page size from the PageListener and derives the content origin and far
 * edges that layoutPage reads. layoutPage may add a header-only page, then cuts the chapter text
 * into TextLine rows with splitText and stacks them into CompositeElement pages; in the
 * non-annotated case it opens a new page whenever one refuses a row. The composer also owns state
 * every element reaches through getComposer(): one Paint, one TextPaint, one Spacer, one Divider,
 * and the footer view and listeners that CustomViewElement uses.
 */
package com.sellarel.reader.page;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import com.sellarel.reader.ReaderView;
import com.sellarel.reader.bean.ChapterInfo;
import com.sellarel.reader.page.element.BannerElement;
import com.sellarel.reader.page.element.ChapterHeader;
import com.sellarel.reader.page.element.CompositeElement;
import com.sellarel.reader.page.element.CustomViewElement;
import com.sellarel.reader.page.element.Divider;
import com.sellarel.reader.page.element.Spacer;
import com.sellarel.reader.page.element.TextLine;
import com.sellarel.reader.page.element.TitleElement;

import java.util.ArrayList;
import java.util.List;

public class PageComposer {
    private PageFrame container;
    private PageListener style;

    /**
     * One Spacer and one Divider serve every page this composer builds; each layoutPage call
     * overwrites their bounds, and pages from earlier calls hold the same objects.
     */
    private Spacer spacer;
    private Divider divider;
    /**
     * Shared with elements: BannerElement draws with paint, while TextLine, TitleElement and
     * ChapterHeader draw with textPaint. Each sets size and colour first, but attributes such as
     * typeface or alignment stay as the last user left them.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private View footerView;
    /**
     * 页面尺寸与内边距，在设置样式时从样式中读取
     */
    private int paddingLeft;
    private int paddingTop, width, height;
    public PageComposer(Context context) {
        container = new PageFrame(context);
        spacer = new Spacer(this);
        divider = new Divider(this);
    }

    /**
     * contentWidth and contentHeight are right and bottom edge coordinates, not sizes: with width
     * 1080 and paddingRight 40, contentWidth is 1040.
     */
    private void applyStyle() {
        PageListener style = this.style;
        paddingLeft = style.paddingLeft;
        paddingTop = style.paddingTop;
        width = style.width;
        height = style.height;
        startLeft = paddingLeft ;
        startTop = paddingTop;
        contentWidth = width -
                style.paddingRight;
        contentHeight = height - style.paddingBottom;

        paint.setTextSize(style.paintTextSize);
        paint.setColor(style.paintColor);
    }


    /**
     * Must be called before layoutPage, which dereferences style and reads the fields applyStyle
     * derives; it also gives the container its exact measuring size.
     */
    public void setStyle(PageListener style) {
        this.style = style;
        applyStyle();
        container.setSize(style.width,
                style.height
        );

    }

    private View headerView;
    private ReaderView.PageClickListener headerListener;
    private ReaderView.PageClickListener footerListener;

    /**
     * 设置页脚
     */
    public void setFooter(View view, ReaderView.PageClickListener listener) {
        // The listener runs at once with the view, so it must be non-null; CustomViewElement later
        // reads both back through the getters.
        this.footerView = view;
        this.footerListener = listener;
        footerListener.onClick(view);
    }

    public ReaderView.PageClickListener getFooterListener() {
        return footerListener;
    }

    /**
     * 设置页眉
     */
    public void setHeader(View view, ReaderView.PageClickListener listener) {
        // Same pattern as setFooter: both are stored, then the listener is invoked immediately, so
        // it must be non-null.
        this.headerView = view;
        this.headerListener = listener;
        headerListener.onClick(view);
    }

    public ReaderView.PageClickListener getHeaderListener() {
        return headerListener;
    }

    public View getFooterView() {
        return footerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public PageFrame getContainer() {
        return container;
    }

    public PageListener getStyle() {
        return style;
    }

    public Paint getPaint() {
        return paint;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * Returns the pages for one chapter in display order; the chapter supplies the flags that pick
     * the branches and is passed to every element's setData.
     */
    public List<CompositeElement> layoutPage(ChapterInfo chapter) {
        List<CompositeElement> pages = new ArrayList<>();

        int startLeft = this.startLeft;
        int startTop = this.startTop;
        int contentHeight = this.contentHeight;
        // Inner content size: a page width of 1080 with 40 px padding on each side gives 1000, and
        // every page and line uses this width.
        int width = this.width - style.paddingLeft - style.paddingRight;
        int height = this.height - style.paddingTop - style.paddingBottom;

        if (chapter.hasHeader()) {
            CompositeElement headerPage = new CompositeElement(this);
            headerPage.setData(chapter);

            headerPage.setBounds(startLeft, startTop, width, height);
            // 头部元素
            ChapterHeader chapterHeader = new ChapterHeader(this);
            chapterHeader.setData(chapter);
            chapterHeader.setBounds(startLeft, startTop, width, height);
            // The header fills the whole content box, so its layout height equals the page's
            // remaining height and addChild accepts it.
            headerPage.addChild(chapterHeader);
            pages.add(headerPage);
        }

        {


            spacer.setData(chapter);
            // The spacer's height is what CompositeElement.getNextChildTop adds before the title
            // or first line on every text page.
            spacer.setBounds(startLeft, startTop, width, style.spacerHeight);


            divider.setData(chapter);
            int dividerHeight = style.dividerHeight;
            // Anchored to the bottom content edge: with contentHeight 1860 and dividerHeight 2,
            // the divider's top is 1858.
            int dividerTop = contentHeight - dividerHeight;
            divider.setBounds(startLeft, dividerTop, width, dividerHeight);

        }
        {

            // textPaint is sized before splitting because splitText measures with it through
            // breakText; the text size truncated to int also becomes each line's height.
            textPaint.setTextSize(style.textSize);
            List<TextLine> lines = splitText(chapter, textPaint, width, (int) style.textSize);


            CompositeElement pageItem = new CompositeElement(this);
            pageItem.setData(chapter);
            pageItem.setBounds(startLeft, startTop, width, height);
            pages.add(pageItem);

            // setBounds has to come before the slot setters, because CompositeElement.setSize
            // resets the remaining height and would undo their deductions.
            pageItem.setLeadingElement(spacer);

            pageItem.setFooterElement(divider);
            TitleElement titleElement = new TitleElement(this);
            titleElement.setData(chapter);
            // The title sits directly under the spacer and belongs only to this first text page;
            // later pages start text right under the spacer.
            titleElement.setBounds(
                    pageItem.getLeft(),
                    pageItem.getTop() + spacer.getHeight(),
                    pageItem.getWidth(),
                    style.titleHeight);

            pageItem.setSecondaryElement(titleElement);

            if (chapter.isAnnotated()) {
                BannerElement bannerElement = new BannerElement(this);
                // setData之后getHeight()才有值
                bannerElement.setData(chapter);
                //计算从底部反向的位置
                int top = pageItem.getBottom()
                        - pageItem.getFooterElement().getHeight()
                        - bannerElement.getHeight();
                // Example: page bottom 1900, divider height 2 and banner height 500 put the banner
                // top at 1398; setTrailingElement then takes 500 from the remaining height.
                bannerElement.setBounds(
                        pageItem.getLeft(),
                        top,
                        width,
                        bannerElement.getHeight());

                pageItem.setTrailingElement(bannerElement);

                // In this branch all lines go to this one page; the loop stops at the first line
                // addChild refuses, and the lines after it get no page.
                int childTop = pageItem.getNextChildTop();
                int childLeft = pageItem.getContentLeft();
                for (int lineIndex = 0, linesSize = lines.size(); lineIndex < linesSize; lineIndex++) {
                    TextLine line = lines.get(lineIndex);
                    line.setFirstLine(lineIndex == 0);

                    line.setLeft(childLeft);
                    line.setTop(childTop + lineIndex * (line.getHeight() + style.lineSpacing));

                    boolean added = pageItem.addChild(line);
                    if (!added)
                        break;
                }

            } else {
                // Non-annotated branch: overflowing lines roll onto new pages, and an optional
                // custom footer view follows the text.
                int childTop = pageItem.getNextChildTop();
                int childLeft = pageItem.getContentLeft();
                int lineIndex = 0;

                for (TextLine line : lines) {
                    line.setFirstLine(lineIndex == 0);
                    line.setLeft(childLeft);
                    line.setTop(childTop + lineIndex * (line.getHeight() + style.lineSpacing));

                    boolean added = pageItem.addChild(line);
                    if (added) {
                        // lineIndex advances only on success, so each line's top stays tied to the
                        // lines already on the current page.
                        lineIndex++;
                    } else {
                        // Overflow page: same bounds, spacer and divider as the first page but no
                        // title, so text starts right under the spacer.
                        pageItem = new CompositeElement(this);
                        pageItem.setData(chapter);
                        pageItem.setBounds(startLeft, startTop, width, height);
                        pages.add(pageItem);

                        pageItem.setLeadingElement(spacer);

                        pageItem.setFooterElement(divider);

                        childTop = pageItem.getNextChildTop();
                        childLeft = pageItem.getContentLeft();

                        line.setLeft(childLeft);
                        // The rejected line becomes the first line of the new page, so the next
                        // line is one step below it (lineIndex = 1).
                        line.setTop(childTop);
                        // Marking it first drops lineSpacing from its layout height before
                        // addChild checks the fit.
                        line.setFirstLine(true);
                        pageItem.addChild(line);

                        lineIndex = 1;
                    }
                }
                // The custom footer view is placed only in this branch, directly below the last
                // line of text.
                if (chapter.hasFooter()){
                    //自定义view
                    CustomViewElement customViewElement = new CustomViewElement(this);

                    // Max size must be set before setData, which measures the footer view against
                    // it; the limit is the full page size, not the space left.
                    customViewElement.setMaxSize(pageItem.getWidth(), pageItem.getHeight());
                    childLeft = pageItem.getContentLeft();

                    childTop = pageItem.getNextChildTop();
                    customViewElement.setData(chapter);

                    // CustomViewElement.setSize ignores these width and height arguments and uses
                    // the measured size setData stored, so only left and top take effect.
                    customViewElement.setBounds(
                            childLeft,
                            childTop,
                            pageItem.getWidth(),
                            customViewElement.getHeight()
                    );
                    // If the view does not fit under the text it moves to a new title-less page;
                    // setLeft and setTop keep its measured size.
                    if (!pageItem.addChild(customViewElement)){
                        //放不下，新创建一页
                        pageItem = new CompositeElement(this);
                        pageItem.setData(chapter);
                        pageItem.setBounds(startLeft, startTop, width, height);
                        pages.add(pageItem);
                        pageItem.setLeadingElement(spacer);
                        pageItem.setFooterElement(divider);
                        customViewElement.setLeft(pageItem.getContentLeft());
                        customViewElement.setTop(pageItem.getNextChildTop());
                        pageItem.addChild(customViewElement);
                    }
                }
            }

        }

        return pages;
    }

    /**
     * 按宽度将章节内容拆分为行
     */
    private List<TextLine> splitText(ChapterInfo chapter, Paint paint, int width, int textSize) {
        // Offsets recorded on each line index into getContent(); null or empty content yields an
        // empty list.
        List<TextLine> textLines = new ArrayList<>();
        if (chapter.getContent() == null || chapter.getContent().isEmpty())
            return textLines;
        // 每个换行拆出一个空行
        String content = chapter.getContent().replace("\n", "\n\n");
        // Splitting the doubled text gives an empty piece between text runs for each newline: ab,
        // newline, cd becomes ab, an empty piece and cd. String.split drops trailing empty pieces,
        // so newlines at the very end add no lines.
        String[] lines = content.split("\n");
        int startIndex = 0;
        for (String line : lines) {
            if (line.isEmpty()) {
                if (chapter.getContent().isEmpty()) {
                    TextLine textLine = createTextLine(chapter, width, textSize);
                    textLine.setStartIndex(0);
                    textLine.setEndIndex(0);
                    textLines.add(textLine);
                } else {
                    // An empty piece becomes a blank line only when the next unconsumed character
                    // really is a newline, which also moves startIndex past it. For a, two
                    // newlines, b the pieces are a, three empties and b: the first two empties
                    // take [1,2) and [2,3), the third sees b at 3 and is skipped, and b gets
                    // [3,4).
                    if (chapter.getContent().charAt(startIndex) == '\n') {
                        TextLine textLine = createTextLine(chapter, width, textSize);
                        textLines.add(textLine);
                        textLine.setStartIndex(startIndex);
                        startIndex++;
                        textLine.setEndIndex(startIndex);
                    }
                }
            } else {
                // Each pass takes the longest prefix that fits width via breakText, then shortens
                // line to the rest; i is compared with the shortened line, so the loop ends once a
                // cut takes all that is left. With room for two chars, abcd yields [0,2) then
                // [2,4).
                int i = 0;
                while (i < line.length()) {
                    line = line.substring(i);
                    i = paint.breakText(line, true, width, null);
                    TextLine textLine = createTextLine(chapter, width, textSize);

                    textLines.add(textLine);
                    textLine.setStartIndex(startIndex);
                    startIndex += i;
                    textLine.setEndIndex(startIndex);
                }
            }
        }
        return textLines;
    }

    /**
     * 内容区域的起点与边界，在设置样式时计算
     */
    private int startLeft;
    private int startTop;
    private int contentWidth;
    private int contentHeight;

    /**
     * setData comes first because TextLine.setEndIndex reads the chapter text; the line is
     * content-width wide and textSize high.
     */
    private TextLine createTextLine(ChapterInfo chapter, int width, int textSize) {
        TextLine textLine = new TextLine(this);

        textLine.setData(chapter);
        textLine.setSize(width, textSize);

        return textLine;
    }
}
