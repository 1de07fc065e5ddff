/*
 * Maps server DTOs for articles, user search results, posts, comments and replies onto the view
 * objects the lists show. Most methods fill objects or lists the caller supplies, appending one VO
 * per DTO in source order without clearing the target; toPostVos builds its own list. fillPostVo
 * picks a post's viewType from its forward state, article, voice and pictures. fillPostCommentVo
 * builds nested reply VOs through fillPostCommentReplyVo and links each one to its parent. Voice
 * durations come from a duration query parameter on the resource URL, parsed the same way in three
 * places.
 */
package com.weldalin.mzcz.mvp.model.biz;

import android.net.Uri;
import android.text.TextUtils;

import com.weldalin.mzcz.data.bean.doo.AudioMeta;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.dto.CircleDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.PostAtDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentReplyDto;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.dto.UserSearchDto;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.data.bean.vo.PostForwardVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.UserSearchVo;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态转换器
 */
public class DynamicConverter {
    /**
     * ArticleDto -> ArticleVo 转换
     */
    public static void toArticleVos(List<ArticleDto> source, List<ArticleVo> vos) {
        for (ArticleDto dto : source) {
            ArticleVo vo = new ArticleVo();
            // dto.id is unboxed here, so every DTO needs a non-null id.
            vo.serviceId = dto.id.intValue();
            vo.articleId = dto.articleUuid;
            vo.postId = dto.dynamicId;
            vo.title = dto.title;
            vo.summary = dto.intro;
            vo.coverUrl = dto.imageUrl;
            vo.nickName = dto.nickName;
            vo.mzOpenId = dto.mzOpenId;
            vo.likeNum = dto.likeNum;
            if (dto.updateTime != null) {
                // Prefixed with the update label; time stays unset when updateTime is null.
                vo.time = "更新于 " + DateUtils2.daysAgoOrClockTime(dto.updateTime);
            }
            vos.add(vo);
        }
    }

    /**
     * Same mapping as toArticleVos, but time holds the bare formatted value with no prefix, and
     * likeNum is not copied.
     */
    public static void toArticleVosWithTime(List<ArticleDto> source, List<ArticleVo> vos) {
        for (ArticleDto dto : source) {
            ArticleVo vo = new ArticleVo();
            vo.serviceId = dto.id.intValue();
            vo.articleId = dto.articleUuid;
            vo.postId = dto.dynamicId;
            vo.title = dto.title;
            vo.summary = dto.intro;
            vo.coverUrl = dto.imageUrl;
            vo.nickName = dto.nickName;
            vo.mzOpenId = dto.mzOpenId;
            if (dto.updateTime != null) {
                vo.time = DateUtils2.daysAgoOrClockTime(dto.updateTime);
            }
            vos.add(vo);
        }
    }

    /**
     * UserSearchDto -> UserSearchVo 转换
     */
    public static void toUserSearchVos(List<UserSearchDto> source, List<UserSearchVo> vos, String keyword) {
        // 匹配目标
        String regex = keyword
                .replace("\\", "\\\\")
                .replace("*", "\\*")
                .replace("+", "\\+")
                .replace("|", "\\|")
                .replace("{", "\\{")
                .replace("}", "\\}")
                .replace("(", "\\(")
                .replace(")", "\\)")
                .replace("^", "\\^")
                .replace("$", "\\$")
                .replace("[", "\\[")
                .replace("]", "\\]")
                .replace("?", "\\?")
                .replace(",", "\\,")
                .replace(".", "\\.")
                .replace("&", "\\&");
        // The keyword is escaped by hand so it matches literally. Backslash is replaced first so
        // the backslashes added by later replacements are not doubled. For keyword "a.b" the
        // pattern becomes a\.b, which no longer matches "axb".
        Pattern pattern = Pattern.compile(regex);
        for (UserSearchDto dto : source) {
            UserSearchVo vo = new UserSearchVo();
            vo.mz = dto.mzOpenId;
            vo.uid = dto.userUuid;
            vo.authenticationImage = dto.authenticationImage;
            vo.avatar = dto.imageUrl;
            vo.nickname = dto.nickName;
            vo.signature = dto.signature;
            vo.followStatus = dto.status;
            vo.userType = dto.userType;

            // The nickname is searched first, and only the first hit is kept; the open id is tried
            // only when the nickname has no match.
            Matcher matcher = pattern.matcher(vo.nickname);
            if (matcher.find()) vo.searchCharsRange = new int[] { matcher.start(), matcher.end() };
            else {
                matcher = pattern.matcher(dto.mzOpenId);
                // Open-id offsets are shifted by nickname length plus one, so nickname "Tom" with
                // a match at 0–2 gives 4–6. When neither field matches, no range is set.
                if (matcher.find()) {
                    // 因为是搜索号而是以昵称为显示目标
                    vo.searchCharsRange = new int[] { matcher.start() + dto.nickName.length() + 1, matcher.end() + dto.nickName.length() + 1 };
                }
            }
            vos.add(vo);
        }
    }

