/*
 * Host callback: select receives the member tapped in GuildMemberSelectFragment; onSelectChange
 * takes a count.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;

public interface GuildMemberSelectListener {
    void select(GuildMemberVo member);
    void onSelectChange(int count);
}
