/*
 * Player-side presenter for a knockout room that asks the service's side window to refresh
 * whenever the room reports a new knockout stage.
 */
package com.weldalin.mzcz.lib.spelling.knockout;

import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingPresenter;
import com.weldalin.mzcz.lib.spelling.service.SpellingService;

/**
 * 淘汰赛选手Presenter（常规赛Presenter实现类）
 */
public class KnockoutPlayerSpelling extends RegularSpellingPresenter implements KnockoutTimeListener {
    private KnockoutSpelling knockoutSpelling;
    
    public KnockoutPlayerSpelling(SpellingService service, KnockoutSpelling knockout) {
        super(service, knockout);
        this.knockoutSpelling = knockout;
    }
    
    @Override
    protected void registerListener() {
        // Uses addKnockoutListener because addListener on KnockoutSpelling always throws.
        knockoutSpelling.addKnockoutListener(this);
    }
    
    @Override
    public void onKnockoutTimeUpdate() {
        // Without a side window the update is dropped.
        if (service.getSideWindow() == null) return;
        service.getSideWindow().refresh();
    }
}
