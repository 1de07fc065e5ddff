/*
 * Developer settings page. Opening it stores the dev flag as true, and it shows the version code,
 * version name, channel and debuggable state. Its buttons edit the server host, open the test and
 * local-account pages, call the spelling component, or clear the flag and leave. Host and flag go
 * through MMKVHelper, and the saved message says a host change applies only after the process is
 * restarted.
 */
package com.weldalin.mzcz.mvp.view.common.dev;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.billy.cc.core.component.CC;
import com.elvishew.xlog.XLog;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.AppInfoUtils;

import java.util.Locale;

/**
 * 开发者模式
 */
public class DevActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DevActivity.class));
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);

        // The dev flag is stored under "dev". Opening this page sets it. The close button always
        // clears it.
        XLog.i("开启开发模式");
        setDevMode(true);
    }

    @Override
    protected void initViews() {
        TextView versionCode = findViewById(R.id.versionCode);
        TextView versionName = findViewById(R.id.versionName);
        TextView channel = findViewById(R.id.channel);
        // Version code and name come from AppInfoUtils for this app; the channel comes from the
        // application initializer.
        versionCode.setText(String.format(Locale.CHINA, "Version Code：%d", AppInfoUtils.getVersionCode(this)));
        versionName.setText(String.format(Locale.CHINA, "Version Name：%s", AppInfoUtils.getVersionName(this)));
        channel.setText(String.format("Channel：%s", BaseApp.getInstance().getAppInitializer().channel));
        ((TextView) findViewById(R.id.debug)).setText(String.format("Debug：%b", (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));

        View host = findViewById(R.id.host);
        host.setOnClickListener(this);

        View test = findViewById(R.id.test);
        test.setOnClickListener(this);

        View devAccount = findViewById(R.id.devAccount);
        devAccount.setOnClickListener(this);

        View spelling = findViewById(R.id.spelling);
        spelling.setOnClickListener(this);

        View close = findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.host: {
                // The field is prefilled with the host in use, so it can be edited rather than
                // retyped.
                EditText et = new EditText(this);
                et.setText(MzczApiService.getHost());
                et.setTextSize(11);
                et.setLines(3);
                et.setHint("例如：http://www.xxx.com/xxx/");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请输入服务器地址")
                        .setView(et);
                builder.setPositiveButton("确定", (dialog, which) -> {
                    String host = et.getText().toString();
                    if (host.startsWith("http") && host.endsWith("/")) {
                        setHost(host);
                    } else {
                        SnackbarUtils.showError(this, "地址格式错误");
                    }
                });
                // The negative button deletes the stored override instead of writing a default
                // value.
                builder.setNegativeButton("恢复默认", (dialog, which) -> setHost(null));
                builder.show();
                break;
            }

            case R.id.test: {
                // Test and account pages open on top of this one, so this page stays in the back
                // stack.
                TestActivity.start(this);
                break;
            }

            case R.id.devAccount: {
                DevAccountActivity.start(this);
                break;
            }

            case R.id.spelling: {
                // This calls the "start" action of the "spelling" component through
                // the component bus (CC).
                CC.obtainBuilder("spelling").setActionName("start").build().call();
                break;
            }

            case R.id.close: {
                XLog.i("关闭开发模式");
                // Leaving with the back key skips this step, so the flag set in onCreate stays
                // true.
                setDevMode(false);
                finish();
                break;
            }
        }
    }

    /**
     * A null host removes the SP_HOST entry, and any other value overwrites it. Both cases show
     * the same success snackbar.
     */
    private void setHost(String host) {
        if (host == null) {
            MMKVHelper.remove("SP_HOST");
        } else {
            MMKVHelper.put("SP_HOST", host);
        }
        SnackbarUtils.showSuccess(this, "设置成功，杀死进程后重启APP生效");
    }

    /**
     * Called on every open with true and on close with false, so the last of these actions decides
     * the stored value.
     */
    private void setDevMode(boolean dev) {
        MMKVHelper.put("dev", dev);
    }
}
