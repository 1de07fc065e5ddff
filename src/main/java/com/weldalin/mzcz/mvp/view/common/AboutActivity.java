/*
 * Shows the app version, links to the welcome and privacy pages and a group-join deep link, and
 * checks the server for a newer build. onCreate calls checkUpdate right after setting the layout.
 * When a newer version code arrives, it is stored through AppVersionRepository,
 * UpdateManager.checkUpdate is called, and updateText shows the new version name. The request is
 * bound to the activity lifecycle, and nothing is requested without network.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.utils.AppInfoUtils;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.VersionDto;
import com.weldalin.mzcz.data.bean.po.AppVersion;
import com.weldalin.mzcz.mvp.model.api.RemoteApi;
import com.weldalin.mzcz.mvp.model.repository.AppVersionRepository;
import com.weldalin.mzcz.mvp.presenter.common.AboutContract;
import com.weldalin.mzcz.mvp.presenter.common.AboutPresenterImpl;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.launcher.WelcomeActivity;
import com.weldalin.mzcz.appupdate.UpdateManager;
import com.weldalin.mzcz.utils.ToastUtils;

/**
 * 关于
 * 
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, AboutContract.AboutView {
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    private TextView versionText;
    private TextView updateText;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        checkUpdate();
    }

    @Override
    protected void initViews() {
        versionText = (TextView) findViewById(R.id.version);
        updateText = (TextView) findViewById(R.id.update);
        // Three rows share this activity as their click listener; onClick tells them apart by view
        // id.
        findViewById(R.id.welcome).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.qqWrapper).setOnClickListener(this);
        // Fills the about_version string resource with the installed version name.
        versionText.setText(getString(R.string.about_version, AppInfoUtils.getVersionName(this)));
    }

    protected AboutContract.AboutPresenter newPresenter() {
        return new AboutPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.welcome:
                WelcomeActivity.start(this, true);
                break;
            case R.id.privacy:
                WebActivity.start(this, "https://agreement.example/writing_user_privacy/");
                break;
            case R.id.qqWrapper:
                openQq();
                break;
        }
    }

    /**
     * 跳转至QQ
     */
    private void openQq() {
        // Starts an intent that holds only a data URI; if no app handles it, startActivity throws
        // and the catch shows a "not installed" error.
        try {
            startActivity(new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY")));
        } catch (Exception e) {
            ToastUtils.showError(this, "你的手机上没有安装QQ哦~");
        }
    }

    /**
     * 检查新版本
     */
    private void checkUpdate() {
        // Without network nothing is requested, and updateText keeps its layout text.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // bindToLifecycle ties the request to this activity, so no result is delivered once
            // the activity is gone.
            RemoteApi.getService().getVersion().compose(bindToLifecycle())
                    .subscribe(RemoteApi.observe(new ErrorSubscriber<VersionDto>() {
                        @Override public void onSuccess(VersionDto data) {
                            // A null body counts as a failed fetch.
                            if (data == null) {
                                updateText.setText("新版本获取失败");
                            }else {
                                int code = Integer.valueOf(data.versionCode);
                                // Compares the server's code with the installed one. For example,
                                // server 12 against installed 11 stores the version and announces
                                // it, while 11 against 11 reports that the app is up to date.
                                if (code > AppInfoUtils.getVersionCode(AboutActivity.this)) {
                                    // Copies the DTO into an AppVersion; size is converted to a
                                    // String and force is kept as isForce.
                                    AppVersion item = new AppVersion();
                                    item.code = code;
                                    item.name = data.versionName;
                                    item.note = data.note;
                                    item.url = data.downloadUrl;
                                    item.size = String.valueOf(data.size);
                                    item.time = data.updateTime;
                                    item.isForce = data.force;
                                    AppVersionRepository.getInstance().save(item);
                                    UpdateManager.checkUpdate(AboutActivity.this); // shows the update dialog
                                    updateText.setText("发现新版本：v" + item.name);
                                }else {
                                    updateText.setText("当前是最新版本");
                                }
                            }
                        }
                    }));
        }
    }

    @Override
	protected String getPageTitle() {
		return "关于";
	}
}
