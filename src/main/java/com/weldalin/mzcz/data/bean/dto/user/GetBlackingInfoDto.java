/*
 * Carries the block relationship between the current user and another user in both directions,
 * plus two helpers that fold those directions into one flag and one timestamp.
 */
package com.weldalin.mzcz.data.bean.dto.user;

public class GetBlackingInfoDto {
    //我是否拉黑对方
    public boolean blackStatus;
    //拉黑时间
    public long blackTimestamp;
    //对方是否拉黑我
    public boolean beBlackedStatus;
    //被拉黑时间
    public long beBlackedTimestamp;
    //是否互相添加好友
    public boolean friendStatus;
    //黑名单时间戳, 双方都有时, 返回时间更早的时间戳
    public long getBlackMinTamp(){
        // Zero means that side has no timestamp, so the other side is returned as is (0 when
        // neither side is set). With both set, the earlier one wins: 500 and 300 give 300.
        if(blackTimestamp == 0){
            return beBlackedTimestamp;
        }else if(beBlackedTimestamp == 0){
            return blackTimestamp;
        }else {
            return blackTimestamp > beBlackedTimestamp ? beBlackedTimestamp : blackTimestamp;
        }
    }
    //是否有人被拉黑
    public boolean getBlackStatus(){
        // True when either direction is blocked.
        if(blackStatus) return true;
        return beBlackedStatus;
    }
}
