/*
 * The contract homepage list fragments use to reach their host, found in onAttach as the parent
 * fragment or the activity.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import com.weldalin.mzcz.data.bean.vo.UserProfileVo;

public interface HomepageHost {
  /** 当前用户UID */
  String getHostUserId();

  /** 用户详情 */
  UserProfileVo getUserProfile();

  /** 修改背景图 */
  void modifyBackground();

  /** 通知小圈子 */
  void notifyCircle();

  /** 获取头部显示高度 */
  int getTopHeight();
}
