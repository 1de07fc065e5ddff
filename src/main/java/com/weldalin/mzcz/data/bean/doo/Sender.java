package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.UserType;

import java.io.Serializable;

/**
 * 消息发送者（聊天、拼字房间中的用户）
 */
public class Sender implements Serializable {
    public String uid;
    public String avatar;
    public String nickname;
    @UserType
    public Integer userType;
    public String userVImage;

    /**
     * Two senders are the same user when their uid is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sender)) return false;
        Sender that = (Sender) o;
        return uid != null ? uid.equals(that.uid) : that.uid == null;
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }
}
