/*
 * Holds one buyRoom flag that starts true and can be read or changed through its accessors.
 */
package com.weldalin.mzcz.data.bean.vo.spelling;

/**
 * @Description 接龙——房间购买头部VO类
 */
public class SpellingRoomLobbyHeadVo {
  private boolean buyRoom = true;

  public boolean isBuyRoom() {
    return buyRoom;
  }

  public void setBuyRoom(boolean buyRoom) {
    this.buyRoom = buyRoom;
  }
}
