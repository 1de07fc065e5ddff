/*
 * A PostVo that carries a titled list of simple circle entries and a show-type code.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;

import java.util.List;

public class DynamicCircleListVo extends PostVo {

    public List<CircleListSimpleDto> circleList;
    public String showType; //A:我创建的   B:我加入的
    public String titleName;
}
