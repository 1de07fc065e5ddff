package com.weldalin.mzcz.mvp.view.write.homepage;

import com.weldalin.mzcz.data.bean.vo.ArticleCardVo;

/**
 * What the short-article cards ask of the page that lists them.
 */
public interface ArticleCreateAction {
    void createArticle();

    void modifyArticle(ArticleCardVo vo);

    void postArticle(ArticleCardVo vo);

    void deleteArticle(ArticleCardVo vo);

    /**
     * The cards ignore taps while the list is being refreshed.
     */
    boolean isRefreshing();
}
