/*
 * Holds one notice entry as received: the acting user's profile, the post or comment text and
 * images, follow state, mentions, and flags for attachments and deletions. It has no behavior of
 * its own.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.dto.PostAtDto;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.data.type.UserType;

import java.util.List;

public class NoticePostDto {

    public String userUuid;

    public String nickName;

    public String imageUrl;

    public String userImageUrl;

    public String content;

    public String text;

    public List<String> imageList;

    @UserType
    public Integer userType;

    public String intro;

    public Long createTime;

    public String authenticationImage;

    public Integer mid;

    public Long focusTime; //关注时间

    @FollowStatus
    public Integer focusStatus; //关注状态

    public Integer id;
    public Integer postsId;
    public Integer category;

    @Gender
    public Integer sex;
    public Integer age;

    /**
     * A primitive, so it reads false when never set.
     */
    public boolean hasBlacklist;

    public List<PostAtDto> atUserList;

    /**
     * These boxed flags start at false rather than null, so a record that never sets them still
     * reads as false.
     */
    public Boolean hasImage = false;
    public Boolean hasVoice = false;
    public Boolean hasForward = false;
    public Boolean hasRead = false;
    public Boolean hasArticle = false;

    public Boolean hasCommentDelete = false;
    public Boolean hasPostsDelete = false;
    public Boolean hasLikeDelete = false;
}
