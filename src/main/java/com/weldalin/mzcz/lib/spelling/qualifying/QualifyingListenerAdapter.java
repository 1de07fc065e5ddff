/*
 * Implements all fourteen QualifyingListener callbacks as empty methods, so a subclass overrides
 * only the events it handles and the rest are silently ignored. QualifyingPresenter's inner
 * listener extends it this way, overriding six callbacks. Any callback a subclass does not
 * override does nothing.
 */
package com.weldalin.mzcz.lib.spelling.qualifying;

import com.weldalin.mzcz.data.bean.vo.Player;

public class QualifyingListenerAdapter implements QualifyingListener {
    @Override
    public void onRefresh() {}

    @Override
    public void onPlaceChange(int place, Player player) {}

    @Override
    public void onMatchResult(boolean isEnter, String roomId) {}

    @Override
    public void onMatchAction(boolean isAccept, String roomId) {}

    @Override
    public void onSpellingBegin() {}

    @Override
    public void onSpellingFinish() {}

    @Override
    public void onSpellingDissolve() {}

    @Override
    public void onSpellingOvertime() {}

    @Override
    public void onSpellingAbort(final int abortReason, final String msg) {}

    @Override
    public void onUrgePlay() {}

    @Override
    public void onSpellingKitOut() {}

    @Override
    public void onMatchConfirm(boolean isBan, String failUserUuid) {}

    @Override
    public void onMatchConfirmResult(boolean isEnter, String roomId) {}

    @Override
    public void onMatchKickout() {}
}
