/*
 * Lowercase string keys, one for each circle notification category.
 */
package com.weldalin.mzcz.data.type;

/**
 * 圈子通知类型：点赞，关注，评论，@
 */
public @interface NoticePostType {
    String LIKE = "like";
    String FOLLOW = "follow";
    String COMMENT = "comment";
    String AT = "at";
}
