/*
 * BizMarker item holding only a title string in value, set directly.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Description: 成员列表标题
 */
public class GroupMemberTitleVo implements BizMarker {
    public String value;
}
