/*
 * Synchronizes setting groups between BookSettingGroupDao and the server. A blank setting-group
 * sync time starts a paged full pull through mergeGroups. Otherwise the code pushes up to 50
 * unsynced groups per request and merges the groups returned, looping until hasUnsynced() or
 * shouldContinue() is false. An unhealthy response throws after the partial results are saved, and
 * SyncThread.run reports the message.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.dto.BookSettingGroupDto;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * @Description 同步设定组
 */
public class SettingGroupSyncThread extends SyncThread {

    public SettingGroupSyncThread(SyncListener listener) {
        super("settingGroup", listener);
    }

    @Override
    public void doSync() throws Exception {
        Logger.info("devuser", "同步设定组 开始"+" time:"+System.currentTimeMillis());
        syncSettingGroups();
        Logger.info("devuser", "同步设定组 结束"+" time:"+System.currentTimeMillis());
    }

    private void syncSettingGroups() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        if (StringUtils3.isBlank(setup.getBookSettingGroupSyncTime())) {
            // 首次同步
            for (int page = 0;; ) {
                // The pre-increment makes requests start at page 1, with 50 groups per page.
                BookSettingGroupDto.Sync sync = MzczApiService.getInstance().fetchSettingGroupSync(++page, 50);
                BookSettingGroupDao.getInstance().mergeGroups(DtoConverter.toBookSettingGroups(sync.bookSettingList));
                // Saving the time only after the last page means a partial first sync is repeated.
                // The next run sees a blank time and pages again.
                if (!sync.nextPage) setup.setBookSettingGroupSyncTime(sync.pullTime);
                // 有下一页则继续
                if (shouldContinue() && sync.nextPage) continue;
                break;
            }
        } else {
            // A manual run skips this branch only when nothing is unsynced and isSyncDue() is
            // false. Automatic runs always send a batch, even an empty one, which still brings
            // back the server's groups.
            if (!SyncManager.getInstance().isManual() || BookSettingGroupDao.getInstance().hasUnsynced() || SyncManager.getInstance().isSyncDue()) {
                // 推送
                BookSettingGroupDto.Sync sync = new BookSettingGroupDto.Sync();
                // Only the first request gets the saved time directly; later passes reuse the
                // object syncSettingGroups returned.
                sync.pullTime = setup.getBookSettingGroupSyncTime();
                for (;;) {
                    sync.clean();
                    // 推送当前修改
                    List<BookSettingGroup> modified = BookSettingGroupDao.getInstance().listUnsyncedTop(50);
                    // For 60 unsynced groups and no errors, the first pass sends 50 and the second
                    // 10.
                    sync.bookSettingList = DtoConverter.toBookSettingGroupDtos(modified);
                    // If the response is unhealthy, markSynced covers only successUuidList and the
                    // time is still saved. Groups outside that list stay unsynced for the next
                    // run.
                    sync = MzczApiService.getInstance().syncSettingGroups(sync);
                    // 拉取最新
                    BookSettingGroupDao.getInstance().mergeGroups(DtoConverter.toBookSettingGroups(sync.bookSettingList));
                    // 清除无修改记录
                    if (sync.health()) BookSettingGroupDao.getInstance().markAllSynced(modified);
                    else BookSettingGroupDao.getInstance().markSynced(sync.successUuidList);
                    // 记录时间
                    setup.setBookSettingGroupSyncTime(sync.pullTime);
                    // 批量同步过程出错
                    if (!sync.health()) throw new Exception(sync.msg);
                    // 继续
                    if (shouldContinue() && BookSettingGroupDao.getInstance().hasUnsynced()) continue;
                    // 同步完成
                    break;
                }
            }
        }
    }
}
