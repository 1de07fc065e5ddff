/*
 * Five user lists, each paired with its own count field, plus a polling interval; the counts are
 * separate fields, so nothing here keeps them equal to the list sizes.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import java.util.List;

/**
 * <p>类说明：队列在线接口返回实体
 */
public class QueryCircleAllOnLineListVo {

    public List<OnlineUserListVo> justBrowseUserList;
    public int justBrowseUserNum;

    public List<OnlineUserListVo> justCommentUserList;
    public int justCommentUserNum;

    public List<OnlineUserListVo> justLikeUserList;
    public int justLikeUserNum;

    public List<OnlineUserListVo> justWatchArticleList;
    public int justWatchArticleNum;

    public List<OnlineUserListVo> onlineUserList;
    public int onlineUserNum;

    public int pollingTimeSeconds;
}
