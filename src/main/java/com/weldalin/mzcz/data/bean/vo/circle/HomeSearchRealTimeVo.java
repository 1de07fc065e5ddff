/*
 * Wraps a single search word given to its only constructor.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

/**
 * <p>类说明：实时搜索
 */
public class HomeSearchRealTimeVo {

    public String searchWord;

    public HomeSearchRealTimeVo(String searchWord) {
        this.searchWord = searchWord;
    }
}
