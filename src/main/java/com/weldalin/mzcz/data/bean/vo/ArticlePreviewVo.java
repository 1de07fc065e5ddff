/*
 * Article preview holding id, update time in a long, title and content.
 */
package com.weldalin.mzcz.data.bean.vo;

public class ArticlePreviewVo {
    public String articleId;
    /**
     * 更新时间
     */
    public long time;
    /**
     * 文章标题
     */
    public String title;
    /**
     * 文章内容
     */
    public String content;
}
