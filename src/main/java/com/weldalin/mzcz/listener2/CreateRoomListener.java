/*
 * Callback that receives the parameters chosen when a room is created.
 */
package com.weldalin.mzcz.listener2;

import com.weldalin.mzcz.data.bean.dto.spelling.CreateRoomParams;

public interface CreateRoomListener {
    void onCreateRoom(CreateRoomParams params);
}
