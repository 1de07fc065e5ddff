package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.doo.UserMeta;

/**
 * postId is boxed and may be null, unlike serverId.
 */
public class ArticleDetailVo extends UserMeta {
    public String articleId; // 作品ID
    public Integer postId; // 动态ID
    public int serverId;
    public long time; // 作品最新操作时间
    public String title; // 标题
    public String summary; // 摘要
    public String coverUrl; // 封面图
    public String levelUrl; // 难度系数分享图
    /**
     * 关注状态
     */
    public int followStatus;
    public String content; // 文章内容
    public boolean modify; // 是否需要修改
}