    /**
     * Sets viewType by checking in this order: 8 for an unavailable forward, 7 or 6 for an article
     * with or without cover, 5 for voice, 3 or 2 for several pictures or one, and 1 otherwise. An
     * article therefore wins over voice, and voice wins over pictures.
     */
    public static void fillPostVo(PostDto dto, PostVo vo) {
        vo.uid = dto.authorUuid;
        vo.avatar = dto.userImageUrl;
        vo.nickname = dto.nickName;
        vo.mz = dto.userMzOpenId;
        vo.levelUrl = dto.userLevelImage;
        vo.userHotCnt = dto.userHotNum;
        vo.userType = dto.userType;
        vo.userVImage = dto.authenticationImage;
        vo.postVisibility = dto.dynamicSetting;

        vo.postId = dto.id;
        vo.likeCnt = dto.likeNum;
        vo.commentCnt = dto.commentsNum;
        // Forwards and shares are summed into one count, e.g. 3 forwards and 4 shares give 7.
        vo.shareCnt = dto.forwardingNum + dto.shareNum;
        vo.hotCnt = dto.readNum;
        // Without hotInfo, the hot color and image keep whatever vo already held.
        if (dto.hotInfo != null) {
            vo.hotColor = dto.hotInfo.hotColor;
            vo.hotImage = dto.hotInfo.hotImage;
        }
        vo.liked = dto.hasLike;
        vo.commented = false;
        vo.forwarded = false;
        vo.time = dto.createTime;
        vo.collect = dto.collectionStatus;
        // A focusStatus of 0 becomes 3 when addStatus is 1 and stays 0 otherwise; any other
        // focusStatus is copied unchanged.
        if (dto.focusStatus == 0) {
            vo.followStatus = dto.addStatus == 1 ? 3 : 0;
        } else {
            vo.followStatus = dto.focusStatus;
        }
        vo.good = dto.operatingRecommend;
        vo.content = dto.verbalContent;

        // 艾特用户
        if (CollectionUtils.isCollectionNotEmpty(dto.atUserList)) {
            vo.ats = new UserAt[dto.atUserList.size()];
            for (int i = 0; i < vo.ats.length; i++) {
                PostAtDto postAtDto = dto.atUserList.get(i);
                vo.ats[i] = new UserAt(postAtDto.toUuid, postAtDto.toNickName);
            }
        }

        // 圈子
        if (CollectionUtils.isCollectionNotEmpty(dto.userDynamicTags)) {
            vo.circles = new ArrayList<>(dto.userDynamicTags.size());
            for (CircleDto tag : dto.userDynamicTags) {
                vo.circles.add(new PostCircle(tag.tagId, tag.tagName, tag.circleUrl, tag.circleColor));
            }
        }

        // 转发动态
        if (dto.referceDynamic != null) {
            // A referenced post whose delStatus or bannedStatus is false gets a placeholder
            // forward with viewType 8 and returns at once, so no article, voice or picture fields
            // are filled.
            if (!dto.referceDynamic.delStatus) {
                vo.forward = new PostForwardVo();
                vo.forward.content = "该动态已被原作者删除";
                vo.viewType = 8;
                return;
            }
            if (!dto.referceDynamic.bannedStatus) {
                vo.forward = new PostForwardVo();
                vo.forward.content = "该动态已被封禁";
                vo.viewType = 8;
                return;
            }
            // From here on, dto is the referenced post, so the article, voice and pictures below
            // come from it, while author and counters above came from the forwarding post.
            dto = dto.referceDynamic;
            vo.forward = new PostForwardVo();
            vo.forward.postId = dto.id;
            vo.forward.uid = dto.authorUuid;
            vo.forward.nickname = dto.nickName;
            vo.forward.content = dto.verbalContent;
        }

        // 文章信息
        if (dto.article != null) {
            vo.article = new ArticleVo();
            vo.article.serviceId = dto.article.id.intValue();
            vo.article.articleId = dto.article.articleUuid;
            vo.article.title = dto.article.title;
            vo.article.summary = dto.article.intro;
            if (TextUtils.isEmpty(dto.article.imageUrl)) {
                // 无封面的文章
                vo.viewType = 6;
            } else {
                // 有封面的文章
                vo.article.coverUrl = dto.article.imageUrl;
                vo.viewType = 7;
            }
        }
        // 语音动态
        else if (!TextUtils.isEmpty(dto.voiceUrl)) {
            vo.viewType = 5;
            vo.audio = new AudioMeta();
            vo.audio.fileUrl = dto.voiceUrl;
            // 获取音频时长
            Uri voiceUri = Uri.parse(vo.audio.fileUrl);
            // A whole number is used directly; a decimal such as "12.7" is truncated to 12; an
            // unparsable value leaves duration unchanged. A missing parameter gives 0.
            String duration = voiceUri.getQueryParameter("duration");
            if (duration != null) {
                try {
                    vo.audio.duration = Integer.valueOf(duration);
                } catch (Exception e) {
                    try {
                        vo.audio.duration = Float.valueOf(duration).intValue();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                vo.audio.duration = 0;
            }
        } else if (CollectionUtils.isCollectionNotEmpty(dto.resourcesList)) {
            if (dto.resourcesList.size() == 1) vo.viewType = 2;
            else vo.viewType = 3;
            // The lists are assigned by reference, not copied into new lists.
            vo.pictures = dto.resourcesList;
            vo.pictureThumbnails = dto.thumbnailImageList;
        } else {
            vo.viewType = 1;
        }

        // 圈子列表需要设置为空
        if (vo.circles == null) vo.circles = Collections.emptyList();
    }

    /**
     * 填充动态评论
     * @param loadReplies 是否填充二级评论
     */
    public static void fillPostCommentVo(PostCommentDto dto, PostCommentVo vo, boolean loadReplies) {
        vo.postId = dto.dynamicId;
        vo.postCommentId = dto.id;
        vo.content = dto.verbalContent;
        // viewType is resourceType plus one; 3 is handled as voice and 2 as picture, matching the
        // labels in fillPostCommentReplyVo.
        vo.viewType = dto.resourceType + 1;
        vo.resourceUrl = dto.resourceUrl;
        if (vo.viewType == 3) {
            // 获取音频时长
            Uri commentVoiceUri = Uri.parse(vo.resourceUrl);
            String voiceDuration = commentVoiceUri.getQueryParameter("duration");
            if (voiceDuration != null) {
                try {
                    vo.duration = Integer.valueOf(voiceDuration);
                } catch (Exception e) {
                    try {
                        vo.duration = Float.valueOf(voiceDuration).intValue();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                vo.duration = 0;
            }
        }
        vo.uid = dto.fromUuid;
        vo.avatar = dto.userImageUrl;
        vo.userVImage = dto.authenticationImage;
        vo.nickname = dto.nickName;
        vo.likeCnt = dto.likeNum;
        vo.liked = dto.hasLike;
        vo.poster = dto.dynamicAuthor;
        vo.time = DateTimeUtils.formatRelativeTime(dto.createTime);

        // Deleted, banned and at-list are exclusive: ats are filled only when delStatus and
        // bannedStatus are both true, and a deleted comment is never also marked banned.
        if (!dto.delStatus) vo.del = true;
        else if (!dto.bannedStatus) vo.ban = true;
        else if (CollectionUtils.isCollectionNotEmpty(dto.atUserList)) {
            vo.ats = new UserAt[dto.atUserList.size()];
            for (int i = 0; i < vo.ats.length; i++) {
                PostAtDto postAtDto = dto.atUserList.get(i);
                vo.ats[i] = new UserAt(postAtDto.toUuid, postAtDto.toNickName);
            }
        }

        // 二级评论，超过两条时追加“全部”项
        if (loadReplies && CollectionUtils.isCollectionNotEmpty(dto.secondComments)) {
            // One extra slot is reserved for the optional All entry. Replies are filled without
            // resources, so each gets a voice or picture label in its text instead of a URL.
            vo.replies = new ArrayList<>(dto.secondComments.size() + 1);
            PostCommentReplyVo replyVo;
            for (PostCommentReplyDto replyDto : dto.secondComments) {
                replyVo = new PostCommentReplyVo();
                fillPostCommentReplyVo(replyDto, replyVo, false);
                replyVo.parent = vo;
                vo.replies.add(replyVo);
            }
            // Appended after the listed replies only when the total exceeds 2; for example, a
            // count of 5 adds All(5) after the shown replies.
            if (dto.secondCommentsCount > 2) {
                replyVo = new PostCommentReplyVo.All(dto.secondCommentsCount);
                replyVo.parent = vo;
                vo.replies.add(replyVo);
            }
        }
    }

    /**
     * 填充评论回复
     * @param withResource 回复是否包含资源
     */
    public static void fillPostCommentReplyVo(PostCommentReplyDto dto, PostCommentReplyVo vo, boolean withResource) {
        vo.postCommentId = dto.id;
        vo.viewType = dto.resourceType + 1;
        // Without resources, the label is written back into dto.verbalContent before it is copied,
        // so the DTO's own text changes as well.
        if (withResource) {
            vo.resourceUrl = dto.resourceUrl;
            if (vo.viewType == 3) {
                // 获取音频时长
                Uri commentVoiceUri = Uri.parse(vo.resourceUrl);
                String replyVoiceDuration = commentVoiceUri.getQueryParameter("duration");
                if (replyVoiceDuration != null) {
                    try {
                        vo.duration = Integer.valueOf(replyVoiceDuration);
                    } catch (Exception e) {
                        try {
                            vo.duration = Float.valueOf(replyVoiceDuration).intValue();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    vo.duration = 0;
                }
            }
        } else {
            // 把 [图片] 或者 [语音] 标记叠在内容前面
            if (vo.viewType == 3) dto.verbalContent = "[语音] " + dto.verbalContent;
            else if (vo.viewType == 2) dto.verbalContent = "[图片] " + dto.verbalContent;
        }

        vo.content = dto.verbalContent;
        vo.uid = dto.fromUuid;
        vo.avatar = dto.userImageUrl;
        vo.userVImage = dto.authenticationImage;
        vo.nickname = dto.nickName;
        vo.time = DateTimeUtils.formatRelativeTime(dto.createTime);

        // The reply target is copied only when it has a nickname; otherwise toUid and toNickname
        // stay unset.
        if (StringUtils3.isNotEmpty(dto.toNickName)) {
            vo.toUid = dto.toUuid;
            vo.toNickname = dto.toNickName;
        }

        if (!dto.delStatus) vo.del = true;
        else if (!dto.bannedStatus) vo.ban = true;
        else if (CollectionUtils.isCollectionNotEmpty(dto.atUserList)) {
            vo.ats = new UserAt[dto.atUserList.size()];
            for (int i = 0; i < vo.ats.length; i++) {
                PostAtDto postAtDto = dto.atUserList.get(i);
                vo.ats[i] = new UserAt(postAtDto.toUuid, postAtDto.toNickName);
            }
        }

        vo.poster = dto.dynamicAuthor;
        // timeline keeps the raw createTime, while time holds the relative text.
        vo.timeline = dto.createTime;
    }

    /**
     * Capacity comes from the page's size field; a null or empty list gives an empty result.
     */
    public static List<PostVo> toPostVos(PageList<PostDto> dto) {
        // 数据详情
        List<PostVo> vos = new ArrayList<>(dto.size);
        if (CollectionUtils.isCollectionNotEmpty(dto.list)) {
            for (PostDto postDto : dto.list) {
                PostVo vo = new PostVo();
                DynamicConverter.fillPostVo(postDto, vo);
                vos.add(vo);
            }
        }
        return vos;
    }
}
