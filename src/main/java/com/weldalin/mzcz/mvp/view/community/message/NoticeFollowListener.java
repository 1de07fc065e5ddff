/*
 * Reports that the follow state of one NoticeFollowVo entry changed to the given status.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import com.weldalin.mzcz.data.bean.vo.NoticeFollowVo;

public interface NoticeFollowListener {
    /**
     * 关注状态改变
     */
    void onFollowChanged(NoticeFollowVo follow, boolean status);
}
