package com.weldalin.mzcz.mvp.view.community.message;

import com.weldalin.mzcz.data.bean.vo.NoticePostVo;

/**
 * 帖子消息监听器
 *
 */
public interface NoticePostListener {
    /**
     * 举报
     * @param postVo 帖子/评论信息
     */
    void onReport(NoticePostVo postVo);
    /**
     * 帖子回复
     */
    void onReply(NoticePostVo postVo);
    /**
     * 查看帖子详情
     */
    void onPostDetail(NoticePostVo postVo);
}
