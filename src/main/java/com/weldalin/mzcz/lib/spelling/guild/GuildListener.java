package com.weldalin.mzcz.lib.spelling.guild;

import com.weldalin.mzcz.data.bean.vo.Player;

/**
 * 战队赛监听器
 */
public interface GuildListener {
    // 房间变更
    void onRefresh();
    // 位置改变
    void onPlaceChange(int place, Player player);
    // 匹配结果, isEnter 是否允许进入房间
    void onMatchResult(boolean isEnter, String roomId);
    // 匹配通知
    void onMatchAction(boolean error);
    // 开始战斗
    void onSpellingBegin();
    // 战斗结束
    void onSpellingFinish();
    // 战斗解散
    void onSpellingDissolve();
    // 战斗超时
    void onSpellingOvertime();
    // 战斗强制退出
    void onSpellingAbort(int abortReason, String msg);
    // 催促出战
    void onUrgePlay();
    // 踢出房间
    void onSpellingKitOut();
}
