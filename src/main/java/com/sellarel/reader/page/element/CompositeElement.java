/*
 * A page built from four fixed slots (leading, secondary, trailing, footer) plus a list of stacked
 * children, all measured against a remaining-height budget. setSize, and so setBounds, sets the
 * budget to the full height; each slot setter subtracts its slot's layout height, and addChild
 * accepts a child only if its layout height still fits. getNextChildTop gives where the next child
 * belongs from the top slots and children, while the caller positions the trailing and footer
 * slots near the bottom. Drawing fills the background, then draws the parts in slot order.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;

import com.sellarel.reader.bean.ChapterInfo;
import com.sellarel.reader.page.PageComposer;

import java.util.ArrayList;
import java.util.List;

public class CompositeElement extends PageElement {
    private List<PageElement> children = new ArrayList<>();

    /**
     * 剩余高度
     */
    private int remainingHeight;
    /**
     * 剩余宽度
     */
    private int remainingWidth;


    private PageElement leadingElement;

    private PageElement secondaryElement;

    private PageElement trailingElement;

    private PageElement footerElement;

    public CompositeElement(PageComposer composer) {
        super(composer);
    }

    /**
     * Clamped at zero: with 30 left, a 50-high slot leaves 0, not -20. Slot setters subtract
     * without a fit check, whereas addChild checks first.
     */
    private void reduceRemainingHeight(PageElement child) {
        remainingHeight = Math.max(0, remainingHeight - child.getLayoutHeight());
    }

    private void reduceRemainingWidth(PageElement child) {
        remainingWidth = Math.max(0, remainingWidth - child.getWidth());
    }

    /**
     * @return 添加成功或者失败，失败将不改变childTop
     */
    public boolean addChild(PageElement child) {

        // A child exactly as tall as the remaining height is accepted and leaves 0; a refused
        // child is not stored and the budget is unchanged.
        if (remainingHeight < child.getLayoutHeight()) {
            return false;
        } else {
            children.add(child);
            reduceRemainingHeight(child);
            return true;
        }
    }


    @Override
    public void setSize(int width, int height) {
        // Resets both budgets, so calling setSize or setBounds after a slot setter or addChild
        // discards their deductions.
        super.setSize(width, height);
        remainingWidth = width;
        remainingHeight = height;
    }

    /**
     * Each slot setter subtracts once per call, so setting the same slot twice subtracts its
     * height twice.
     */
    public void setTrailingElement(PageElement trailingElement) {
        this.trailingElement = trailingElement;
        reduceRemainingHeight(trailingElement);
    }

    public void setSecondaryElement(PageElement secondaryElement) {
        this.secondaryElement = secondaryElement;
        reduceRemainingHeight(secondaryElement);
    }

    public void setLeadingElement(PageElement leadingElement) {
        this.leadingElement = leadingElement;
        reduceRemainingHeight(leadingElement);
    }

    public PageElement getFooterElement() {
        return footerElement;
    }

    public int getContentLeft() {
        return getLeft();
    }

    /**
     * Sums from the page top the layout heights of the leading and secondary slots and all
     * children; trailing and footer are left out because they sit at the bottom. Top 60, spacer
     * 30, title 80 and lines of 48 and 68 give 286.
     */
    public int getNextChildTop() {
        int top = getTop();
        if (leadingElement != null)
            top += leadingElement.getLayoutHeight();


        if (secondaryElement != null)
            top += secondaryElement.getLayoutHeight();
        for (PageElement child : children) {
            top += child.getLayoutHeight();
        }
        return top;
    }

    public PageElement getTrailingElement() {
        return trailingElement;
    }

    public PageElement getSecondaryElement() {
        return secondaryElement;
    }

    public int getRemainingHeight() {
        return remainingHeight;
    }

    public int getRemainingWidth() {
        return remainingWidth;
    }

    public PageElement getLeadingElement() {
        return leadingElement;
    }

    /**
     * Passes the chapter to every slot and child present, including the Spacer and Divider shared
     * among pages.
     */
    @Override
    public void setData(ChapterInfo data) {
        super.setData(data);
        if (leadingElement != null)
            leadingElement.setData(data);
        if (secondaryElement != null)
            secondaryElement.setData(data);
        for (PageElement child : children) {
            child.setData(data);
        }
        if (trailingElement != null)
            trailingElement.setData(data);
        if (footerElement != null)
            footerElement.setData(data);
    }

    public void setFooterElement(PageElement footerElement) {
        this.footerElement = footerElement;
        reduceRemainingHeight(footerElement);
    }


    /**
     * drawColor fills the whole canvas clip, not only this element's bounds.
     */
    private void drawBackground(Canvas canvas){
        canvas.drawColor(getStyle().backgroundColor);
    }

    /**
     * Paint order is leading, secondary, children in insertion order, trailing, then footer, so
     * later parts cover earlier ones where they overlap.
     */
    @Override
    public void draw2(Canvas canvas) {
        drawBackground(canvas);
        if (leadingElement!=null)
            leadingElement.draw2(canvas);
        if (secondaryElement!=null)
            secondaryElement.draw2(canvas);
        for (PageElement child : children) {
            child.draw2(canvas);
        }
        if (trailingElement!=null)
            trailingElement.draw2(canvas);
        if (footerElement!=null)
            footerElement.draw2(canvas);

    }
}
