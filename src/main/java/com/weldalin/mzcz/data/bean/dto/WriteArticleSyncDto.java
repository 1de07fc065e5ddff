/*
 * Pairs a pull timestamp with one paged list of articles.
 */
package com.weldalin.mzcz.data.bean.dto;

public class WriteArticleSyncDto {
    public long pullTime; // 取件时间戳
    public PageList<ArticleDto> list;
}
