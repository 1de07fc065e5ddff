/*
 * Drives the home screen by turning app-wide events into view calls. onLoadStart subscribes to
 * eleven RxBus event types and then joins the IM message listener, while registerListeners adds
 * the online-duration listener; onDestroy removes both listeners. loadBanners fetches banners in a
 * background task, stores each popup banner in the shared BannerHolder slots, caches the splash
 * banner on a separate thread and hands the whole list to the view. Duration updates upload online
 * time once it reaches a threshold, and group-notify messages update cached notice content and
 * counters before refreshing the chat list.
 */
package com.weldalin.mzcz.mvp.presenter.setup;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import common.helper.app.util.RxBus;

import com.bumptech.glide.Glide;
import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.event.AnnouncementEvent;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.event.ExitEvent;
import com.weldalin.mzcz.event.FlagChangedEvent;
import com.weldalin.mzcz.event.FlagEvent;
import com.weldalin.mzcz.event.LogoutEvent;
import com.weldalin.mzcz.event.NoticeStatusEvent;
import com.weldalin.mzcz.event.ProgressEvent;
import com.weldalin.mzcz.event.RefreshEvent;
import com.weldalin.mzcz.event.RefreshEvent2;
import com.weldalin.mzcz.event.StringEvent;
import com.weldalin.mzcz.event.SwitchEvent;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.message.CustomMessage2;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.doo.GroupNotifyAttachment;
import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.lib.push.ThirdPushTokenManager;
import com.weldalin.mzcz.lib.tencent_im.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.event.MessageListener;
import com.weldalin.mzcz.common.stats.OnlineStats;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BannerHolder;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.NetworkChecker;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.tencent.imsdk.TIMConversation;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.List;

/**
 * Relays bus events, IM messages and online-duration updates to the home view. Every view call is
 * guarded by isViewAttached().
 */
public class HomePresenterImpl extends HomeContract.HomePresenter implements OnlineStats.DurationListener, MessageListener {


