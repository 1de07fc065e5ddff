/*
 * Directory entry joining volume title, chapter title and chapter id.
 */
package com.weldalin.mzcz.data.bean.vo;

public class BookDirectoryVo {
    /**
     * 分卷名称
     */
    public String volumeTitle;
    /**
     * 章节
     */
    public String title;

    public String bookChapterId;
}
