/*
 * Groups four paged result lists into one object: posts, circles, articles and users. Any list
 * that is never assigned stays null, so readers must check each one.
 */
package com.weldalin.mzcz.data.bean.vo.user;

import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;

public class HomeSearchAllVo {
    /**
     * 动态相关
     */
    public PageList<PostDto> dynamicData;
    /**
     * 圈子相关
     */
    public PageList<CircleHomeItemVo> circleData;
    /**
     * 文章相关
     */
    public PageList<ArticleDto> articleData;

    /**
     * 用户相关
     */
    public PageList<HomeSearchUserItemVo> userData;
}
