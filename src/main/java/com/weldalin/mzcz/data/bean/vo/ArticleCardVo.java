/*
 * Article store card that adds a time string to the ArticleStoreVo fields.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 工作室 - 作品卡片
 */
public class ArticleCardVo extends ArticleStoreVo {
    public String time;
}
