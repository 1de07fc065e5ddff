/*
 * Base for every page element: holds a chapter, a width and height, a max size and a bounds
 * rectangle, and reaches the shared paints and style through the PageComposer. setBounds sets size
 * through the overridable setSize and then derives right and bottom from the stored size, while
 * setLeft and setTop move the element and keep its size. Subclasses draw in draw2 using getBounds.
 */
package com.sellarel.reader.page.element;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.sellarel.reader.bean.ChapterInfo;
import com.sellarel.reader.page.PageComposer;
import com.sellarel.reader.page.PageListener;

/**
 * 页面中基于坐标的显示元素
 */
public abstract class PageElement {
    /**
     * 最大宽度和高度
     */
    protected int maxWidth;
    protected int maxHeight;
    protected int width;
    protected int height;
    private ChapterInfo data;

    private PageComposer composer;

    public PageElement(PageComposer composer) {
        this.composer = composer;
    }

    /**
     * 设置最大尺寸，需要在{@link #setData(ChapterInfo)}之前调用
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * Bottom is recomputed from the current height, so the height must already be set before
     * moving.
     */
    public void setTop(int top) {
        bounds.top = top;
        bounds.bottom = bounds.top + height;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getBottom() {
        return bounds.bottom;
    }

    public ChapterInfo getData() {
        return data;
    }

    public int getHeight() {


        return height;
    }

    public int getLeft() {
        return bounds.left;
    }

    /**
     * 请在此方法里实现绘制
     */
    public abstract void draw2(Canvas canvas);

    public PageComposer getComposer() {
        return composer;
    }

    /**
     * Null until PageComposer.setStyle has run, so drawing or measuring that reads the style needs
     * it first.
     */
    public PageListener getStyle(){
        return composer.getStyle();
    }
    /**
     * 布局右边
     */
    public int getRight() {
        return bounds.right;
    }

    public int getTop() {
        return bounds.top;
    }

    public int getWidth() {
        return width;
    }

    public void setData(ChapterInfo data) {
        this.data = data;
    }

    /**
     * 设置大小
     *
     * @param width  小于0时保持原值
     * @param height 小于0时保持原值
     */
    public void setSize(int width, int height) {
        if (width > -1) {
            this.width = width;
        }
        if (height > -1) {
            this.height = height;
        }
    }

    public void setLeft(int left) {
        bounds.left = left;
        bounds.right = bounds.left + width;
    }

    /**
     * 获取布局宽度
     */
    public int getLayoutWidth() {
        return getWidth();
    }

    private Rect bounds = new Rect();

    /**
     * Right and bottom come from the fields after setSize, not from the arguments, so a subclass
     * overriding setSize decides the final size; BannerElement keeps its height of 500 this way.
     */
    public void setBounds(int left, int top, int width, int height) {
        setSize(width, height);
        bounds.left = left;
        bounds.top = top;
        bounds.right = bounds.left + this.width;
        bounds.bottom = bounds.top + this.height;
    }

    /**
     * 获取布局高度，同{@link #getHeight()}
     */
    public int getLayoutHeight() {
        return getHeight();
    }
}
