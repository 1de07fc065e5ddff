/*
 * Carries one page of dynamic data for a behavior and circle: article, dynamic and
 * dynamic-with-comment lists, the dynamic ids, page and size, and a hasNext flag.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.dto.PostWithCommentDto;

import java.util.List;

public class QueryOnlineDynamicDataByBehaviorDto {

    public List<ArticleDto> articleList;
    public String behavior;
    public int circleId;
    public List<String> dynamicIdList;
    public List<PostDto> dynamicList;
    public List<PostWithCommentDto> dynamicWithCommentList;
    public boolean hasNext;
    public int page;
    public int size;
}
