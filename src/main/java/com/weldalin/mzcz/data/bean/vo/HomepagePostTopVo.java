package com.weldalin.mzcz.data.bean.vo;

/**
 * Description: 主页帖子列表，置顶的帖子。
 */
public class HomepagePostTopVo extends PostVo {

}
