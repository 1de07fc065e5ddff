/*
 * Article being edited, with content, word count and upload state; sharing is allowed only once
 * serverId is non-zero.
 */
package com.weldalin.mzcz.data.bean.vo;

public class ArticleWriterVo {
    public String userId;
    public String articleId;
    public long serverId; // 动态ID
    public String title; // 文章标题
    public String summary; // 文章摘要
    /**
     * 封面
     */
    public String coverUrl;
    public int words; // 字数统计
    public String content;
    public boolean upload; // 是否已上传
    public boolean publish; // 是否发布

    public boolean shareable() {
        // Zero serverId means not yet on the server.
        return serverId != 0;
    }
}
