/*
 * Request body for liking or unliking a post or a post comment. The two factories differ only in
 * likeType: 1 for a post with its post id, 2 for a comment with its comment id. Both factories
 * store the id in modelId.
 */
package com.weldalin.mzcz.data.bean.doo;

public class PostLikeDto {
    /**
     * 点赞类型 1.点赞动态,2.点赞评论
     */
    public int likeType;
    /**
     * 点赞动态或评论的ID
     */
    public int modelId;
    /**
     * 被点赞的用户ID 1.如果点赞动态为动态的uid 2.如果为评论uid
     */
    public String toUuid;
    /**
     * 点赞状态 true:点赞 false:取消点赞
     */
    public boolean status;

    public static PostLikeDto post(int postId, String toUid, boolean status) {
        PostLikeDto dto = new PostLikeDto();
        dto.likeType = 1;
        dto.modelId = postId;
        dto.toUuid = toUid;
        dto.status = status;
        return dto;
    }

    public static PostLikeDto postComment(int commentId, String toUid, boolean status) {
        PostLikeDto dto = new PostLikeDto();
        dto.likeType = 2;
        dto.modelId = commentId;
        dto.toUuid = toUid;
        dto.status = status;
        return dto;
    }

}
