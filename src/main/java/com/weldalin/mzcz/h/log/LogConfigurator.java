package com.weldalin.mzcz.h.log;

import android.util.Log;

import c.g.a.h_2;

import com.weldalin.mzcz.account.AppStorage;
import common.helper.async.task.BackgroundTask;

/**
 * Log构建类
 */
public class LogConfigurator {

    public static void init() {
        c.g.a.b_2 config = new c.g.a.b_2.a()
                .a(Log.INFO)
                .a("mz")
                .f()
                .b(3)
                .b();

        c.g.a.l.c_2[] sinks;
        // The file sink is added only when local storage is ready. Otherwise only the first sink
        // is used.
        if (AppStorage.isStorageReady()) {               // 是否需要记录日志到本地
            c.g.a.l.g.a printer =
                    new c.g.a.l.g.a.b_2(AppStorage.getLogDir().getAbsolutePath())
                            .a(new c.g.a.l.g.c.b_2(604_800_000L)) // 7 day
                            .a(new c.g.a.l.g.d.b_2())
                            .a(new c.g.a.l.g.b.c_2())
                            .a((c.g.a.i.c_2) new c.g.a.i.b_2())
                            .a();

            sinks = new c.g.a.l.c_2[]{
                    new c.g.a.l.a(),
                    printer
            };
        } else {
            sinks = new c.g.a.l.c_2[]{
                    new c.g.a.l.a()
            };
        }

        // The sink list must be complete before this call, because it is fixed here.
        h_2.a(config, sinks);

        // 公共异常捕捉
        BackgroundTask.TaskCallback.onFail(result -> {
            // A null result is not logged.
            if (result != null) {
                h_2.b("业务错误", result);
            }
            return true;
        });
    }
}
