/*
 * Recommended group item carrying every SpellingGroupInfoDto field, also marked as a BizMarker.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import com.weldalin.mzcz.data.bean.dto.spelling.SpellingGroupInfoDto;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class GroupRecommendDto extends SpellingGroupInfoDto implements BizMarker {

}
