/*
 * Holds two int counts, dynamicCount and articleCount, both 0 until assigned.
 */
package com.weldalin.mzcz.data.bean.vo.user;

/**
 * @Description 获取用户动态和文章数量
 */
public class QueryUserDynamicAndArticleNumVo {
    public int dynamicCount;
    public int articleCount;
}
