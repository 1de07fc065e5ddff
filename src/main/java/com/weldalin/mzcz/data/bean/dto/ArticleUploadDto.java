/*
 * Upload body built from a local Article, copying the same fields under the same renamed keys as
 * ArticleDto's Article constructor. id, dynamicId and publishStatus are never set by the
 * constructor, so they stay null.
 */
package com.weldalin.mzcz.data.bean.dto;

import com.weldalin.mzcz.data.bean.po.Article;

public class ArticleUploadDto {
    public Integer id;            // 服务器生成
    public Integer dynamicId;     // 服务器生成
    /**
     * 同步UUID
     */
    public String articleUuid;
    public String title;
    public String intro;
    public String content;
    public String imageUrl;
    public Integer wordsCount;
    public Long createTime;
    public Long updateTime;
    public Long deleteTime;
    /**
     * 0=未发布
     * 1=已发布
     */
    public Integer publishStatus;
    /**
     * 删除标志
     */
    public Integer status;

    /**
     * Reads every field straight from article, so a null article throws NullPointerException on
     * the first assignment.
     */
    public ArticleUploadDto(Article article) {
        articleUuid = article.articleId;
        title = article.title;
        intro = article.summary;
        content = article.content;
        imageUrl = article.coverUrl;
        wordsCount = article.words;
        createTime = article.createTime;
        updateTime = article.updateTime;
        deleteTime = article.deleteTime;
        status = article.status;
    }
}
