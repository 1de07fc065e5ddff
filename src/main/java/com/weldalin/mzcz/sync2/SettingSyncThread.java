/*
 * Synchronizes settings between BookSettingDao and the server. With no saved setting sync time it
 * pages the whole server list in through mergeSettings. With one, it repeatedly sends up to 50
 * unsynced settings, merges the settings the response carries and marks the sent ones synced,
 * until none are unsynced or shouldContinue() is false. Exceptions end the run and reach the
 * listener through SyncThread.run.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.dto.BookSettingDto;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * @Description 同步设定
 */
public class SettingSyncThread extends SyncThread {

    public SettingSyncThread(SyncListener listener) {
        super("setting", listener);
    }

    @Override
    public void doSync() throws Exception {
        Logger.info("devuser", "同步设定 开始"+" time:"+System.currentTimeMillis());
        syncSettings();
        Logger.info("devuser", "同步设定 结束"+" time:"+System.currentTimeMillis());
    }

    private void syncSettings() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        if (StringUtils3.isBlank(setup.getBookSettingSyncTime())) {
            // 首次同步
            for (int page = 0;; ) {
                // Pages start at 1 because of the pre-increment and hold up to 50 settings each.
                BookSettingDto.Sync sync = MzczApiService.getInstance().fetchBookSettingSync(++page, 50);
                BookSettingDao.getInstance().mergeSettings(DtoConverter.toBookSettings(sync.bookSettingContentList));
                // The time is saved only after the last page, so after a stop or failure the next
                // run repeats the first pull.
                if (!sync.nextPage) setup.setBookSettingSyncTime(sync.pullTime);
                // 有下一页则继续
                if (shouldContinue() && sync.nextPage) continue;
                break;
            }
        } else {
            // Entered unless the run is manual, nothing is unsynced and isSyncDue() is false.
            if (!SyncManager.getInstance().isManual() || BookSettingDao.getInstance().hasUnsynced() || SyncManager.getInstance().isSyncDue()) {
                // 推送
                BookSettingDto.Sync sync = new BookSettingDto.Sync();
                // Seeds only the first request; each later pass sends the object returned by
                // syncSettings.
                sync.pullTime = setup.getBookSettingSyncTime();
                for (;;) {
                    sync.clean();
                    // 推送当前数据
                    List<BookSetting> modified = BookSettingDao.getInstance().listUnsyncedTop(50);
                    // 100 unsynced settings, all accepted, go out as two passes of 50, after which
                    // hasUnsynced() is false.
                    sync.bookSettingContentList = DtoConverter.toBookSettingDtos(modified);
                    // On an unhealthy response only successUuidList is marked synced, the new time
                    // is saved and an exception carrying sync.msg is thrown.
                    sync = MzczApiService.getInstance().syncSettings(sync);
                    // 拉取设定
                    BookSettingDao.getInstance().mergeSettings(DtoConverter.toBookSettings(sync.bookSettingContentList));
                    // 清除修改记录
                    if (sync.health()) BookSettingDao.getInstance().markAllSynced(modified);
                    else BookSettingDao.getInstance().markSynced(sync.successUuidList);
                    // 记录时间
                    setup.setBookSettingSyncTime(sync.pullTime);
                    // 批量同步过程出错
                    if (!sync.health()) throw new Exception(sync.msg);
                    // 继续
                    if (shouldContinue() && BookSettingDao.getInstance().hasUnsynced()) continue;
                    // 同步完成
                    break;
                }
            }
        }
    }
}
