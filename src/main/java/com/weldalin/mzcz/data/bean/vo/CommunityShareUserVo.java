package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Description: 发布页面分享，转发
 */
public class CommunityShareUserVo extends UserMeta implements BizMarker {

}
