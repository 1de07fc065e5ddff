/*
 * Adds a group introduction text to the fields inherited from GroupCardVo.
 */
package com.weldalin.mzcz.data.bean.vo.guild;

import com.weldalin.mzcz.data.bean.vo.GroupCardVo;

/**
 * 公会名片
 */
public class GuildCardVo extends GroupCardVo{

    public String groupIntro;// 群简介
}
