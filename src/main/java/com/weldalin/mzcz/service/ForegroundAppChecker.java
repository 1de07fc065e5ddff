/*
 * Timer task that hands each tick of RoomService's timer to checkForegroundApp on the timer
 * thread.
 */
package com.weldalin.mzcz.service;

import java.util.TimerTask;

class ForegroundAppChecker extends TimerTask {

    final RoomService service;

    ForegroundAppChecker(RoomService service) {
        this.service = service;
    }

    @Override public void run() {
        service.checkForegroundApp();
    }
}
