package com.weldalin.mzcz.data.bean.vo.spelling;

/**
 * Description: 接龙——游戏结束结算页面——游戏结果成员显示VO
 */
public class SpellingResultMemberVo {
}
