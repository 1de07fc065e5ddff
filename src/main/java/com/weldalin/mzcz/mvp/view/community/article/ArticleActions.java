/*
 * Actions an article page offers: share it, delete it, and follow or unfollow its author.
 */
package com.weldalin.mzcz.mvp.view.community.article;

/**
 * 短文操作
 */

public interface ArticleActions {
    void share();
    void delete();
    void follow(boolean toFollow);
}
