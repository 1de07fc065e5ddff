/*
 * Contract for a screen tied to an extremity room: callers read the room and whether actions are
 * allowed, and ask it to mention a sender, open a player card or convene a player.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.extremity;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.vo.PlayerExtremity;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;

public interface SpellingExtremityView {
    ExtremityRoom getSpelling();
    
    boolean getActionable();
    
    void atUser(Sender sender);
    
    void showPlayerCardDialog(String uid);
    
    void convenePlayer(PlayerExtremity player);
}
