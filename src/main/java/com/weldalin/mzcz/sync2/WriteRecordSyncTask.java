/*
 * Sync step for writing records. While no pull id is stored, it downloads the whole record history
 * in pages of 500 into the local repository and then posts a SignalEvent. Once an id exists, it
 * instead uploads locally queued segments in batches of 500 and deletes each batch after the
 * upload call returns. Both loops stop early when shouldContinue returns false.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.data.bean.dto.WriteRecordDto;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.event.SignalEvent;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.backup.WriteRecordRepository;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.IdGenerator;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.List;

import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

public class WriteRecordSyncTask extends SyncThread {

    public WriteRecordSyncTask(SyncThread.SyncListener syncListener) {
        super("writeRecord", syncListener);
    }

    private void syncRecords() throws Exception {
        // If checkNetwork throws, nothing is fetched or uploaded in this run.
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        if (StringUtils3.isEmpty(setup.getRecordSyncId())) {
            // 首次同步码字记录
            int pageNo = 0;
            final int pageSize = 500;
            WriteRecordDto.Sync sync;
            do {
                // The pre-increment makes the first request page 1. Each page is merged into the
                // repository before the next one is requested.
                sync = MzczApiService.getInstance().fetchWriteRecordPageSync(++pageNo, pageSize);
                WriteRecordRepository.getInstance().syncRecords(sync.userDataStatisticsList);
                // The pull id is saved only after the last page, so stopping early through
                // shouldContinue keeps no id and the next run pages again.
                if (!sync.nextPage) setup.setRecordSyncId(sync.pullId);
            } while (shouldContinue() && sync.nextPage);

            // Posted even when shouldContinue stopped paging early, so listeners refresh with the
            // partial data.
            RxBus.getDefault().post(new SignalEvent());
        } else  {
            // 分批上传本地码字片段
            if (!SyncManager.getInstance().isManual()
                    || WriteSegmentRepository.getInstance().hasPendingSegments()
                    || SyncManager.getInstance().isSyncDue()) {
                // Reached when the sync is not manual, when segments are pending or when a sync is
                // due. One Sync with a generated id is reused for every batch in this run; only
                // its list changes.
                WriteRecordDto.Sync sync = new WriteRecordDto.Sync(IdGenerator.generate());
                do {
                    final int limit = 500;
                    // The oldest 500 segments are deleted only after syncWriteRecords returns, so if
                    // syncWriteRecords throws, the batch stays queued for the next run.
                    List<WriteRecordSegment> segments = WriteSegmentRepository.getInstance().findOldestSegments(limit);
                    sync.userDataStatisticsList = DtoConverter.toWriteRecordDtos(segments);
                    // 同步
                    MzczApiService.getInstance().syncWriteRecords(sync);
                    // 删除
                    WriteSegmentRepository.getInstance().deleteSegments(segments);
                } while (shouldContinue() && WriteSegmentRepository.getInstance().hasPendingSegments());
            }
        }
    }

    @Override
    public void doSync() throws Exception {
        // Timing logs bracket the work. An exception from syncRecords skips the end log and
        // propagates to the caller.
        Logger.log("sync_trace", "同步码字记录 开始 time:" + System.currentTimeMillis());
        syncRecords();
        Logger.log("sync_trace", "同步码字记录 结束 time:" + System.currentTimeMillis());
    }
}
