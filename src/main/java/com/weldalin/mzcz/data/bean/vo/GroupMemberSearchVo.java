package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Description: 搜索成员
 */
public class GroupMemberSearchVo implements BizMarker {

}
