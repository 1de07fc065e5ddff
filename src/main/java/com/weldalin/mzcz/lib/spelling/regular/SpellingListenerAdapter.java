/*
 * Gives RegularSpellingListener an implementation in which every callback does nothing. A subclass
 * can then override only the events it reacts to and inherit empty bodies for the rest.
 */
package com.weldalin.mzcz.lib.spelling.regular;

import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;

/**
 * No state is kept and no callback returns a value, so events a subclass leaves alone cause no
 * effect at all.
 */
public class SpellingListenerAdapter implements RegularSpellingListener {

    @Override
    public void onBindGroupInfo(GroupBinderSpellingVo infoVo, String msg) {

    }

    @Override
    public void statusRunning() {

    }

    @Override
    public void onPlaceChange(int place, Player player) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSpellingBegin() {

    }

    @Override
    public void onSpellingCountdown(int second) {

    }

    @Override
    public void onSpellingAbort(int code, String message) {

    }

    @Override
    public void onSpellingDissolve() {

    }

    @Override
    public void onSpellingFinish() {

    }

    @Override
    public void onSpellingInfoChange() {

    }

    @Override
    public void onSpellingKitOut() {

    }

    @Override
    public void onUrgePlay() {

    }

    @Override
    public void onSpellingOvertime() {

    }
}
