/*
 * Pairs a red-packet id with a status that starts at 1.
 */
package com.weldalin.mzcz.data.bean.vo.chat;

public class ChatRedPacketInfoVo {

    public Long redPacketId;
    public int status = 1;

    public ChatRedPacketInfoVo(Long redPacketId) {
        this.redPacketId = redPacketId;
    }
}
