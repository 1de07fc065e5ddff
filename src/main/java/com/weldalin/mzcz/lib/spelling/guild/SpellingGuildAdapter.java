/*
 * Implements GuildListener with empty bodies, so a subclass overrides only the events it needs and
 * inherits no-ops for the rest, such as place changes, match actions and results, or the begin,
 * overtime, finish, abort and dissolve of a spelling.
 */
package com.weldalin.mzcz.lib.spelling.guild;

import com.weldalin.mzcz.data.bean.vo.Player;

public class SpellingGuildAdapter implements GuildListener {
    @Override
    public void onPlaceChange(int placeChange, Player player) {
    
    }
    
    @Override
    public void onMatchAction(boolean succ) {
    
    }
    
    @Override
    public void onMatchResult(boolean succ, String userId) {
    
    }
    
    @Override
    public void onSpellingBegin() {
    
    }
    
    @Override
    public void onSpellingOvertime() {
    
    }
    
    @Override
    public void onSpellingFinish() {
    
    }
    
    @Override
    public void onSpellingAbort(int by, String userId) {
    
    }
    
    @Override
    public void onSpellingKitOut() {
    
    }
    
    @Override
    public void onSpellingDissolve() {
    
    }
    
    @Override
    public void onUrgePlay() {
    
    }
    
    @Override
    public void onRefresh() {
    
    }
}
