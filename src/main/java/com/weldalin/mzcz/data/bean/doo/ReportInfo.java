/*
 * Builds one report payload from whatever is being reported: a user, post, comment, reply,
 * article, circle, group, guild or team. Each constructor sets type to one tag string and copies
 * only the fields that kind uses, leaving the rest null. Post and comment constructors map their
 * numeric viewType to a content text and an img value. That img value is either a picture URL or a
 * marker word.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.activity.bean.vo.TeamCardVo;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.CircleCardVo;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.UserProfileVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.data.type.GroupRole;

/**
 * 客户端统一举报对象
 *
 */
public class ReportInfo {
    public String type;     // (user,circle,group,team,guild,dynamic,comment,essay)

    public String id;
    public String uuid;
    public String groupId;
    public String name;
    public String content;
    public String img;
    public Integer userType;
    public String portraitImg;
    public String memberImg;
    public String Mhao;
    public Integer heat;
    public String signature;
    public String title;
    public String groupImg;
    public Integer peopleNum;
    public String groupOwner;
    public Integer popleNum;
    public Integer voiceLength;

    /**
     * The three user constructors fill the same nine fields, with id and uuid both set to the user
     * id. Only the source field names differ, for example levelImage here and levelUrl in the
     * profile version.
     */
    public ReportInfo(UserCard userCard) {
        // 用户
        type = "user";
        id = userCard.uid;
        uuid = userCard.uid;
        name = userCard.nickname;
        userType = userCard.userType;
        portraitImg = userCard.avatar;
        memberImg = userCard.levelImage;
        Mhao = userCard.mzOpenId;
        heat = userCard.userHot;
        signature = userCard.signature;
    }

    public ReportInfo(FriendInfo userCard) {
        // 用户
        type = "user";
        id = userCard.uid;
        uuid = userCard.uid;
        name = userCard.nickname;
        userType = userCard.userType;
        portraitImg = userCard.avatar;
        memberImg = userCard.levelImage;
        Mhao = userCard.mz;
        heat = userCard.userHot;
        signature = userCard.signature;
    }

    public ReportInfo(UserProfileVo userProfileVo) {
        // 用户
        type = "user";
        id = userProfileVo.uid;
        uuid = userProfileVo.uid;
        name = userProfileVo.nickname;
        userType = userProfileVo.userType;
        portraitImg = userProfileVo.avatar;
        memberImg = userProfileVo.levelUrl;
        Mhao = userProfileVo.mz;
        heat = userProfileVo.userHotNum;
        signature = userProfileVo.signature;
    }

    /**
     * id is the numeric post id as text, and uuid is the author's id. content must be non-null for
     * picture, voice and article types, because isEmpty is called on it. Picture types also need a
     * non-empty picture list.
     */
    public ReportInfo(PostVo post) {
        // 动态
        type = "dynamic";
        id = String.valueOf(post.postId);
        uuid = post.uid;
        name = post.nickname;
        String image = null;
        // Cases cover viewType 1 to 8. Any other value leaves both content and img null.
        switch (post.viewType) {
        case 1:// 文字
        case 8:// 转发
            content = post.content;
            break;
        case 4:// 多图
        case 3:// 单图
        case 2:// 带图
            // A post with empty text gets a bracketed placeholder as content. For example, a
            // viewType 3 post with empty content reports the placeholder and its first picture URL
            // as img.
            if (post.content.isEmpty()) {
                content = "[纯图片动态]";
            } else
            {
                content = post.content;
            }
            image = post.pictures.get(0);
            break;
        case 5:// 语音
            if (post.content.isEmpty()) {
                content = "[纯语音动态]";
            } else {
                content = post.content;
            }
            // For voice and article posts, img holds a marker word rather than a URL, so the
            // receiver can tell what kind of media the post had.
            image = "audio";
            break;
        case 6:// 文章
        case 7:// 长文
            if (post.content.isEmpty()) {
                content = "[纯短文动态]";
            } else {
                content = post.content;
            }
            image = "article";
            break;
        }
        // Text and forward posts never set image, so img stays null for them.
        if (image != null) {
            img = image;
        }
    }

