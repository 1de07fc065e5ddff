/*
 * Contract for one spelling room's state as the client sees it: joining status and the current
 * room code, membership and role checks (owner, spectator, all prepared), game progress, mode and
 * word condition, and the current player. Room data comes in through setRoomDetail, onRoomUpdate
 * and onStatusChange. A room is tied to a SpellingController through attach. The room ends through
 * reset, leaveRoom, onClose or destroy, where onClose is documented as the case with no countdown,
 * such as the account logging in elsewhere.
 */
package com.weldalin.mzcz.lib.spelling.core;

import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;

public interface SpellingRoomController {
    // 销毁
    void destroy();
    
    // 重置其所有状态
    void reset();
    
    /** 进入房间状态变更 **/
    void onStatusChange(int roomStatus, String currentCode);
    
    /** 房间信息刷新 **/
    void onRoomUpdate(SpellingMessage msg);
    
    /** 是否在房间 **/
    boolean isInRoom();

    /** 自身是否房主 **/
    boolean isOwner();

    /** 是否房间观察者 **/
    boolean isSpectator();
    
    /** 是否可以开始了 **/
    boolean isAllPrepared();

    void attach(SpellingController controller);
    
    /** 获取当前房间 id **/
    String getCurrentCode();

    /** 游戏是否在进行中 **/
    boolean isRunning();
    
    /** 进行过了 **/
    boolean isStarted();

    /** 获取当前房间的模式 **/
    @SpellingMode
    int getMode();

    /** 获取当前房间的条件值 **/
    int getWordCount();
    
    String getUserId();

    /** 房间号 **/
    String getRoomNum();

    /** 房间 id **/
    String getRoomId();
    
    /** 获取当前房间标题 **/
    String getTitle();

    /** 获取当前自己的玩家信息 **/
    Player getSelfPlayer();

    int getPlayerCount();
    SpellingPatternParam getPatternParam();
    
    void setCurrentCode(String currentCode);
    
    int getRemainingTime();
    void onRefresh();
    
    /**
     * 设置房间信息对象
     */
    void setRoomDetail(SpellingRoomDetailDto roomDto);

    /**
     * 离开房间
     */
    void leaveRoom();

    /**
     * 关闭房间（无倒计时），如账号在别处登录或退出
     */
    void onClose(String reason);

}
