/*
 * Links and unlinks QQ, WeChat and Sina accounts. bind starts a platform authorisation through the
 * UMeng share SDK with this presenter as the listener; onStart shows loading, and onComplete picks
 * the open id from the returned map and passes it to bindAccount, which saves it on the server and
 * in the cached self profile. unbind skips the SDK and calls bindAccount with an empty id, which
 * clears the stored field. Cancellation and SDK errors hide loading and report through view.bind
 * with the platform's type string.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import android.text.TextUtils;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.type.AuthType;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyBindPresenter extends BindContract.BindPresenter implements UMAuthListener {
    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        // A cancel comes from the SDK after onStart has shown loading, so loading is hidden here;
        // platforms other than the three listed get no view callback.
        if (!isViewAttached()) {
            return;
        }
        hideLoading();
        switch (platform) {
            case QQ:
                // Reported to the view as a failed bind, with a fixed message per platform.
                view.bind("qq", "您取消了ＱＱ绑定");
                break;
            case WEIXIN:
                view.bind("wechat", "您取消了微信绑定");
                break;
            case SINA:
                view.bind("sina", "您取消了微博绑定");
                break;
        }
    }
    
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        String openId;
        String type;
        switch (platform) {
            case QQ: {
                // QQ's id is read from the unionid entry, while WeChat and Sina use uid. A missing
                // key gives a null id, which bindAccount treats like an unbind because
                // TextUtils.isEmpty(null) is true.
                openId = data.get("unionid");
                type = "qq";
                break;
            }
            case WEIXIN: {
                openId = data.get("uid");
                type = "wechat";
                break;
            }
            case SINA: {
                openId = data.get("uid");
                type = "sina";
                break;
            }
            // Other platforms stop here and never reach the server; onStart showed no loading for
            // them either.
            default: return;
        }
        bindAccount(type, openId);
    }
    
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        if (!isViewAttached()) {
            return;
        }
        hideLoading();
    
        // A null message becomes empty so contains() cannot throw. Messages containing 2008 or
        // 2004 are replaced by fixed text, and any other message is shown as given.
        String error = t.getMessage() == null ? "" : t.getMessage();
        if (error.contains("2008")) {
            error = "没有安装该应用";
        } else if (error.contains("2004")) {
            error = "该应用唤起失败";
        }
    
        switch (platform) {
            case QQ: {
                view.bind("qq", error);
                break;
            }
            case WEIXIN: {
                view.bind("wechat", error);
                break;
            }
            case SINA: {
                view.bind("sina", error);
                break;
            }
        }
    }
    
    @Override
    public void onStart(SHARE_MEDIA platform) {
        // Runs for every platform, including those that get no loading indicator.
        LockActivity.ignoreNext();
        switch (platform) {
            case QQ: {
                showLoading();
                break;
            }
            case WEIXIN: {
                showLoading();
                break;
            }
            case SINA: {
                showLoading();
                break;
            }
        }
    }
    
    /**
     * 和后台服务器绑定账号，openId为空时解绑。
     */
    private void bindAccount(@AuthType final String type, final String openId) {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().bindAccount(type, openId), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    // Left empty because loading was already shown by onStart or unbind; stop
                    // hides it when the request ends.
                    @Override
                    public void start() {}
                    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void onSuccess(Void data) {
                        SelfInfo info = SessionManager.getSelf();
                        // The type string picks which stored id to overwrite, and an empty id from
                        // unbind clears it; an unknown type changes nothing but is still saved.
                        switch (type) {
                            case "qq":
                                info.qqOpenId = openId;
                                break;
                            case "wechat":
                                info.wxOpenId = openId;
                                break;
                            case "sina":
                                info.wbOpenId = openId;
                                break;
                        }
                        // Saved before the view check, so the profile is updated even if the
                        // screen is gone.
                        info.save();
                        
                        if (isViewAttached()) {
                            // An empty id means the call came from unbind, and the matching
                            // callback is chosen: bindAccount("qq", "") answers unbind, while
                            // bindAccount("qq", "abc") answers bind.
                            if (TextUtils.isEmpty(openId)) {
                                view.unbind(type, null);
                            } else {
                                view.bind(type, null);
                            }
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // The same empty-id test routes the error to unbind or bind.
                            if (TextUtils.isEmpty(openId)) {
                                view.unbind(type, message);
                            } else {
                                view.bind(type, message);
                            }
                        }
                    }
                }));
    }
    
    @Override
    public void bind(@AuthType String type, String openId) {
        // The config asks the SDK to authorise before returning user info; the id used for binding
        // arrives later in onComplete.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI share = UMShareAPI.get(getContext());
        share.setShareConfig(config);
        // Only qq, wechat and sina start an authorisation; any other type returns with no callback
        // and no loading.
        switch (type) {
            case "qq":
                share.getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, this);
                break;
            case "wechat":
                share.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, this);
                break;
            case "sina":
                share.getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, this);
                break;
        }
    }
    
    @Override
    public void unbind(@AuthType String type) {
        // Loading is shown here because no SDK onStart comes before an unbind; stop in bindAccount
        // hides it.
        showLoading();
        bindAccount(type, "");
    }
}