    /**
     * Covers comments, replies and sub-replies. viewType 1 sends text only; 2 adds resourceUrl as
     * img; 3 sets img to the audio marker and sends the duration as voiceLength. Any other value
     * sends text only.
     */
    public ReportInfo(PostCommentVo post) {
        // 评论、回复、子回复
        type = "comment";
        id = String.valueOf(post.postCommentId);
        uuid = post.uid;
        name = post.nickname;
        content = post.content;
        switch (post.viewType) {
        case 1:// 文字
            break;
        case 2:// 图片
            img = post.resourceUrl;
            break;
        case 3:// 语音
            img = "audio";
            voiceLength = post.duration;
            break;
        }
    }

    /**
     * Same viewType mapping as the PostCommentVo constructor, applied to a reply object.
     */
    public ReportInfo(PostCommentReplyVo post) {
        // 评论、回复、子回复
        type = "comment";
        id = String.valueOf(post.postCommentId);
        uuid = post.uid;
        name = post.nickname;
        content = post.content;
        switch (post.viewType) {
        case 1:// 文字
            break;
        case 2:// 图片
            img = post.resourceUrl;
            break;
        case 3:// 语音
            img = "audio";
            voiceLength = post.duration;
            break;
        }
    }

    /**
     * Reports an article by its server id as text, with its title, and sends the summary rather
     * than the full body as content.
     */
    public ReportInfo(ArticleDetailVo post) {
        // 长文
        type = "essay";
        id = String.valueOf(post.serverId);
        uuid = post.uid;
        name = post.nickname;
        title = post.title;
        content = post.summary;
    }

    /**
     * The circle's member count goes into popleNum, not peopleNum, which the group, guild and team
     * constructors use. Its heat, image and description are sent as well.
     */
    public ReportInfo(CircleCardVo card) {
        // 圈子
        type = "circle";
        id = String.valueOf(card.id);
        heat = card.hotCnt;
        img = card.image;
        name = card.name;
        popleNum = card.userCnt;
        content = card.desc;
    }

    /**
     * id comes from groupCode while groupId comes from groupNum. The owner's nickname is read
     * directly from the card.
     */
    public ReportInfo(GroupCardVo card) {
        // 群
        type = "group";
        id = card.groupCode;
        groupId = card.groupNum;
        name = card.name;
        groupImg = card.avatar;
        peopleNum = card.count;
        groupOwner = card.ownerNickname;
    }

    public ReportInfo(GroupInfoDto card) {
        // 群
        type = "group";
        id = card.groupCode;
        groupId = card.groupNum;
        name = card.groupName;
        groupImg = card.groupImg;
        peopleNum = card.memberCnt;
        // The owner's nickname comes from the first admin entry whose role is OWNER. groupOwner
        // stays null if no entry matches, and the admin list must be non-null.
        for (GroupMemberDto permission : card.userGroupAdminVOS) {
            if (permission.role == GroupRole.OWNER) {
                groupOwner = permission.nickName;
                break;
            }
        }
    }

    /**
     * Guild and team use groupCode for both id and groupId, and send the intro as content.
     */
    public ReportInfo(GuildCardVo card) {
        // 公会
        type = "guild";
        id = card.groupCode;
        groupId = card.groupCode;
        name = card.name;
        groupImg = card.avatar;
        peopleNum = card.count;
        groupOwner = card.ownerNickname;
        content = card.groupIntro;
    }

    /**
     * Fills the same fields as the guild constructor, tagged as a team.
     */
    public ReportInfo(TeamCardVo card) {
        // 小队
        type = "team";
        id = card.groupCode;
        groupId = card.groupCode;
        name = card.name;
        groupImg = card.avatar;
        peopleNum = card.count;
        groupOwner = card.ownerNickname;
        content = card.groupIntro;
    }

}
