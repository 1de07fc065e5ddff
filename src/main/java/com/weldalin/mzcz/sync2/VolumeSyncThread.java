/*
 * Synchronizes book volumes between BookVolumeCache and the server. A blank volume sync time leads
 * to a paged full pull merged by mergeVolumes. A saved time leads to a loop that pushes up to 50
 * modified volumes per request and merges the volumes each response returns. The loop ends when no
 * volume is modified or shouldContinue() is false, and exceptions are reported by SyncThread.run.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.dto.BookVolumeDto;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * @Description 同步卷
 */
public class VolumeSyncThread extends SyncThread {

    public VolumeSyncThread(SyncListener listener) {
        super("volume", listener);
    }

    @Override
    public void doSync() throws Exception {
        Logger.info("devuser", "同步卷 开始"+" time:"+System.currentTimeMillis());
        syncVolumes();
        Logger.info("devuser", "同步卷 结束"+" time:"+System.currentTimeMillis());
    }

    private void syncVolumes() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        if (StringUtils3.isBlank(setup.getBookVolumeSyncTime())) {
            // 首次同步
            for (int page = 0;; ) {
                // Counting starts at page 1 through the pre-increment, with up to 50 volumes per
                // page.
                BookVolumeDto.Sync sync = MzczApiService.getInstance().fetchVolumeSync(++page, 50);
                BookVolumeCache.getInstance().mergeVolumes(DtoConverter.toBookVolumes(sync.bookVolumeList));
                // The time is stored only after the last page. A stop or failure partway leaves it
                // blank, so the next run pages again.
                if (!sync.nextPage) setup.setBookVolumeSyncTime(sync.pullTime);
                // 有下一页则继续
                if (shouldContinue() && sync.nextPage) continue;
                break;
            }
        } else {
            // Skipped only for a manual run with no modified volume and isSyncDue() false.
            if (!SyncManager.getInstance().isManual() || BookVolumeCache.getInstance().hasModifiedVolumes() || SyncManager.getInstance().isSyncDue()) {
                BookVolumeDto.Sync sync = new BookVolumeDto.Sync();
                // Seeds only the first request; later passes send the object syncVolumes returned.
                sync.pullTime = setup.getBookVolumeSyncTime();
                for (; ; ) {
                    sync.clean();
                    // 推送
                    List<BookVolume> modified = BookVolumeCache.getInstance().findModifiedVolumesLimited(50);
                    // For 75 modified volumes, all accepted, the passes send 50 and then 25.
                    sync.bookVolumeList = DtoConverter.toBookVolumeDtos(modified);
                    // On an unhealthy response only successUuidList is cleared and the time is
                    // saved before the throw. Volumes not cleared are pushed again on the next
                    // run.
                    sync = MzczApiService.getInstance().syncVolumes(sync);
                    // 拉取最新
                    BookVolumeCache.getInstance().mergeVolumes(DtoConverter.toBookVolumes(sync.bookVolumeList));
                    // 清除无修改记录
                    if (sync.health()) BookVolumeCache.getInstance().markSynced(modified);
                    else BookVolumeCache.getInstance().clearModifiedByIds(sync.successUuidList);
                    // 记录时间
                    setup.setBookVolumeSyncTime(sync.pullTime);
                    // 同步过程出错
                    if (!sync.health()) throw new Exception(sync.msg);
                    // 继续
                    if (shouldContinue() && BookVolumeCache.getInstance().hasModifiedVolumes()) continue;
                    // 同步完成
                    break;
                }
            }
        }
    }
}
