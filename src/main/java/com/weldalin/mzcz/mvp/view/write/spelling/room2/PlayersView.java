/*
 * Contract that both player-list fragments implement so the host can refresh, collapse and forward
 * seat or invite events.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room2;

import com.weldalin.mzcz.data.bean.vo.Player;

public interface PlayersView {

    /**
     * @return true if handled
     */
    boolean onPlaceChange(int cmd, Player p);

    void fillEmptySeats();

    void refreshAdapters();

    void invite(int max);

    void onPanelStateChanged(boolean openPanel);

    boolean collapseIfExpanded();
}
