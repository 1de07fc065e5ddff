/*
 * Holds the post that a share action is launched for.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.bean.vo.PostVo;

/**
 * 启动分享
 *
 */
public class PostShare {
    public PostVo post;
}
