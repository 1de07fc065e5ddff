/*
 * Persists one note row through LitePal. Two notes are the same when their articleId matches, and
 * they sort by sort. Both save and update call the private backup hook first and only then
 * delegate to LitePal, so an override of either method should keep that order.
 */
package com.weldalin.mzcz.data.bean.po;

import androidx.annotation.NonNull;

import org.litepal.crud.LitePalSupport;

/**
 * 杂记表
 */
public class Article extends LitePalSupport implements Comparable<Article>{
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = 1;
    public Long id;                 // 自增ID
    public String articleId;        // 杂记ID
    public String userId;           // 用户ID
    public String title;            // 标题
    public String content;          // 正文
    public String summary;          // 内容摘要
    public String coverUrl;         // 封面图地址
    public Integer sort;            // 排序
    public Integer status;          // 状态
    public Integer words;           // 杂记字数
    public Long createTime;         // 创建时间
    public Long updateTime;         // 更新时间
    public Long deleteTime;         // 删除(入回收站)时间
    public Boolean upload;         // 标记杂记是否需要授权文件
    public Boolean publish;        // 是否公开发布
    public Integer serverId;         // 服务器文章Id

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Article)) return false;
        Article article = (Article) o;
        // Equality ignores the row id and every other field; only the articleId strings are
        // compared, so this instance needs a non-null articleId.
        return this.articleId.equals(article.articleId);
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so notes behave consistently in hash sets and maps.
        return articleId.hashCode();
    }

    @Override
    public boolean save() {
        backup();
        return super.save();
    }

    @Override
    public int update(long id) {
        backup();
        return super.update(id);
    }

    @Override
    public int compareTo(@NonNull Article o) {
        // Ascending by unboxed sort: sort 2 against sort 5 gives a negative result, so 2 comes
        // first. Both values must be set.
        return Integer.compare(sort, o.sort);
    }

    private void backup() {
    }
}
