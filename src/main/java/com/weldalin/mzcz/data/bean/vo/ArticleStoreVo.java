/*
 * Base data for an article card; cards are equal when their articleId matches, and sharing depends
 * on the server id.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 工作室 - 作品卡片
 */
public abstract class ArticleStoreVo {
    /**
     * 作品ID
     */
    public String articleId;
    /**
     * 动态ID
     */
    public long serverId;
    /**
     * 作品标题
     */
    public String title;
    public String coverUrl;
    /**
     * 排序
     */
    public int sort;
    /**
     * 摘要
     */
    public String summary;
    /**
     * 是否已上传
     */
    public boolean upload;
    /**
     * 是否已发布
     */
    public boolean publish;

    /**
     * 发布成功才允许分享
     * @return true 允许（发布）
     */
    public boolean shareable() {
        // A zero serverId means no server id has been assigned yet, so sharing is refused; any
        // non-zero value allows it.
        return serverId != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArticleStoreVo)) return false;
        ArticleStoreVo that = (ArticleStoreVo) o;
        // Only articleId is compared and hashed, so it must be non-null; two cards with different
        // titles but the same id are equal.
        return articleId.equals(that.articleId);
    }

    @Override
    public int hashCode() {
        return articleId.hashCode();
    }
}
