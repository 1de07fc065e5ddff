/*
 * Holds the app's IM login state in a lazily created singleton. login and loginAndNotify start an
 * asynchronous login with a TIMCallBack. loginWithSelfInfo blocks through BlockingCallback and
 * LoginCallback instead. Every SDK result ends in onLoginSucceeded or onLoginFailed, which set the
 * flag through setLoggedIn. setLoggedIn also mirrors the flag to ThirdPushTokenManager and drops
 * the cached Sender when logged out, so getSender rebuilds it from the session user on its next
 * call.
 */
package com.weldalin.mzcz.h.k.im;

import android.content.Context;

import androidx.annotation.Nullable;

import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.event.FlagEvent;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.lib.push.ThirdPushTokenManager;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.async.BlockingCallback;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.List;

// 封装腾讯IM登录、登出操作
public class IMLoginManager {
    private static IMLoginManager instance;
    
    private boolean loggedIn = false;
    private Sender sender;
    
    public static IMLoginManager getInstance() {
        if (instance == null) {
            instance = new IMLoginManager();
        }
        return instance;
    }
    
    /**
     * Blocks until the SDK answers and throws an Exception with the SDK message on failure.
     * LoginCallback applies the same state changes as login.
     */
    public void loginWithSelfInfo() throws Exception {
        SelfInfo info = SessionManager.getSelf();
        // The lambda receives the blocking callback and wraps it in LoginCallback, whose onSuccess
        // or onError lets runOrThrow return or throw.
        BlockingCallback.runOrThrow(callback -> TIMManager.getInstance().login(info.uuid, info.imUserSign, new LoginCallback(this, callback)));
    }
    
    /**
     * 注销
     */
    public void logout() {
        // State is cleared before the SDK logout call, so isLoggedIn is false and the cached
        // sender is gone whatever the SDK reports; null passes no result callback.
        setLoggedIn(false);
        NoticeUtils.clearGroupCount();
        SpellingController.getInstance().sendText("您的账号已退出登录");

        TIMManager.getInstance().logout(null);
    }
    
    public void login(String userId, String userSig) {
        loginInternal(userId, userSig, null);
    }
    
    public boolean isLoggedIn() {
        return loggedIn;
    }
    
    public void loginAndNotify(final Context context) {
        // Only a failure is shown, as a toast with the SDK error code; success is silent.
        loginInternal(SessionManager.getSelf().uuid, SessionManager.getSelf().imUserSign, (success, errorCode, errorMsg) -> {
            if (!success) {
                ToastUtils.show(context, "聊天登录失败(" + errorCode + ")");
            }
        });
    }
    
    final void onLoginFailed() {
        setLoggedIn(false);
        // The single-argument FlagEvent marks an ordinary login failure, unlike the two-argument
        // form posted on a forced logout.
        RxBus.getDefault().post(new FlagEvent(false));
    }
    
    final void onLoginSucceeded() {
        setLoggedIn(true);
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        // Offline push is switched on again after every successful login.
        settings.setEnabled(true); //是否打开离线推送
        TIMManager.getInstance().setOfflinePushSettings(settings); //设置离线推送相关配置
        // 登录成功
        RxBus.getDefault().post(new FlagEvent(true));
        SpellingController.getInstance().refreshGame();
        
        // 预加载黑名单
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onSuccess(List<TIMFriend> timFriends) {}
            @Override
            public void onError(int code, String desc) {}
        });
    }

    /**
     * 登录IM，结果回调给 listener
     */
    private void loginInternal(String userId, String userSig, @Nullable LoginListener listener) {
        Logger.debug("uuid:" + userId);
        // The signature is masked in the log; only whether it is present shows.
        Logger.debug("userSig:" + (userSig != null ? "***" : null));
        // A missing id or signature returns before any SDK call, so neither onLoginFailed nor the
        // listener runs and the state stays as it was.
        if (userId == null || userSig == null) return;
        
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() { // 登录IM
            @Override
            public void onError(int code, String desc) {
                Logger.error("IM login failed. code: " + code + " err: " + desc);
                onLoginFailed();
                if (listener != null) {
                    listener.onResult(false, code, desc);
                }
            }
            
            @Override
            public void onSuccess() {
                Logger.debug("IM 登录成功");
                onLoginSucceeded();
                if (listener != null) {
                    listener.onResult(true, 0, null);
                }
            }
        });
    }
    
    void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        ThirdPushTokenManager.getInstance().setLoggedIn(loggedIn);

        // Dropping the cached sender on logout makes getSender rebuild it from the next session
        // user.
        if (!loggedIn)
            this.sender = null;
    }
    
    public Sender getSender() {
        // Built on first use from the session user and then cached, so later profile changes show
        // only after setLoggedIn(false) clears it.
        if (this.sender == null) {
            SelfInfo info = SessionManager.getSelf();
            this.sender = new Sender();
            this.sender.uid = info.uuid;
            this.sender.avatar = info.avatar;
            this.sender.nickname = info.nickname;
            this.sender.userType = info.userType;
            this.sender.userVImage = info.userVImage;
        }
        return this.sender;
    }
    
    /**
     * On success errorCode is 0 and errorMsg is null; on failure both come from the SDK.
     */
    public interface LoginListener {
        void onResult(boolean success, int errorCode, String errorMsg);
    }
}
