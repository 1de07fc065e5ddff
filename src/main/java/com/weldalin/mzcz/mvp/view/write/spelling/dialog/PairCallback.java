/*
 * Callback interface that hands over two int ids at once, a winner and a loser.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

/**
 * 回调一对整数值
 */
public interface PairCallback {

    void onValues(int winnerId, int loserId);
}
