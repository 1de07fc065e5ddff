package com.weldalin.mzcz.mvp.model.biz;

/**
 *  刷新
 */
public interface Refreshable {
    /**
     *  刷新
     */
    void refresh();
}
