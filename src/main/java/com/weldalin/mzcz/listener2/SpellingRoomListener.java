/*
 * Callback that reports which spelling room the user selected.
 */
package com.weldalin.mzcz.listener2;

import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;

public interface SpellingRoomListener {
    void onRoomSelected(SpellingRoomDto room);
}
