/*
 * Declares no members of its own; gives GroupInfo2 a team-specific type.
 */
package com.weldalin.mzcz.activity.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.GroupInfo2;

public class TeamCard extends GroupInfo2 {
}
