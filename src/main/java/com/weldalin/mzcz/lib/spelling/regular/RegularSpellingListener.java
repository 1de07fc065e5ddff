/*
 * Callbacks that a listener added to a RegularSpellingRoom receives as the room moves through its
 * lifecycle. RegularSpellingPresenter implements this interface and adds itself through
 * addListener. Most callbacks carry no data, so a listener must read any details it needs from the
 * room or from its windows.
 */
package com.weldalin.mzcz.lib.spelling.regular;

import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;

public interface RegularSpellingListener {
    /**
     * 绑定组队信息
     */
    void onBindGroupInfo(GroupBinderSpellingVo apiVo, String myOpenId);
    /**
     * 拼字超时
     */
    void onSpellingOvertime();
    /**
     * 拼字结束
     */
    void onSpellingFinish();
    /**
     * 中断拼字
     */
    void onSpellingAbort(int reason, String log);
    /**
     * 拼字正式开始
     */
    void onSpellingBegin();
    /**
     * 倒计时
     */
    void onSpellingCountdown(int leftSec);
    /**
     * 房间解散
     */
    void onSpellingDissolve();
    /**
     * 踢出房间
     */
    void onSpellingKitOut();
    /**
     * 位置变化
     */
    void onPlaceChange(int place, Player player);
    /**
     * 催促
     */
    void onUrgePlay();
    /**
     * 刷新
     */
    void onRefresh();
    /**
     * 拼字信息改变
     */
    void onSpellingInfoChange();

    /**
     * RegularSpellingPresenter implements this callback as a no-op.
     */
    void statusRunning();
}
