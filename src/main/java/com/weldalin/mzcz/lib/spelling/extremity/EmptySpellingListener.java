/*
 * No-op implementation of every SpellingExtremityListener callback, so a caller can subclass it
 * and override only the events it needs. Because it implements SpellingExtremityListener, its
 * instances pass the type check in ExtremityRoom.addListener, which rejects any other
 * RegularSpellingListener. None of the methods read their arguments or change any state.
 */
package com.weldalin.mzcz.lib.spelling.extremity;

import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;

/**
 * 接龙空实现监听器
 */
public class EmptySpellingListener implements SpellingExtremityListener {

    @Override
    public void onBindGroupInfo(GroupBinderSpellingVo spellingRoom, String nickname) { }

    @Override
    public void statusRunning() { }

    @Override
    public void onPlaceChange(int change, Player wrapper) { }

    @Override
    public void onSpellingBegin() { }

    @Override
    public void onSpellingFinish() { }

    @Override
    public void onSpellingCountdown(int endTime) { }

    @Override
    public void onSpellingOvertime() { }

    @Override
    public void onSpellingAbort(int balance, String message) { }

    @Override
    public void onSpellingKitOut() { }

    @Override
    public void onSpellingDissolve() { }

    @Override
    public void onSpellingInfoChange() { }

    @Override
    public void onRefresh() { }

    @Override
    public void onUrgePlay() { }

    @Override
    public void onWordsRange() { }
}