    /** 缓存开屏图片(后台线程进行) */
    private void cacheSplashBanner(BannerDto banner) {
        // A plain thread is used because the Glide get() call below blocks until the download
        // ends. The image is fetched before the JSON is written, so if the download throws, the
        // catch skips the put and any earlier splash_banner entry stays.
        new Thread(() -> {
            try {
                // A null banner, which loadBanners passes when no START_PAGE entry came back,
                // clears the cached splash entry.
                if (banner == null) {
                    MMKVHelper.remove("splash_banner");
                } else {
                    // 缓存下图片
                    Glide.with(BaseApp.getInstance())
                            .downloadOnly()
                            .load(banner.imgUrl)
                            .submit()
                            .get();
                    // 缓存下信息
                    MMKVHelper.put("splash_banner", JsonUtils.getInstance().getGson().toJson(banner));
                }
            } catch (Exception e) {
                // Failures are only printed; nothing is reported back to the presenter or the
                // view.
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Only the duration listener is added here, at the start of onLoadStart. The IM listener is
     * added at the end of onLoadStart, and both are removed in onDestroy.
     */
    private void registerListeners() {
        // 注册时长监听
        OnlineStats.getInstance().addListener(this);
    }

    /**
     * super.onDestroy() runs first, then this presenter is removed from the OnlineStats and
     * MessageEvent singletons it joined.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消时长监听
        OnlineStats.getInstance().removeListener(this);
        // 取消IM消息监听
        MessageEvent.getInstance().removeListener(this);
    }

    /**
     * The view must be an FDActivity for these casts. Each subscription ends on the activity's
     * DESTROY event, and each handler rechecks isViewAttached() before touching the view.
     */
    @Override
    public void onLoadStart() {
        registerListeners();
        // 用户状态改变
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(FlagChangedEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        view.onUserStatusChange(event.enabled);
                    }
                }));
        // IM状态改变
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(FlagEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        // The event's visible flag is passed as the view's kicked argument.
                        view.imStatusChange(event.enabled, event.visible);

                        // Push registration is requested on every enabled FlagEvent, not only the
                        // first one.
                        if (event.enabled) {
                            // 绑定第3方推送
                            ThirdPushTokenManager.getInstance().register(getActivity());
                        }
                    }
                }));
        // 更新用户数据
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(RefreshEvent2.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        view.onUserProfileUpdate();
                    }
                }));

        // 接收token错误通知
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(LogoutEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) view.showTokenInvalid();
                }));
        // 模式改变通知
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(RefreshEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(Schedulers.newThread())
                .subscribe(event -> {
                    // This subscription observes on a new thread, not the main thread, so
                    // handleModeChange and its SyncManager calls run off the UI thread.
                    if (isViewAttached()) handleModeChange(event);
                }));
        // 写作同步状态变更
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(ProgressEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) handleWriteSync(event);
                }));

        // 通知状态
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(NoticeStatusEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) view.refreshNotice(event.status);
                }));

        // 网络开启/关闭
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(SwitchEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) view.network(event.enabled);
                }));

        // 用户升级弹窗
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(ExitEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ExitEvent event) -> {
                    // An ExitEvent leads to the upgrade dialog, filled from values cached in
                    // CacheStore.
                    if (isViewAttached()) showUpgradeDialog();
                }));

        // 服务不可用
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(AnnouncementEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AnnouncementEvent event) -> {
                    // Only the first AnnouncementEvent is acted on: once CurrentUserHolder holds a
                    // value, later events return here without showing anything.
                    if (CurrentUserHolder.hasCurrentUser()) {
                        return;
                    }

                    // The event is stored before the isViewAttached() check, so it is kept even when the
                    // view is not shown.
                    CurrentUserHolder.setCurrentUser(event);

                    if (isViewAttached()) view.showServiceDown();
                }));

        // 文本弹窗
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(StringEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((StringEvent event) -> {
                    if (isViewAttached()) view.showTextDialog(event.text);
                }));

        // IM消息
        MessageEvent.getInstance().addListener(this);
    }

    /**
     * 显示用户升级弹窗
     */
    private void showUpgradeDialog() {
        // Missing cache entries fall back to level 0 and empty strings, so the dialog is still
        // shown with those values; the caller has already checked isViewAttached().
        CacheStore cache = CacheStore.getInstance();
        int level = cache.getInt("level", 0);
        String levelImage = cache.getStringOrEmpty("levelImage");
        String privilege = cache.getStringOrEmpty("privilege");
        view.showUserUpgradeDialog(level, levelImage, privilege);
    }

    @Override
    public void loadBanners() {
        // The fetch and the slot assignments run inside task(); the list it returns is what
        // onSuccess later passes to the view.
        new BackgroundTask<List<BannerDto>>() {
            @Override
            public List<BannerDto> task() throws Exception {
                NetworkChecker.checkNetworkAvailable();

                List<BannerDto> bannerList = MzczApiService.getInstance().fetchBannerList();
                BannerDto splashBanner = null;
                // A list that fails the non-empty check skips the loop, leaving splashBanner null
                // so the cached splash entry is removed, and leaves every BannerHolder slot as it
                // was.
                if (CollectionUtils.isCollectionNotEmpty(bannerList)) {
                    for (BannerDto banner : bannerList) {
                        // Each position type maps to one slot; if two banners share a type, the
                        // later one in the list wins. Types not listed here are ignored but still
                        // returned to the view, and slots whose type is absent from this response
                        // keep their previous banner.
                        switch (banner.positionType) {
                            case "START_PAGE":
                                splashBanner = banner;
                                break;
                            case "POPUP_HOME":
                                BannerHolder.banner1 = banner;
                                break;
                            case "POPUP_MAIN":
                                BannerHolder.banner2 = banner;
                                break;
                            case "POPUP_CIRCLE":
                                BannerHolder.banner3 = banner;
                                break;
                            case "POPUP_DISCOVER":
                                BannerHolder.banner4 = banner;
                                break;
                            case "POPUP_BOOKSHELF":
                                BannerHolder.banner5 = banner;
                                break;
                            case "POPUP_SPELLING":
                                BannerHolder.banner6 = banner;
                                break;
                            case "INDEX_FLOAT_BUTTON":
                                BannerHolder.banner7 = banner;
                                break;
                        }
                    }
                }
                // Starts its own thread and returns at once, so the list is returned without
                // waiting for the image download.
                cacheSplashBanner(splashBanner);
                return bannerList;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new ErrorSubscriber<List<BannerDto>>() {
            @Override
            public void onSuccess(List<BannerDto> data) {
                // The full list, START_PAGE entry included, goes to the view.
                if (isViewAttached()) view.showBanners(data);
            }
        }), view);
    }


    /** 模式改变 */
    private void handleModeChange(RefreshEvent event) {
        // Type 1 starts a sync with the event's data only when none is running, so events arriving
        // mid-sync are dropped; 2 uploads pending history, 3 resets, and any other type does
        // nothing.
        switch (event.type) {
            case 1: {
                SyncManager sync = SyncManager.getInstance();
                if (!sync.isSyncing()) {
                    sync.startSync(event.data);
                }
                break;
            }
            case 2: SyncManager.getInstance().uploadPendingHistory(); break;
            case 3: SyncManager.getInstance().reset(); break;
        }
    }


    /**
     * 处理WriteSync 同步相关的事件
     */
    private void handleWriteSync(ProgressEvent event) {
        // States 1 to 3 drive the progress dialog unless the event is silent; state 4 is only
        // logged and unknown states are ignored.
        switch (event.state) {
            case 1: {
                Logger.log("WriteSync", "同步开始");
                if (!event.silent && isViewAttached()) {
                    view.showProgress();
                }
                break;
            }
            case 2: {
                // On success a reload is posted even for silent syncs, and before the dialog is
                // hidden.
                Logger.log("WriteSync", "同步成功");
                // 事件通知
                EventPoster.postReload();

                if (!event.silent && isViewAttached()) {
                    // Passing null here, against event.message in state 3, is what separates a
                    // successful end from a failed one in hideProgress.
                    view.hideProgress(null);
                }
                break;
            }
            case 3: {
                Logger.log("WriteSync", "同步失败 原因:" + event.message);
                if (!event.silent && isViewAttached()) {
                    view.hideProgress(event.message);
                }
                break;
            }
            case 4: {
                Logger.log("WriteSync", "同步结束");
                break;
            }
        }
    }


    /**
     * Below 900 nothing happens: 899 is ignored, 900 triggers. With a valid token and network the
     * total is uploaded and reset only after the call succeeds, so a failed upload leaves it
     * unreset for a later update to send again. Without network nothing is reset either. An
     * invalid token resets the count without uploading.
     */
    @Override
    public void onDurationUpdated(int duration) {
        // 同步时长
        if (duration >= 900) {
            if (SessionManager.getSelf().tokenValid()) {
                // 登录且有网络时才会同步
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // The request is subscribed on the IO scheduler, and this method returns
                    // without waiting for it.
                    MzczApiService.getInstance()
                            .saveOnlineTime(duration)
                            .subscribeOn(Schedulers.io())
                            .subscribe(MzczApiService.getInstance().wrapSubscriber(new ErrorSubscriber<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    // 重置时长
                                    OnlineStats.getInstance().resetDuration();
                                }
                            }));
                }
            } else {
                // 如果没有登录时重置
                OnlineStats.getInstance().resetDuration();
            }
        }
    }

    @Override
    public void onMessage(CustomMessage2 message) {
        TIMConversation conversation = message.getMessage().getConversation();
        // 处理群通知信息
        handleGroupNotify(message);
        // Every message is checked for a group notify first; only C2C and Group conversations then
        // refresh the chat list, and other types are ignored here.
        switch (conversation.getType()) {
            // 如果是用户和群组会话, 刷新会话列表
            case C2C:
            case Group:
                if (isViewAttached()) view.refreshChat();
                break;
        }
    }

    private void handleGroupNotify(CustomMessage2 message) {
        // Only messages with an attachment and type 1101 go further.
        if (!message.hasAttachment()) return;
        int type = message.getType();
        if (type != 1101) return;
        GroupNotifyAttachment attachment = message.getAttachment(GroupNotifyAttachment.class);
        NoticeUtils.setGroupContent(attachment.info);
        // The stored count grows by the attachment's increment: 3 stored plus an increment of 2
        // stores 5.
        int last = CacheStore.getInstance().getInt("NOTICE_GROUP_MSG_COUNT", 0);
        CacheStore.getInstance().putInt2("NOTICE_GROUP_MSG_COUNT", last + attachment.increment);
        // The attachment's time string is parsed to a long before it is stored.
        NoticeUtils.setGroupTime(ChineseNumberUtils.parseLong(attachment.time));
        if (isViewAttached()) view.refreshChat();
    }
}
