/*
 * Uploads local writing records to the server when started with SYNC_RECORD set to true, together
 * with the time of the last successful pull. On success, it saves any records the server returns,
 * marks the uploaded local records as synced, stores the new pull time and posts a
 * WriteRecordSyncEvent. Errors are only logged, and nothing is marked synced.
 */
package com.weldalin.mzcz.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.sellarel.fdroid.mvp.model.api.bean.ApiCallback;
import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.data.bean.dto.WriteRecordSyncDto;
import com.weldalin.mzcz.data.event.WriteRecordSyncEvent;
import com.weldalin.mzcz.lib.AccountManager;
import com.weldalin.mzcz.lib.write.UserDataStatisticsManager;
import com.weldalin.mzcz.lib.write.WriteRecordManager;
import com.weldalin.mzcz.lib.write.WriteRecordMapper;
import com.weldalin.mzcz.mvp.model.api.RemoteApi;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.List;

/**
 * 写作记录同步到云端服务
 *
 */
public class WriteRecordService extends Service {
    public static final String SYNC_RECORD_EXTRA = "SYNC_RECORD";
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a sticky restart, or a missing or false extra, skips the sync.
        if (intent != null && intent.getBooleanExtra(SYNC_RECORD_EXTRA, false)) {
            syncRecords();
        }
        return START_STICKY;
    }
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
    
    private void syncRecords() {
        if (NetworkUtils.isNetworkAvailable(getApplication()) && AccountManager.getInstance().getUser().tokenValid()) {
            final WriteRecordSyncDto dto = new WriteRecordSyncDto();
            // 本地记录
            final List records = WriteRecordManager.getInstance().getRecords();
            // 转为接口Dto
            dto.userDataStatisticsList = WriteRecordMapper.toDtoList(records);
            // 上次同步的时间
            dto.pullTime = (String) MMKVHelper.get("SP_RECORD_SYNC_TIME", "");
            // 上传到云端
            RemoteApi.getService().syncWriteRecord(dto)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .f(RemoteApi.observer(new ApiCallback<WriteRecordSyncDto>() {
                        @Override
                        public void onSuccess(WriteRecordSyncDto response) {
                            // 远程有记录的话才更新本地
                            if (CollectionUtils.isNotEmpty(response.userDataStatisticsList)) {
                                UserDataStatisticsManager.getInstance().saveAll(response.userDataStatisticsList);
                            }
                            // 更新本地记录同步状态
                            WriteRecordManager.getInstance().markSynced(records);
                            // 保存最后同步的时间
                            MMKVHelper.put("SP_RECORD_SYNC_TIME", response.pullTime);
    
                            // 发送事件
                            RxBus.getDefault().post(new WriteRecordSyncEvent());
                        }
    
                        @Override
                        public void onError(Throwable e, String msg) {
                            Logger.error("WriteRecordService", msg);
                        }
                    }));
        }
    }
}
