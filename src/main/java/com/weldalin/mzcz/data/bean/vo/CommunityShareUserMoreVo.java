package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Description: 发布页面分享，转发（更多朋友）
 */
public class CommunityShareUserMoreVo implements BizMarker {
}
