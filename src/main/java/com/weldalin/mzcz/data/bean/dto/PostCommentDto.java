/*
 * Describes one comment on a dynamic post: its author and reply target, @-mentioned users, an
 * optional image or audio resource, like state, moderation flags and a preview of second-level
 * replies. Replies use PostCommentReplyDto, which adds nothing to this class, so a reply has the
 * same shape, including its own secondComments list.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 动态评论
 */
public class PostCommentDto {
    public Integer id;
    public Integer dynamicId;
    public String fromUuid; // 评论用户id
    /**
     * 被@用户列表
     */
    public List<PostAtDto> atUserList;
    /**
     * 回复用户id
     */
    public String toUuid;
    public String verbalContent; // 评论内容
    public Long createTime;
    /**
     * pid is a primitive int, so it reads as 0 when absent.
     */
    public int pid;
    public String resourceUrl;
    /**
     * 资源类型: 0=图片, 1=音频(含语音评论)
     */
    public Integer resourceType;
    public Integer likeNum;

    public String nickName;
    public String toNickName;
    public String userImageUrl; // 评论用户头像
    public String authenticationImage;//用户认证状态
    public Integer userType; // 用户类型 0=普通用户, 1=vip用户
    public Boolean hasLike; // 是否赞

    /**
     * 子评论
     */
    public List<PostCommentReplyDto> secondComments;
    /**
     * 回复总数
     */
    public Integer secondCommentsCount;
    /**
     * 是否禁言
     */
    public Boolean bannedStatus;
    public Boolean delStatus;

    /**
     * 是否是动态作者
     */
    public Boolean dynamicAuthor;
    /**
     * 是否@自己
     */
    public Boolean haveAt;
    /**
     * 评论接口标识是否阅读
     */
    public Boolean haveRead;
}
