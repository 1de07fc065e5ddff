/*
 * Callback that receives a SpellingMessage once room data has loaded, and is marked to run on a
 * worker thread.
 */
package com.weldalin.mzcz.lib.spelling.core;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.weldalin.mzcz.h.k.message.SpellingMessage;

public interface SpellingRoomCallback {
    @WorkerThread
    void onDataLoaded(@NonNull SpellingMessage msg);
}
