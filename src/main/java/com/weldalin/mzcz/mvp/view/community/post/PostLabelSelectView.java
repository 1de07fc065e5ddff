/*
 * Callback for a view that receives the circle chosen for a post.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import com.weldalin.mzcz.data.bean.doo.PostCircle;

/**
 * Des: 贴文圈子选择
 */
public interface PostLabelSelectView {
    void selectPostLabel(PostCircle data);
}
