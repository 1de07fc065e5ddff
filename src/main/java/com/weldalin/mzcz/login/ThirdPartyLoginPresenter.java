/*
 * Signs the current user back in, either by phone and password or through WeChat, QQ or Sina Weibo
 * authorization obtained with the UMeng share SDK. The login methods start platform authorization
 * with this object as the listener. onStart shows loading, and onComplete, onError or onCancel
 * report to the view through loginByOther. Each path first checks that the phone or third-party id
 * equals the one stored on SessionManager.getSelf(), so only the account already in the session
 * can log in. A successful server login passes its token through saveToken before the view is
 * told.
 */
package com.weldalin.mzcz.login;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.text.TextUtils;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.TokenDto;
import com.weldalin.mzcz.data.type.AuthType;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyLoginPresenter extends ThirdPartyLoginContract.Presenter implements UMAuthListener {

    @Override
    public void loginWeixin() {
        // Each call builds a fresh config asking the SDK to authorize before fetching user info.
        // getPlatformInfo then reports back through this listener's callbacks.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI auth = UMShareAPI.get(getContext());
        auth.setShareConfig(config);
        auth.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, this);
    }

    @Override
    public void loginQq() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI auth = UMShareAPI.get(getContext());
        auth.setShareConfig(config);
        auth.getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, this);
    }

    @Override
    public void loginSina() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI auth = UMShareAPI.get(getContext());
        auth.setShareConfig(config);
        auth.getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, this);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        LockActivity.ignoreNext(); // 调起第三方应用时忽略锁页
        // Only the three handled platforms show loading; any other platform starts without it.
        switch (platform) {
            case WEIXIN:
                showLoading();
                break;
            case QQ:
                showLoading();
                break;
            case SINA:
                showLoading();
                break;
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        String gender = data.get("gender");
        String nickname = data.get("name");
        String avatar = data.get("iconurl");

        // QQ is identified by its unionid, while WeChat and Weibo use uid. Each id must match the
        // one stored for the session user; otherwise the view gets a mismatch message, loading is
        // hidden and no server call is made.
        String type, thirdId;
        switch (platform) {
            case QQ:
                type = "qq";
                thirdId = data.get("unionid");
                if (!TextUtils.equals(thirdId, SessionManager.getSelf().qqOpenId)) {
                    view.loginByOther(type,"QQ号与原账号不匹配");
                    hideLoading();
                    return;
                }
                break;
            case WEIXIN:
                type = "wechat";
                thirdId = data.get("uid");
                if (!TextUtils.equals(thirdId, SessionManager.getSelf().wxOpenId)) {
                    view.loginByOther(type,"微信号与原账号不匹配");
                    hideLoading();
                    return;
                }
                break;
            case SINA:
                type = "sina";
                thirdId = data.get("uid");
                if (!TextUtils.equals(thirdId, SessionManager.getSelf().wbOpenId)) {
                    view.loginByOther(type,"新浪微博与原账号不匹配");
                    hideLoading();
                    return;
                }
                break;
            // Other platforms end here silently, with no view callback.
            default:
                return;
        }
        // Gender defaults to 0 when absent. Any value containing 男 maps to 0 and anything else to
        // 1, so "男" gives 0 and "女" gives 1.
        int g = 0;
        if (gender != null) {
            g = gender.contains("男") ? 0 : 1;
        }
        loginByThirdParty(type, thirdId, g, nickname, avatar);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // Once the view is detached nothing runs, including hideLoading.
        if (!isViewAttached()) {
            return;
        }
        hideLoading();
        // A null exception message becomes 未知错误. A message containing 2008 is checked first, so
        // one containing both 2008 and 2004 gets the 2008 text.
        String msg = t.getMessage() == null ? "未知错误" : t.getMessage();
        if (msg.contains("2008")) {
            msg = "没有安装该应用";
        } else if(msg.contains("2004")) {
            msg = "该应用唤起失败";
        }
        // Each platform is mapped to the same type string that onComplete uses, and other
        // platforms get no callback.
        switch (platform) {
            case WEIXIN:
                view.loginByOther("wechat", msg);
                break;
            case QQ:
                view.loginByOther("qq", msg);
                break;
            case SINA:
                view.loginByOther("sina", msg);
                break;
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        if (!isViewAttached()) {
            return;
        }
        hideLoading();
        switch (platform) {
            case WEIXIN:
                view.loginByOther("wechat", "您取消了微信登录");
                break;
            case QQ:
                view.loginByOther("qq", "您取消了ＱＱ登录");
                break;
            case SINA:
                view.loginByOther("sina", "您取消了微博登录");
                break;
        }
    }

    // ============================================ Login =============================================

    @Override
    public void loginByPassword(String phone, String password) {
        // Only the phone stored for the session user may log in. A different phone, including null
        // when one is stored, is rejected before any request is made.
        if (!TextUtils.equals(phone, SessionManager.getSelf().phone)) {
            view.login("手机号与原账号不匹配");
            return;
        }
        ThirdPartyLoginPresenter presenter = this;
        // doOnNext sits before observeOn(main), so the token is saved before onSuccess runs on the
        // main thread and tells the view the login succeeded.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().loginWithPassword(phone, password), this))
                .subscribeOn(Schedulers.io())
                .doOnNext(presenter::saveToken)// 保存TOKEN
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<TokenDto.TokenWrapper>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(TokenDto.TokenWrapper tokenWrapper) {
                        if (isViewAttached()) {
                            view.login(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (isViewAttached()) {
                            view.login(errorMessage);
                        }
                    }

                }));
    }

    /**
     * Completes a third-party login. It re-checks the id against the session user for the given
     * type and rejects unknown types, then sends the profile to the server. Loading was already
     * shown in onStart, so start does nothing and stop hides it.
     */
    private void loginByThirdParty(@AuthType String type, String thirdId, @Gender int gender, String nickname, String avatar) {
        // 检验一次
        String msg = null;
        switch (type) {
            case "wechat":
                if (!TextUtils.equals(thirdId, SessionManager.getSelf().wxOpenId)) {
                    msg = "微信号与原账号不匹配";
                }
                break;
            case "qq":
                if (!TextUtils.equals(thirdId, SessionManager.getSelf().qqOpenId)) {
                    msg = "QQ号与原账号不匹配";
                }
                break;
            case "sina":
                if (!TextUtils.equals(thirdId, SessionManager.getSelf().wbOpenId)) {
                    msg = "新浪微博与原账号不匹配";
                }
                break;
            default:
                msg = "登录类型错误";
        }
        if (msg != null) {
            view.loginByOther(type, msg);
            hideLoading();
            return;
        }

        ThirdPartyLoginPresenter presenter = this;
        bindLifecycle(bindPresenter(MzczApiService.getInstance().loginThirdParty(type, thirdId, gender, nickname, avatar), this))
                .subscribeOn(Schedulers.io())
                .doOnNext(presenter::saveToken) // 保存TOKEN
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<TokenDto.TokenWrapper>() {

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(TokenDto.TokenWrapper tokenWrapper) {
                        if (isViewAttached()) {
                            // Success and failure both report with the same type string; the error
                            // is null on success.
                            view.loginByOther(type, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (isViewAttached()) {
                            view.loginByOther(type, errorMessage);
                        }
                    }

                    @Override
                    public void start() {
                    }

                }));
    }

    /**
     * Runs in the doOnNext step of both logins. The returned token is applied to the session
     * first, then saveSelf persists the session user.
     */
    private void saveToken(TokenDto.TokenWrapper wrapper) {
        SessionManager.getInstance().applyToken(wrapper.token); // 重新应用TOKEN
        SessionManager.saveSelf(); // 保存
    }
}
