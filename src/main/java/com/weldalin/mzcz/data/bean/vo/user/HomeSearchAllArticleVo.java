/*
 * Wraps one paged list of ArticleDto results in a single public field.
 */
package com.weldalin.mzcz.data.bean.vo.user;

import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.dto.PageList;

public class HomeSearchAllArticleVo {

    public PageList<ArticleDto> articleDtoList;
}
