/*
 * Fixes articleId to "create", so every instance is equal through ArticleStoreVo.equals.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 创建作品
 */
public class ArticleCardCreateVo extends ArticleCardVo {

    public ArticleCardCreateVo() {
        articleId = "create";
    }
}
