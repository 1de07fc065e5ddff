/*
 * Wraps one paged list of CircleHomeItemVo results in a single public field.
 */
package com.weldalin.mzcz.data.bean.vo.user;

import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;

public class HomeSearchAllCircleVo {

    public PageList<CircleHomeItemVo> circleHomeItemVoList;
}
