package com.weldalin.mzcz.data.bean.dto;

/**
 * 动态评论回复
 */
public class PostCommentReplyDto extends PostCommentDto {
}
