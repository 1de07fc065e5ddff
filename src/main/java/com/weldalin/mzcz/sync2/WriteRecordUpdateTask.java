/*
 * Pulls record changes since the stored pull id, merges them into the local repository, stores the
 * returned id for the next pull and posts a SignalEvent. It does nothing until the first full sync
 * has saved an id.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.data.bean.dto.WriteRecordDto;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.event.SignalEvent;
import com.weldalin.mzcz.backup.WriteRecordRepository;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

public class WriteRecordUpdateTask extends SyncThread {

    public WriteRecordUpdateTask() {
        super("writeRecordUpdate", null);
    }

    /** 更新码字记录 */
    private void pullUpdate() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        String recordSyncId = setup.getRecordSyncId();
        // No id means the initial paged download has not finished yet.
        if (StringUtils3.isEmpty(recordSyncId)) {
            return;
        }
        WriteRecordDto.Sync sync = MzczApiService.getInstance().fetchWriteRecordSync(recordSyncId);
        // The new id is saved only after the records are merged, so if syncRecords throws, the old
        // id stays and the same changes are pulled again.
        WriteRecordRepository.getInstance().syncRecords(sync.userDataStatisticsList);
        // 保存同步ID
        setup.setRecordSyncId(sync.pullId);

        RxBus.getDefault().post(new SignalEvent());
    }

    @Override
    public void doSync() throws Exception {
        Logger.log("sync_trace", "更新码字记录 开始 time:" + System.currentTimeMillis());
        pullUpdate();
        Logger.log("sync_trace", "更新码字记录 结束 time:" + System.currentTimeMillis());
    }
}
