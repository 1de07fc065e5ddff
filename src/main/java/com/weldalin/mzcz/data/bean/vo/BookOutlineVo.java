/*
 * Outline entry holding id, title and content.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 设定大纲
 */
public class BookOutlineVo {
    public String id;
    /**
     * 章节名称
     */
    public String title;
    /**
     * 文章内容
     */
    public String content;
}
