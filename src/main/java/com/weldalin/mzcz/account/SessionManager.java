/*
 * Holds the signed-in user's profile as one static SelfInfo, persisted with LitePal and looked up
 * by the uuid kept in MMKV under "self_uuid". loadSelf reads that record, or creates and saves a
 * guest record. login writes the uuid and starts online timing, push, statistics and IM. logout
 * removes the uuid, reloads self, then clears per-user caches, settings and group data. Server
 * data comes in through applySelfDto, applyWallet and applyToken, which copy fields onto self; the
 * first two then save and post RefreshEvent2, while applyToken saves nothing. The instance handed
 * back by getInstance and the apply methods has no state of its own and only allows chained calls.
 */
package com.weldalin.mzcz.account;

import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;

import common.helper.app.util.RxBus;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.event.ExitEvent;
import com.weldalin.mzcz.event.FlagChangedEvent;
import com.weldalin.mzcz.event.FlagEvent;
import com.weldalin.mzcz.event.RefreshEvent;
import com.weldalin.mzcz.event.RefreshEvent2;
import com.weldalin.mzcz.common.stats.OnlineStats;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.data.bean.dto.SelfDto;
import com.weldalin.mzcz.data.bean.dto.SpellingSetupDto;
import com.weldalin.mzcz.data.bean.dto.TokenDto;
import com.weldalin.mzcz.data.bean.dto.WalletDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.user.UserAuthenticationVO;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.lib.push.JPushManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.AppLifecycle;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import org.litepal.LitePal;

/**
 * 当前用户信息拥有者
 * 数据保存在持久化存储中，修改后调用 {@link #saveSelf()} 持久到本地
 * 更新后请调用 {@link #postUserInfoEvent()} 向调用者发送更新通知
 */
public class SessionManager {

    private static SessionManager instance = new SessionManager();
    /**
     * Starts as an unsaved guest until loadSelf replaces it.
     */
    private static SelfInfo self = createGuestInfo();

    @Deprecated
    public static SessionManager getInstance() {
        return instance;
    }

    // 退出
    public static void logout(Context context) {
        // 清除缓存
        MMKVHelper.remove("self_uuid");
        // The uuid is removed first so that loadSelf looks up an empty uuid instead of the
        // departing user's record.
        loadSelf();

        // 停止获取推送
        JPushManager.getInstance().deleteAlias(context);

        // 退出 IM 账号
        IMLoginManager.getInstance().logout();

        // 清除关联用户的缓存数据
        FriendCache.INSTANCE.clear();
        // These clears and key removals drop data tied to the departing user, so the next account
        // starts from defaults.
        CacheStore.getInstance().clear2();
        SetupRepository.saveAppSetup(new AppSetup()); // 重置应用设置

        MMKVHelper.remove("sync_backup");
        MMKVHelper.remove("guide_sync_button");
        MMKVHelper.remove("SP_POST_DRAFT");
        MMKVHelper.remove("SP_CHECK_IN_DATE");

        //清除Group信息
        GroupInfoRepository.getInstance().clearAll();
        GuildCache.getInstance().deleteAllGuilds();
        TeamInfoManager.getInstance().clear();

        // 通知其它组件：用户已退出  修改标志
        RxBus.getDefault().post(new FlagChangedEvent(false));
        RxBus.getDefault().post(new FlagEvent(false));
        RxBus.getDefault().post(new RefreshEvent(3));
    }

    /**
     * Strings are set to empty rather than left null, and the token fields to null. The empty uuid
     * lets isCurrentUser call equals on a guest without failing.
     */
    private static SelfInfo createGuestInfo() {
        SelfInfo info = new SelfInfo();
        info.uuid = "";
        info.nickname = "未登录";
        info.authType = "";
        info.phone = "";
        info.email = "";
        info.gender = 0;
        info.birthday = "";
        info.avatar = "";
        info.signature = "";
        info.lock = "";
        info.qq = "";
        info.wx = "";
        info.wb = "";
        info.level = "";
        info.createTime = 0L;
        info.userVName = "";
        info.userVImage = "";
        info.userVColor = "";
        info.userType = 0;
        info.status = 0;
        info.spellingAllowFollow = false;
        info.spellingAllowFans = false;
        info.spellingAllowStranger = false;
        info.spellingAllowGuild = false;
        info.spellingAllowGuildSpelling = false;
        info.token = null;
        info.tokenCreateAt = null;
        info.tokenExpireAt = null;
        info.imUserSign = null;
        return info;
    }

