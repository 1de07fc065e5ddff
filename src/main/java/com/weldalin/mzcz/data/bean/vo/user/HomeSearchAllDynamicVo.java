/*
 * Wraps one paged list of PostDto results in a single public field.
 */
package com.weldalin.mzcz.data.bean.vo.user;

import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.PostDto;

public class HomeSearchAllDynamicVo {

    public PageList<PostDto> dynamicDtoList;
}
