/*
 * A feed post held as public fields with no behaviour of its own. The article field nests a full
 * article and referceDynamic nests another PostDto. Further fields hold lists of mentions and
 * circles, so one post can carry a chain of embedded posts.
 */
package com.weldalin.mzcz.data.bean.dto;

import com.weldalin.mzcz.data.type.FollowStatus;

import java.util.List;

/**
 * 动态
 */
public class PostDto {
    /**
     * Boxed fields such as this one are null when no value was set. Primitive fields such as
     * forwardDynamicId, referDynamicId and operatingRecommend read 0 or false instead, so
     * null-check the boxed ones before unboxing.
     */
    public Integer id;
    public Integer readNum;
    public Long createTime; // 发布时间
    public String authorUuid;
    @FollowStatus
    public Integer focusStatus;
    public String nickName;
    public String userImageUrl;
    public String userLevelImage;
    public Integer shareNum;
    public Integer forwardingNum;
    public Integer commentsNum;
    public Integer likeNum;
    public Integer addStatus;
    public Boolean hasLike; // 是否点赞
    public String authenticationImage;
    public Boolean smartRecommend; // 是否为智能推荐
    public List<String> thumbnailImageList;
    public String dynamicAddressDesc;
    public Double dynamicLatitude;
    public Double dynamicLongitude;
    public String dynamicAddressStreet;
    public List<String> resourcesList;
    public Integer isTop; // 1是 0否
    public Boolean haveImage;
    public Integer authorType; // 1本人 2作者 3普通用户
    public String verbalContent;
    public Integer dynamicSetting;
    public Integer userV;
    public ArticleDto article;
    public Integer dynamicType;
    public long forwardDynamicId;
    /**
     * Same type as the enclosing class; a chain of nested posts ends where this field is null.
     */
    public PostDto referceDynamic;
    public String userMzOpenId;
    public List<PostAtDto> atUserList;
    public String dynamicTag; // 转发标签
    public Boolean delStatus; // 1正常 0已删除
    public Boolean bannedStatus; // 0正常 1禁言
    public List<CircleDto> userDynamicTags;
    public Integer userType; // 0普通用户 1体验会员 2包月会员 3包季会员 4包年会员
    public boolean operatingRecommend; // 是否为运营推荐
    public PostHotInfoDto hotInfo; // 动态热度
    public boolean recommendUserDynamic;
    public Integer userHotNum;
    public long referDynamicId;
    public long referArticleId;
    public String voiceUrl;
    public boolean collectionStatus; // 是否收藏
    public Boolean haveAt; // 是否包含@好友信息 1包含
}
