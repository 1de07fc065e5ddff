/*
 * Synchronizes inspiration notes between InspirationCache and the server. Without a saved
 * inspiration time it pages the whole list in. With one, it loops, pushing up to 50 modified notes
 * per request and merging the notes each response returns, until none remain modified or
 * shouldContinue() is false. Errors, including an unhealthy response, reach SyncThread.run, which
 * passes the message to the listener.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.backup.InspirationCache;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.dto.InspirationDto;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * @Description 同步灵感便签
 */
public class InspirationSyncThread extends SyncThread {

    public InspirationSyncThread(SyncListener listener) {
        super("inspiration", listener);
    }

    @Override
    public void doSync() throws Exception {
        Logger.info("devuser", "同步灵感便签 开始"+" time:"+System.currentTimeMillis());
        syncInspirations();
        Logger.info("devuser", "同步灵感便签 结束"+" time:"+System.currentTimeMillis());
    }

    private void syncInspirations() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        if (StringUtils3.isBlank(setup.getInspirationSyncTime())) {
            // 首次同步
            for (int page = 0;; ) {
                // Pages are counted from 1 because the counter is pre-incremented, and each holds
                // up to 50 notes.
                InspirationDto.Sync sync = MzczApiService.getInstance().fetchInspirationSync(++page, 50);
                InspirationCache.getInstance().mergeInspirations(DtoConverter.toInspirations(sync.inspirationNoteInfoList));
                // Stored only once the last page arrives, so an interrupted or failed first pull
                // leaves no time and is repeated; later runs only push and pull increments.
                if (!sync.nextPage) setup.setInspirationSyncTime(sync.pullTime);
                // 有下一页则继续
                if (shouldContinue() && sync.nextPage) continue;
                break;
            }
        } else {
            // Skipped only when the run is manual, no note is modified and isSyncDue() is false.
            // Automatic runs always send at least one batch, which may be empty.
            if (!SyncManager.getInstance().isManual() || InspirationCache.getInstance().hasModifiedInspirations() || SyncManager.getInstance().isSyncDue()) {
                InspirationDto.Sync sync = new InspirationDto.Sync();
                // Seeds the first request only; later passes send the object syncInspirations
                // returned.
                sync.pullTime = setup.getInspirationSyncTime();
                for (; ; ) {
                    sync.clean();
                    // 推送
                    List<Inspiration> modified = InspirationCache.getInstance().findModifiedInspirationsLimited(50);
                    // On a partial failure the cache clears flags only for successUuidList and
                    // saves the new time before throwing. Notes outside that list stay modified
                    // and are retried on the next run.
                    sync.inspirationNoteInfoList = DtoConverter.toInspirationDtos(modified);
                    // For 70 modified notes with no errors, the first pass sends 50 and the second
                    // 20, after which hasModifiedInspirations() is false.
                    sync = MzczApiService.getInstance().syncInspirations(sync);
                    // 拉取最新
                    InspirationCache.getInstance().mergeInspirations(DtoConverter.toInspirations(sync.inspirationNoteInfoList));
                    // 清除无修改记录
                    if (sync.health()) InspirationCache.getInstance().markSynced(modified);
                    else InspirationCache.getInstance().clearModifiedByIds(sync.successUuidList);
                    // 记录时间
                    setup.setInspirationSyncTime(sync.pullTime);
                    // 同步过程出错
                    if (!sync.health()) throw new Exception(sync.msg);
                    // 继续
                    if (shouldContinue() && InspirationCache.getInstance().hasModifiedInspirations()) continue;
                    // 同步完成
                    break;
                }
            }
        }
    }
}