    /**
     * When no uuid has been saved, the lookup uses the default "", matching only a record whose
     * uuid is empty.
     */
    public static void loadSelf() {
        // 加载用户数据
        SelfInfo userInfo = LitePal.where("uuid = ?", (String) MMKVHelper.get("self_uuid", ""))
                .findFirst(SelfInfo.class);
        // When nothing matches, a new guest is saved so that self always refers to a stored
        // record.
        if (userInfo == null) {
            // 以未登陆展示
            self = SessionManager.createGuestInfo();
            // 持久化
            self.save();
        } else { // 使用持久化中的
            self = userInfo;
        }
    }

    /**
     * 判断是否已经登录
     **/
    public static boolean isLoggedIn() {
        return self.isLogin();
    }

    /**
     * 是否未登录
     *
     * @return true 未登录
     */
    public static boolean isLoggedOut() {
        return !isLoggedIn();
    }

    public static void postUserInfoEvent() {
        // 通知接收方信息已更新
        RxBus.getDefault().post(new RefreshEvent2());
    }

    public static void syncSelfInfo() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The request runs on the io scheduler. On success the profile is applied first, and
            // IM login is attempted only when IM is not already logged in, using the fresh uuid
            // and sign.
            MzczApiService.getInstance().getSelfInfo().subscribeOn(Schedulers.io()).subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber<SelfDto>() {
                @Override
                public void onSuccess(SelfDto selfDto) {
                    applySelfDto(selfDto);
                    if(!IMLoginManager.getInstance().isLoggedIn()) // IM 未登录则执行登录
                        IMLoginManager.getInstance().login(selfDto.uuid, selfDto.imUserSign);
                }
            }));
        }
    }

    /**
     * checkCertification is called synchronously. Any exception marks the user as not certified,
     * and the flag is not saved here.
     */
    public static void refreshCertification() {
        try {
            MzczApiService.getInstance().checkCertification();
            self.isCertification = true;
        } catch (Exception e) {
            self.isCertification = false;
        }

    }

    public static void syncWallet() {
        if (NetworkUtils.isNetworkAvailable()) {
            MzczApiService.getInstance().getWallet().subscribeOn(Schedulers.io()).subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber<WalletDto>() {
                @Override
                public void onSuccess(WalletDto walletDto) {
                    applyWallet(walletDto);
                }
            }));
        }
    }

    /**
     * Synchronized on the class together with clearSavedSelf, so the two persistence calls do not
     * interleave.
     */
    public static synchronized SessionManager saveSelf() {
        self.save();
        return instance;
    }

    public static synchronized void clearSavedSelf() {
        self.clearSavedState();
        // After clearSavedState, the record is written back by matching on the current uuid.
        self.saveOrUpdate("uuid = ?", self.uuid);
    }

    public static String getUuid() {
        return self.uuid;
    }

    /**
     * A null dto is ignored. Otherwise every field is copied, and the record is saved and
     * announced at the end.
     */
    public static SessionManager applySelfDto(SelfDto dto) {
        if (dto == null) {
            return instance;
        }
        self.uuid = dto.uuid;
        self.mz = dto.mzOpenId;
        self.nickname = dto.nickName;
        self.authType = dto.authType;
        self.phone = dto.mobile; // 手机号
        self.email = dto.email; // 邮箱
        self.gender = dto.sex;
        self.birthday = dto.birthday;
        self.age = dto.age;
        self.constellation = dto.constellation;
        self.avatar = dto.imageUrl;
        self.signature = dto.signature;
        self.lock = dto.pwdLock;
        self.emailStatus = StringUtils3.toBoolean(dto.emailEnabled);
        self.qq = dto.qq;
        self.qqOpenId = dto.qqOpenId;
        self.wx = dto.wechat;
        self.wxOpenId = dto.wechatOpenId;
        self.wbOpenId = dto.sinaOpenId;
        self.level = dto.userLevel;
        self.levelImage = dto.userLevelImage;
        self.cloudTotalSpaceSize = dto.cloudStorageSize;
        self.cloudUsageSpaceSize = dto.userUseSpaceSize;
        self.disparityIntegral = dto.disparityIntegral;
        self.userIntegral = dto.userIntegral;
        self.fansCnt = dto.fansCnt;
        self.followerCnt = dto.followerCnt;
        self.invitation = dto.invitation;
        self.invitationCode = dto.invitationCode;
        self.msCount = dto.msCount;
        self.msEarn = dto.msEarn;
        self.vipExpireTime = dto.vipExpiryTime;
        // Keeps only the first entry of the comma-separated list. For example, "a.jpg,b.jpg" gives
        // index 5 and so "a.jpg"; a list with no comma is kept whole. bgImageUrlList must be
        // non-null.
        int index = dto.bgImageUrlList.indexOf(",");
        if (index > -1) {
            self.background = dto.bgImageUrlList.substring(0, index);
        } else {
            self.background = dto.bgImageUrlList;
        }
        self.createTime = dto.createTime;
        self.userType = dto.userType;
        UserAuthenticationVO userAuthenticationVO = dto.userAuthenticationVO;
        // When there is no authentication object, the three display fields are reset to empty
        // strings rather than keeping the old values.
        if(userAuthenticationVO!=null){
            self.userVName =  userAuthenticationVO.authenticationName;
            self.userVImage = userAuthenticationVO.authenticationImage;
            self.userVColor = userAuthenticationVO.authenticationBgColor;
        }else{
            self.userVName = "";
            self.userVImage = "";
            self.userVColor = "";
        }
        self.status = dto.status;
        self.msCount =dto.msCount;
        self.msTemporaryCount =dto.msTemporaryCount;
        self.msPermanentCount =dto.msPermanentCount;
        self.mbCount = dto.mbCount;
        self.mzCount = dto.mzCount;

        //应用拼写设置
        SpellingSetupDto spellingSetupDto = JsonUtils.getInstance()
                .getGson().fromJson(dto.invitationSetting, SpellingSetupDto.class);
        self.spellingAllowFollow = spellingSetupDto.focus_invitation;
        self.spellingAllowFans = spellingSetupDto.fan_invitation;
        self.spellingAllowStranger = spellingSetupDto.strange_invitation;
        self.spellingAllowGuild = spellingSetupDto.union_members_invitation;
        self.spellingAllowGuildSpelling = spellingSetupDto.union_game_invitation;

        //设置IM签名
        self.imUserSign = dto.imUserSign;
        // The restriction list is stored as JSON only when it is non-empty; otherwise bannedJson
        // is cleared to null.
        if (CollectionUtils.isCollectionNotEmpty(dto.limitUserInfo)) {
            self.bannedJson = JsonUtils.getInstance()
                    .getGson().toJson(dto.limitUserInfo);
        } else {
            self.bannedJson = null;
        }
        // The save happens before the event, so listeners that reload from storage get the new
        // values.
        saveSelf();
        postUserInfoEvent();
        return instance;
    }

    // 登录 保存当前用户ID 并且做一些登录后的操作
    public static void login(Context context) {
        // 保存设置
        MMKVHelper.put("self_uuid", self.uuid); // 保存当前用户 ID
        // 在线时长统计
        OnlineStats.getInstance().restart();
        // 推送设置
        JPushManager.getInstance().setAlias(context, self.uuid);
        // 统计设置
        StatisticsManager.getInstance().setUserProfile(context);
        // IM 登录
        IMLoginManager.getInstance().login(self.uuid, self.imUserSign);
        // This mirrors the FlagChangedEvent(false) posted by logout.
        RxBus.getDefault().post(new FlagChangedEvent(true));
        // VIP users get a sync toggle, and all others get a plain reload event.
        if (getSelf().isVip()) {
            EventPoster.toggleSync();
        } else {
            EventPoster.postReload();
        }

        AppLifecycle.startOnlineSync();
    }

    /**
     * 同步等级信息
     */
    public static void syncLevelInfo(int level, String levelTitle, String privilege) {
        // updateLevel runs after applySelfDto in the same success callback. The level values go to
        // CacheStore, not to self, so applying the profile does not overwrite them.
        if (NetworkUtils.isNetworkAvailable()) {
            MzczApiService.getInstance().getSelfInfo().subscribeOn(Schedulers.io()).subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber<SelfDto>() {
                @Override
                public void onSuccess(SelfDto selfDto) {
                    applySelfDto(selfDto);
                    updateLevel(level, levelTitle, privilege);
                }
            }));
        }
    }

    public static SelfInfo getSelf() {
        return self;
    }

    /**
     * 保存等级信息，并发送等级修改事件
     */
    static void updateLevel(int level, String levelTitle, String privilege) {
        // A package-private entry point that only forwards to storeLevel.
        storeLevel(level, levelTitle, privilege);
    }

    private static void storeLevel(int level, String levelTitle, String privilege) {
        CacheStore cache = CacheStore.getInstance();
        // Level data is kept in CacheStore under fixed keys and is not part of the saved SelfInfo.
        cache.putInt2("level", level);
        cache.putString2("levelImage", levelTitle);
        cache.putString2("privilege", privilege);
        RxBus.getDefault().post(new ExitEvent()); // 等级发生了修改，需要通知拥有等级的界面做修改
    }

    /**
     * msWallet, mbWallet and mzWallet must all be non-null. Only the ms wallet supplies the
     * temporary and permanent split.
     */
    public static SessionManager applyWallet(WalletDto dto) {
        self.msCount = dto.msWallet.total;
        self.msTemporaryCount = dto.msWallet.temporary;
        self.msPermanentCount = dto.msWallet.permanent;
        self.mbCount = dto.mbWallet.total;
        self.mzCount = dto.mzWallet.total;
        saveSelf();
        postUserInfoEvent();
        return instance;
    }

    public static SessionManager applyToken(TokenDto dto) {
        // The refresh time is recorded in milliseconds. Expiry is createTime plus expiresIn, so
        // 1000 and 7200 give 8200 in createTime's unit. Nothing is saved here, so a caller must
        // call saveSelf for the token to persist.
        MMKVHelper.put("SP_REFRESH_TOKEN_TIME", System.currentTimeMillis());
        self.uuid = dto.uuid;
        self.token = dto.token;
        self.tokenCreateAt = dto.createTime;
        self.tokenExpireAt = dto.createTime + dto.expiresIn;

        return instance;
    }

    /**
     * Unlike applyToken, this persists the change right away.
     */
    public static void clearToken() {
        self.token = null;
        self.tokenCreateAt = null;
        self.tokenExpireAt = null;
        saveSelf();
    }

    /**
     * 确认用户登录
     */
    public static boolean ensureLogin(Context context) {
        // When CurrentUserHolder has a user, its name is shown (a snackbar for an Activity, a
        // toast otherwise) and the result is false even if self is logged in. The result is true
        // only when there is no holder user and self is logged in.
        if (CurrentUserHolder.hasCurrentUser()) {
            if (context instanceof Activity) {
                SnackbarUtils.showDefault((Activity)context,CurrentUserHolder.getUserName());
            }else {
                ToastUtils.show(context,CurrentUserHolder.getUserName());
            }
            return false;
        } else if (!isLoggedIn()) {
            LoginActivity.start(context);
            return false;
        }
        return true;
    }

    public static boolean ensureLoginForResult(Activity activity, int requestCode) {
        // Unlike ensureLogin, this skips the CurrentUserHolder check and opens login with a
        // request code so that the result comes back to the activity.
        if (!isLoggedIn()) {
            LoginActivity.start(activity, requestCode);
            return false;
        }
        return true;
    }

    /**
    * 判断当前要操作的用户是否是当前用户
    */
    public static boolean isCurrentUser(String uuid){
        // A null uuid argument gives false. self.uuid itself must be non-null.
        return getSelf().uuid.equals(uuid);
    }

    /**
     * 刷新当前用户信息
     *
     * @param sp_refresh_user_info_time 上次更新信息时间
     */
    public static void refreshSelfInfo(long sp_refresh_user_info_time) {
        // 发送网络请求，更新用户缓存信息
        if (NetworkUtils.isNetworkAvailable()) { // 网络请求
            // Sends the same profile request as syncSelfInfo, but does not attempt IM login.
            MzczApiService.getInstance().getSelfInfo().subscribeOn(Schedulers.io()).subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber<SelfDto>() {
                @Override
                public void onSuccess(SelfDto selfDto) {
                    SessionManager.applySelfDto(selfDto);
                }
            }));
        }

    }
}
