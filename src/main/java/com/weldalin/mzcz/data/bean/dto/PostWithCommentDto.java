/*
 * Adds a comment list to every PostDto field by inheritance.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 带有评论的动态信息(详情页)
 */
public class PostWithCommentDto extends PostDto {
    public List<PostCommentDto> communityCommentsList;
}
