/*
 * Callbacks for forwarding a community post: one for a picked user, one for a picked group, then
 * finish or cancel.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import com.weldalin.mzcz.data.bean.vo.CommunityShareGroupVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;

/**
 * 描述：社区动态选好友、群 转发返回
 */
public interface CommunityShareView {

    void shareUser(CommunityShareUserVo data);
    void shareGroup(CommunityShareGroupVo data);
    void onShareFinish();
    void onShareCancel();
}
