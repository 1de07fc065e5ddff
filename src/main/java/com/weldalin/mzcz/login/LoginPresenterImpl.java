/*
 * Runs the login screen's network flows and the third-party authorization callbacks, reporting
 * each result to the attached view. Password, token, third-party and registration logins share one
 * chain: get a token, store it, fetch and store the user profile, fetch and store the app setup,
 * which finally marks the session logged in, then switch to the main thread for the view.
 * Third-party login starts with the social SDK calling back into this presenter as its auth
 * listener; onComplete turns the platform profile into a server login, and an unregistered account
 * goes to the view's register step. Ban code 1901 is checked in one place for all four login
 * chains.
 */
package com.weldalin.mzcz.login;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.dto.SelfDto;
import com.weldalin.mzcz.data.bean.dto.TokenDto;
import com.weldalin.mzcz.data.bean.dto.UserAppSetupDto;
import com.weldalin.mzcz.data.bean.vo.RegisterInfoVo;
import com.weldalin.mzcz.data.type.AuthType;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.helper.app.util.ActivityStack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONException;

public class LoginPresenterImpl extends LoginContract.Presenter implements UMAuthListener {
    @Override
    public void loginByPassword(String phone, String password) {
        // The request is tied to the activity's DESTROY event and runs on the io scheduler; each
        // step starts only after the previous one emits, so the profile is fetched after the token
        // is saved and the setup after the profile. The save steps run off the main thread, and
        // only the subscriber callbacks are moved back to it.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().loginWithPassword(phone, password), this),
                ActivityEvent.DESTROY)
                .subscribeOn(Schedulers.io())
                .doOnNext(this::saveToken)
                .flatMap(tokenWrapper -> MzczApiService.getInstance().fetchSelf())
                .doOnNext(this::saveSelf)
                .flatMap(s -> MzczApiService.getInstance().fetchAppSetup())
                .doOnNext(this::saveAppSetup)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<UserAppSetupDto>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<UserAppSetupDto> userAppSetupDtoOptional) {
                        if (isViewAttached()) {
                            view.login(null);
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException ex) {
                        // Returns false once a ban has been shown to the view and true for every
                        // other code, the same convention loginThirdParty uses for code 800.
                        return checkBanned(ex);
                    }

                    @Override
                    public void onError(Throwable ex, String message) {
                        if (isViewAttached()) {
                            view.login(message);
                        }
                    }
                }));


    }

    /**
     * Records the token's creation time, logs out a different account that is still signed in,
     * then applies the new token and clears the stored profile so that saveSelf writes a fresh
     * one.
     */
    private void saveToken(TokenDto.TokenWrapper tokenWrapper) {
        MMKVHelper.put("SP_LOGIN_TIME", tokenWrapper.token.createTime);
        // A logged-in session with the same uuid as the new token is kept; e.g. signing in again
        // as the same account skips the logout.
        if (SessionManager.getSelf().isLogin() && !SessionManager.getSelf().uuid.equals(tokenWrapper.token.uuid)) {
            SessionManager.logout(getContext());
        }
        SessionManager.applyToken(tokenWrapper.token);
        SessionManager.clearSavedSelf();
    }

    /**
     * Certification is refreshed before the new profile is applied.
     */
    private void saveSelf(SelfDto selfDto) {
        SessionManager.refreshCertification();
        SessionManager.applySelfDto(selfDto);
    }

    /**
     * A JSONException thrown here ends the Rx chain with an error, so the view gets the failure
     * callback instead of success.
     */
    private void saveAppSetup(Optional<UserAppSetupDto> setupDtoOptional) throws JSONException {
        UserAppSetupDto dto = setupDtoOptional.getOrNull();
        // An empty Optional skips the setup storage but still completes the login.
        if (dto != null) {
            SetupRepository.saveAppSetup(dto.userSettingInfo);
            SetupRepository.saveWriteSetup(dto.configure);
        }
        // Marking the session logged in is the last step, after token, profile and setup are all
        // stored; an error in any earlier step means it is never reached.
        SessionManager.login(BaseApp.getInstance());
    }

    @Override
    public void loginWeixin() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI api = UMShareAPI.get(getContext());
        api.setShareConfig(config);
        // Results come back through this presenter's onStart, onComplete, onError and onCancel;
        // loginQq and loginSina repeat these steps with only the platform constant changed.
        api.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, this);
    }

    @Override
    public void loginQq() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI api = UMShareAPI.get(getContext());
        api.setShareConfig(config);
        api.getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, this);
    }

    @Override
    public void loginSina() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI api = UMShareAPI.get(getContext());
        api.setShareConfig(config);
        api.getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, this);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        // Runs for any platform, but only WeChat, QQ and Sina show the loading indicator, which
        // loginThirdParty or the error and cancel callbacks later hide.
        LockActivity.ignoreNext();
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
            default:
                break;
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        String openId = null;
        // WeChat and Sina take the id from "uid" and QQ from "unionid"; any other platform leaves
        // it null.
        switch (platform) {
            case WEIXIN:
                openId = data.get("uid");
                break;
            case QQ:
                openId = data.get("unionid");
                break;
            case SINA:
                openId = data.get("uid");
                break;
            default:
                break;
        }
        // Gender, nickname and avatar are read with the same keys for every platform.
        String gender = data.get("gender");
        String nick = data.get("name");
        String icon = data.get("iconurl");
        String authType = null;
        switch (platform) {
            case WEIXIN:
                authType = "wechat";
                break;
            case QQ:
                authType = "qq";
                break;
            case SINA:
                authType = "sina";
                break;
            default:
                break;
        }
        // Unrecognised platforms stop here without a server call; onStart showed no loading for
        // them, so there is nothing to hide.
        if (authType == null) return;
        int genderInt = 0;
        // Gender maps to 0 when absent or when it contains "男" and to 1 otherwise; e.g. "女" gives
        // 1 and a null value gives 0.
        if (gender != null && !gender.contains("男")) {
            genderInt = 1;
        }
        // Loading stays visible from onStart; loginThirdParty's start does nothing and its stop
        // hides it.
        loginThirdParty(authType, openId, genderInt, nick, icon);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable ex) {
        if (!isViewAttached()) return;
        hideLoading();
        // A null message becomes a fixed fallback text. A message containing "2008" is checked
        // first, so one containing both codes gets that text rather than the "2004" one.
        String error = ex.getMessage() == null ? "未知错误" : ex.getMessage();
        if (error.contains("2008")) {
            error = "没有安装该应用";
        } else if (error.contains("2004")) {
            error = "该应用唤起失败";
        }
        // These auth type strings match those chosen in onComplete, so the view sees the same type
        // on failure as on success.
        switch (platform) {
            case WEIXIN:
                view.loginByOther("wechat", error);
                break;
            case QQ:
                view.loginByOther("qq", error);
                break;
            case SINA:
                view.loginByOther("sina", error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        if (!isViewAttached()) return;
        hideLoading();
        // A cancel is reported as loginByOther with a per-platform text in the error slot, so the
        // view handles it like a failed login.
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
            default:
                break;
        }
    }

    private void loginThirdParty(@AuthType String authType, String openId, @Gender int gender, String nickname, String avatar) {
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().loginThirdParty(authType, openId, gender, nickname, avatar), this),
                ActivityEvent.DESTROY)
                .subscribeOn(Schedulers.io())
                .doOnNext(this::saveToken)
                .flatMap(tokenWrapper -> MzczApiService.getInstance().fetchSelf())
                .doOnNext(this::saveSelf)
                .flatMap(s -> MzczApiService.getInstance().fetchAppSetup())
                .doOnNext(this::saveAppSetup)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<UserAppSetupDto>>() {
                    // Empty because onStart already showed loading for this flow.
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<UserAppSetupDto> optional) {
                        // Before reporting, sets checkPhone on the first MainActivity found in the
                        // activity stack; any later ones are left untouched.
                        for (FDActivity activity : ActivityStack.getInstance().getActivities()) {
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).checkPhone = true;
                                break;
                            }
                        }

                        if (isViewAttached()) {
                            view.loginByOther(authType, null);
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException ex) {
                        // A ban is handled first and returns false; code 800 then routes to
                        // registration and also returns false, while any other code returns true.
                        if (!checkBanned(ex)) return false;
                        // 800: the third-party account is not registered yet
                        if (ex.getCode() == 800) {
                            // The registration data is prefilled from the platform profile; phone,
                            // password and code stay unset here, and register reads them from this
                            // same object when the view passes it back.
                            RegisterInfoVo vo = new RegisterInfoVo();
                            vo.type = authType;
                            vo.openId = openId;
                            vo.gender = gender;
                            vo.nickname = nickname;
                            vo.avatar = avatar;

                            if (isViewAttached()) {
                                view.register(vo);
                            }
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onError(Throwable ex, String message) {
                        if (isViewAttached()) {
                            view.loginByOther(authType, message);
                        }
                    }
                }));
    }

    @Override
    public void loginByToken(String uuid) {
        // The argument is a uuid for which the server issues a token; the rest of the chain is the
        // same as password login.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().fetchTokenByUuid(uuid), this),
                ActivityEvent.DESTROY)
                .subscribeOn(Schedulers.io())
                .doOnNext(this::saveToken)
                .flatMap(tokenWrapper -> MzczApiService.getInstance().fetchSelf())
                .doOnNext(this::saveSelf)
                .flatMap(s -> MzczApiService.getInstance().fetchAppSetup())
                .doOnNext(this::saveAppSetup)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<UserAppSetupDto>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<UserAppSetupDto> userAppSetupDtoOptional) {
                        if (isViewAttached()) {
                            view.login(null);
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException ex) {
                        return checkBanned(ex);
                    }


                    @Override
                    public void onError(Throwable ex, String message) {
                        if (isViewAttached()) {
                            view.login(message);
                        }
                    }
                }));
    }

    @Override
    public void resetPassword(String phone, String code, String password) {
        // Unlike the login flows, this call has no token chain and no ban check; success hands the
        // phone back with a null error, and failure hands back a null phone with the message.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().resetPassword(phone, code, password), this),
                ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.forget(phone, null);
                        }
                    }


                    @Override
                    public void onError(Throwable ex, String message) {
                        if (isViewAttached()) {
                            view.forget(null, message);
                        }
                    }
                }));
    }

    @Override
    public void register(RegisterInfoVo vo) {
        // Registers with the account data and platform profile, passing null as the third
        // argument, then drops the registration result and logs in through the third-party
        // endpoint with the same profile before running the usual save chain.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance()
                .registerAccountDetailed(vo.phone, vo.password,null, vo.code, vo.type, vo.openId, vo.gender,
                        vo.nickname, vo.avatar), this), ActivityEvent.DESTROY)
                .subscribeOn(Schedulers.io())
                .flatMap(value -> MzczApiService.getInstance().loginThirdParty(vo.type, vo.openId, vo.gender,
                        vo.nickname, vo.avatar))
                .doOnNext(this::saveToken)
                .flatMap(tokenWrapper -> MzczApiService.getInstance().fetchSelf())
                .doOnNext(this::saveSelf)
                .flatMap(s -> MzczApiService.getInstance().fetchAppSetup())
                .doOnNext(this::saveAppSetup)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<UserAppSetupDto>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<UserAppSetupDto> userAppSetupDtoOptional) {
                        if (isViewAttached()) {
                            // Success and failure are both reported through loginByOther with the
                            // registration's auth type.
                            view.loginByOther(vo.type, null);
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException ex) {
                        return checkBanned(ex);
                    }

                    @Override
                    public void onError(Throwable ex, String message) {
                        if (isViewAttached()) {
                            view.loginByOther(vo.type, message);
                        }
                    }
                }));
    }

    /**
     * Example: code 1901 shows the server message through loginBanned and returns false; code 800
     * returns true, which lets loginThirdParty go on to its own check.
     */
    private boolean checkBanned(ApiException ex) {
        if (ex.getCode() == 1901) {   // 账号被停用
            if (isViewAttached()) {
                view.loginBanned(ex.getMessage());
            }
            return false;
        }
        return true;
    }


}
