/*
 * Holds only the text of one small section heading.
 */
package com.weldalin.mzcz.data.bean.vo.group;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class GroupFindRecommendTitleVo implements BizMarker {

    public String titleName;// 小标题

}
