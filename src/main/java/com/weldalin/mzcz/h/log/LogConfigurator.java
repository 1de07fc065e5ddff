/*
 * Configures XLog for the app so that INFO and above are kept under the tag mz, each entry
 * carrying thread info and a three-frame stack trace. Entries always go to logcat and, when
 * AppStorage reports storage ready, also to dated files in its log directory. It also registers a
 * global failure hook for BackgroundTask that logs each non-null failure.
 */
package com.weldalin.mzcz.h.log;

import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import com.weldalin.mzcz.account.AppStorage;
import common.helper.async.task.BackgroundTask;

/**
 * Log构建类
 */
public class LogConfigurator {

    public static void init() {
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(Log.INFO)
                .tag("mz")
                .enableThreadInfo()
                .enableStackTrace(3)
                .build();

        Printer[] sinks;
        // Storage is checked only once, at init, so if it becomes ready later the file sink stays
        // off until init runs again.
        if (AppStorage.isStorageReady()) {               // 是否需要记录日志到本地
            FilePrinter printer =
                    new FilePrinter.Builder(AppStorage.getLogDir().getAbsolutePath())
                            .cleanStrategy(new FileLastModifiedCleanStrategy(604_800_000L)) // 7 day
                            .fileNameGenerator(new DateFileNameGenerator())
                            .backupStrategy(new NeverBackupStrategy())
                            .flattener((Flattener2) new ClassicFlattener())
                            .build();

            sinks = new Printer[]{
                    new AndroidPrinter(),
                    printer
            };
        } else {
            sinks = new Printer[]{
                    new AndroidPrinter()
            };
        }

        XLog.init(config, sinks);

        // 公共异常捕捉
        BackgroundTask.TaskCallback.onFail(result -> {
            if (result != null) {
                XLog.e("业务错误", result);
            }
            return true;
        });
    }
}
