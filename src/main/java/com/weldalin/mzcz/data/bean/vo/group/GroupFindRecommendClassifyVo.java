/*
 * Wraps a list of group category entries that are handled as a single item.
 */
package com.weldalin.mzcz.data.bean.vo.group;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 发现群-群聊分类
 */
public class GroupFindRecommendClassifyVo implements BizMarker {

    public List<GroupFindRecommendClassifyItemVo> classifyItemVos;

}
