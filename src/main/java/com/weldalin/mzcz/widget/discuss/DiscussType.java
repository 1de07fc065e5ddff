package com.weldalin.mzcz.widget.discuss;

import androidx.annotation.NonNull;

/**
 * <p>
 * Describe: 用来标识特殊文本, 比如被@的用户名称, 话题等.
 */
public interface DiscussType {

    /**
     * 返回的字符串, 代表EditText中高亮的部分, 如: @用户名, #话题#
     */
    @NonNull
    String getTitle();
}
