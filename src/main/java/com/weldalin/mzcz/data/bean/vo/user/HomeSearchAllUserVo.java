/*
 * Wraps one paged list of HomeSearchUserItemVo results in a public field.
 */
package com.weldalin.mzcz.data.bean.vo.user;

import com.weldalin.mzcz.data.bean.dto.PageList;

public class HomeSearchAllUserVo {

    public PageList<HomeSearchUserItemVo> userItemVoList;


}
