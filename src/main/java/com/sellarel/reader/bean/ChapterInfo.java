/*
 * Describes one chapter to the layout code: its original and simplified text, the simplified text
 * being the only settable value, and flags that choose whether a header page, banner or custom
 * footer view is laid out.
 */
package com.sellarel.reader.bean;

public interface ChapterInfo {
    /**
     * 章节id
     */
    String getId();

    /**
     * 章节标题
     */
    String getTitle();

    String getAuthor();

    /**
     * 章节副标题
     */
    String getSubtitle();

    boolean isAnnotated();

    /**
     * 章节内容
     */
    String getContent();

    /**
     * 章节内容，简体形式
     */
    String getSimplifiedContent();

    void setSimplifiedContent(String content);

    /**
     * 是否显示章节头部页
     */
    boolean hasHeader();

    /**
     * 是否在章节末尾显示自定义底部视图
     */
    boolean hasFooter();
}
