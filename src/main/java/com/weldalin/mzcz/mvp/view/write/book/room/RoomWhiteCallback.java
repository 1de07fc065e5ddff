/*
 * Callback from whitelist list items to their host: may another item be checked, and report
 * changes.
 */
package com.weldalin.mzcz.mvp.view.write.book.room;

import com.weldalin.mzcz.data.bean.vo.RoomWhite;

public interface RoomWhiteCallback {
    boolean canSelectRoomWhite();
    /**
     * 更新白名单选项
     *
     * @param item 白名单项目
     */
    void updateRoomWhite(RoomWhite item);
}
