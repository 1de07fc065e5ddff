package com.weldalin.mzcz.data.bean.vo;

/**
 * Description: 主页帖子列表，自己发布的帖子。
 */
public class HomepagePostSelfVo extends PostVo {

}
