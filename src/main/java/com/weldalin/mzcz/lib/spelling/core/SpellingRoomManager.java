/*
 * Process-wide singleton that holds the play-method, match-condition and fast-start lists passed
 * to setSpellingData, plus the current reconnect session, along with static helpers that route by
 * play type. startRoomActivity, sendRoomPendingIntent and showModeDialog each map GUILD, QUALIFY,
 * SURVIVAL and PK to their own screens and send any other type to the regular room or finish
 * dialog. rejoinRoom either shows a reconnect dialog at once or asks the server on a new thread
 * which room to rejoin, and for survival or PK it stores a session instead of prompting. Lookups
 * read the lists as last set and return null or empty when nothing was set.
 */
package com.weldalin.mzcz.lib.spelling.core;

import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import common.helper.app.util.ActivityStack;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.SpellingFastStart;
import com.weldalin.mzcz.data.bean.doo.SpellingMatchCondition;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.event.SpellingPatternEvent;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingFilterType;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingReconnectDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.extremity.SpellingFinishFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.extremity.SpellingExtremityRoomActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.guild.SpellingGuildFinishDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.guild.SpellingGuildRoomActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.qualifying.SpellingQualifyingFinishDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.qualifying.SpellingQualifyingRoomActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingFinishDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ChineseNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class SpellingRoomManager {
    public static SpellingRoomManager getInstance() {
        return SpellingRoomManager.SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class the first time getInstance reads INSTANCE, so the
     * manager is created lazily and only once.
     */
    private static class SingletonHolder {
        private static final SpellingRoomManager INSTANCE = new SpellingRoomManager();
    }
    
    /** 快速开始设置 **/
    private List<SpellingFastStart> fastStarts;
    /** 匹配条件设置 **/
    private List<SpellingMatchCondition> matchConditions;
    
    /** 客户端可以展示的游戏方式 **/
    private List<SpellingPlayMethodListDto> clientShowPlayMethods;
    public List<SpellingFastStart> getFastStarts() {
        return fastStarts;
    }
    public List<SpellingMatchCondition> getMatchConditions() {
        return matchConditions;
    }
    public List<SpellingPlayMethodListDto> getClientShowPlayMethods() {
        return clientShowPlayMethods;
    }
    /**
     * Null until startSession is given a non-null param, and null again after startSession(null,
     * ...).
     */
    public SpellingPatternEvent getSession() {
        return session;
    }

    private SpellingRoomManager() {}

    /**
     * 设置玩法、匹配条件与快速开始配置
     */
    public void setSpellingData(List<SpellingPlayMethodListDto> playMethodLists,
                                List<SpellingMatchCondition> matchConditions,
                                List<SpellingFastStart> fastStarts) {
        // Only methods with clientShow set go into the display list, while playMethods keeps the
        // full list, so findPlayMethod can still find types that are hidden from the client.
        clientShowPlayMethods = CollectionUtils.filter(playMethodLists, dto -> dto.clientShow);
        this.playMethods = playMethodLists;
        this.matchConditions = matchConditions;
        this.fastStarts = fastStarts;
    }

    /**
     * 保存房间会话信息并发送事件, 传入 null 时清除会话
     */
    private SpellingPatternEvent session;
    /**
     * Only a non-null param creates and posts a SpellingPatternEvent on RxBus; clearing the
     * session posts nothing, so subscribers are not told when it is cleared.
     */
    public void startSession(SpellingPatternParam param, String currentCode) {
        if (param != null) {
            session = new SpellingPatternEvent(param, currentCode);
            RxBus.getDefault().post(session);
        } else {
            session = null;
        }
    }
    
    /** 支持游戏的玩法信息 **/
    private List<SpellingPlayMethodListDto> playMethods;
    public List<SpellingPlayMethodListDto> getPlayMethods() {
        return playMethods;
    }
    /**
     * Returns the first entry in the full, unfiltered list whose playType equals param's, or null
     * if setSpellingData has not run or nothing matches; param must be non-null.
     */
    public SpellingPlayMethodListDto findPlayMethod(SpellingPatternParam param) {
        if (playMethods == null) return null;
        for (SpellingPlayMethodListDto playMethod : playMethods) {
            if (playMethod.playType == param.getPlayType()) {
                return playMethod;
            }
        }
        return null;
    }
    
    /**
     * 查找对应玩法和过滤类型的匹配条件
     */
    public List<SpellingMatchCondition> findMatchConditions(int playType, @SpellingFilterType int filterType) {
        // Always returns a new list, never null. An item matches when both its playType and its
        // gameCondition, as converted by ChineseNumberUtils.parseInt, equal the arguments.
        if (CollectionUtils.isCollectionEmpty(matchConditions)) return new ArrayList<>();
        List<SpellingMatchCondition> result = new ArrayList<>();
        for (int i = 0, size = matchConditions.size(); i < size; i++) {
            SpellingMatchCondition item = matchConditions.get(i);
            if (playType == item.playType && filterType == ChineseNumberUtils.parseInt(item.gameCondition)) {
                result.add(item);
            }
        }
        return result;
    }
    
    /**
     * 重连弹窗
     */
    public static void rejoinRoom(@Nullable BaseActivity activity) {
        // With no network nothing happens, neither the dialog nor the server call.
        if (!NetworkUtils.isNetworkAvailable()) return;
        if (activity != null) {
            // With an activity, the dialog is built by create() with no room data.
            SpellingReconnectDialog.create().show(activity.getSupportFragmentManager());
        }
        else {
            // Without an activity, reconnectRoom is called synchronously, so it runs on its own
            // thread rather than on the caller's.
            new Thread(() -> {
                try {
                    SpellingRoomDto roomDto = MzczApiService.getInstance().reconnectRoom();
                    SpellingPatternParam param = SpellingPatternParam.parsePlayType(roomDto.gameType);
                    // lastEnterRoomClient equal to 1 with a survival or PK game only stores the
                    // session and returns, so no dialog is shown in that case.
                    if (roomDto.lastEnterRoomClient == 1 && (param == SpellingPatternParam.SURVIVAL || param == SpellingPatternParam.PK)) {
                        // 生存战/PK赛只保存会话, 不显示弹窗
                        SpellingRoomManager.getInstance().startSession(param, roomDto.currentCode);
                        return;
                    } else {
                        // Every other case clears any earlier session before offering the
                        // reconnect dialog.
                        getInstance().startSession(null, null);
                    }
                    // The dialog goes to the first MainActivity found in the activity stack; if
                    // none is there, nothing is shown.
                    for (FDActivity ac : ActivityStack.getInstance().getActivities()) {
                        if (ac instanceof MainActivity) {
                            SpellingReconnectDialog.newInstance(roomDto.yxroomNum, roomDto.currentCode, SpellingPatternParam.parsePlayType(roomDto.gameType.intValue()))
                                    .show(ac.getSupportFragmentManager());
                            break;
                        }
                    }
                } catch (ApiException e) {
                    if (e.getCode() != 1510) {
                        e.printStackTrace();
                    }
                    else if (e.getCode() != 1606) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }
    
    /**
     * 跳到房间
     */
    public static void startRoomActivity(Activity ac, int requestCode) {
        // The play type comes from the SpellingController singleton, not from a parameter. Only
        // the regular room is started for a result, so requestCode has no effect for the other
        // four types.
        switch (SpellingController.getInstance().getPlayType()) {
            case GUILD:
                ac.startActivity(new Intent(ac, SpellingGuildRoomActivity.class));
                break;
            case QUALIFY:
                ac.startActivity(new Intent(ac, SpellingQualifyingRoomActivity.class));
                break;
            case SURVIVAL:
            case PK:
                ac.startActivity(new Intent(ac, SpellingExtremityRoomActivity.class));
                break;
            default:
                ac.startActivityForResult(new Intent(ac, SpellingRegularRoomActivity.class), requestCode);
                break;
        }
    }
    
    /**
     * 通过 PendingIntent 进入房间
     */
    public static void sendRoomPendingIntent(Context c) {
        // Uses the same type-to-activity mapping as startRoomActivity, and the two switches must
        // be kept in step.
        Intent roomIntent;
        switch (SpellingController.getInstance().getPlayType()) {
            case GUILD:
                roomIntent = new Intent(c, SpellingGuildRoomActivity.class);
                break;
            case QUALIFY:
                roomIntent = new Intent(c, SpellingQualifyingRoomActivity.class);
                break;
            case SURVIVAL:
            case PK:
                roomIntent = new Intent(c, SpellingExtremityRoomActivity.class);
                break;
            default:
                roomIntent = new Intent(c, SpellingRegularRoomActivity.class);
                break;
        }
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target
            // activity, updating its extras, and send() then launches it from any Context.
            PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, roomIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 结算页
     */
    public static void showModeDialog(String roomCode, SpellingPatternParam param, FragmentManager fragmentManager) {
        // A switch chooses default only when no case matches, whatever its position, so any value
        // other than the four named ones gets the regular finish dialog; a null param throws when
        // the enum switch runs.
        switch (param) {
            default:
                SpellingFinishDialog.newInstance(roomCode, param).show(fragmentManager);
                break;
            case SURVIVAL:
                // 生存战
                SpellingFinishFragment.newInstance(roomCode, true).show(fragmentManager);
                break;
            case PK:
                // PK赛
                SpellingFinishFragment.newInstance(roomCode, false).show(fragmentManager);
                break;
            case GUILD:
                // 公会赛
                SpellingGuildFinishDialog.newInstance(roomCode).show(fragmentManager);
                break;
            case QUALIFY:
                // 晋级赛
                SpellingQualifyingFinishDialog.newInstance(roomCode).show(fragmentManager);
                break;
        }
    }

    public static void quitRoom(String nineDigitCode) {
        // Fire-and-forget: the request runs on the io scheduler, its result is ignored and errors
        // are only printed.
        MzczApiService.getInstance().quitRoom(nineDigitCode).subscribeOn(Schedulers.io()).subscribe(v -> {}, Throwable::printStackTrace);
    }
    
}
