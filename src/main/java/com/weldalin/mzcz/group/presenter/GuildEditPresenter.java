/*
 * Runs guild creation and editing off the main thread and reports each outcome to the attached
 * view, with a null error on success or the exception message on failure. Both operations treat
 * the icon the same way. A value containing an http or https scheme is sent as is. Anything else
 * is taken as a local file path, uploaded, and replaced by the URL the upload returns. onLoadStart
 * also watches the app bus so the screen closes once its guild can no longer be found.
 */
package com.weldalin.mzcz.group.presenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;

public class GuildEditPresenter extends GuildEditContract.Presenter {

    /**
     * Only bus events whose text equals the view's group code trigger a lookup, which runs on the
     * io scheduler. A lookup error maps to false, so the page stays open when the guild cannot be
     * checked. The view must be an FDActivity, because it is cast both to end the subscription on
     * destroy and to finish the page.
     */
    @Override
    public void onLoadStart() {
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> view.getGroupCode().equals(event.text))
                .flatMapSingle(event -> Single.fromCallable(() -> {
                            GuildInfo local = GuildCache.getInstance().findOrFetchGuild(event.text);
                            return local == null;
                        })
                        .subscribeOn(Schedulers.io())
                        .onErrorReturnItem(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(guildMissing -> {
                    // 找不到该公会时关闭页面
                    if (guildMissing) {
                        ((FDActivity) view).finish();
                    }
                }, throwable -> {}));
    }

    @Override
    public void createGuild(String name, String description, String icon) {

        new BackgroundTask<GuildInfoDto>() {
            @Override
            public GuildInfoDto task() throws Exception {
                GuildInfoDto guildInfo;
                if (icon.contains("http://") || icon.contains("https://")) {
                    guildInfo = MzczApiService.getInstance().createGuild(name, icon, description);
                } else {
                    ImageUploadDto upload = MzczApiService.getInstance().uploadImageSync(new File(icon));
                    guildInfo = MzczApiService.getInstance().createGuild(name, upload.imageUrl, description);
                }
                return guildInfo;
            }
        }.runIO(new BackgroundTask.TaskCallback<GuildInfoDto>() {
            @Override public void start() {
                showLoading();
            }

            @Override public void stop() {
                hideLoading();
            }

            @Override public void success(GuildInfoDto info) {
                // If the view has detached by the time creation succeeds, both the wallet sync and
                // the view callback are skipped.
                if (isViewAttached()) {
                    // 更新钱
                    SessionManager.syncWallet();
                    view.create(info, null);
                }
            }

            @Override public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.create(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void updateGuild(String groupId, String name, String description, String icon) {

        new BackgroundTask<Void>() {
            @Override
            public Void task() throws Exception {
                String newLogoUrl = icon;
                // Mirrors the scheme test in createGuild: the upload runs only when neither scheme
                // appears, and otherwise the original icon string is kept as the logo URL.
                if (!icon.contains("http://") && !icon.contains("https://")) {
                    ImageUploadDto dto = MzczApiService.getInstance().uploadImageSync(new File(icon));
                    newLogoUrl = dto.imageUrl;
                }
                MzczApiService.getInstance().updateGuild(groupId, name, newLogoUrl, description);
                // Nothing is returned; reaching success alone tells the view the update went
                // through, and it gets a null error.
                return null;
            }
        }.runIO(new BackgroundTask.TaskCallback<Void>() {
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.updateGuildInfo(e.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(Void newLogoUrl) {
                if (isViewAttached()) {
                    view.updateGuildInfo(null);
                }
            }
        });
    }
}
