/*
 * Settings screen whose items depend on login state: the WiFi sync and password lock controls work
 * only when logged in, while the rate and about entries always work. Other taps go through
 * handleItemClick, which first requires login, and a login finished from there closes this screen.
 * The lock toggle runs through LockActivity, and its result re-reads the switch from the account's
 * user. The WiFi switch writes straight into the WriteSetupManager config.
 */
package com.weldalin.mzcz.mvp.view.self;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.lib.AccountManager;
import com.weldalin.mzcz.lib.write.WriteSetupManager;
import com.weldalin.mzcz.mvp.presenter.self.SetupContract;
import com.weldalin.mzcz.mvp.presenter.self.SetupPresenter;
import com.weldalin.mzcz.mvp.view.common.AboutActivity;
import com.weldalin.mzcz.mvp.view.common.LockActivity;
import com.weldalin.mzcz.widget.dialog.LogoutDialog;

public class SetupActivity extends BaseActivity implements View.OnClickListener, SetupContract.View {
    private static final int REQUEST_LOCK = 10;     // 密码锁开启/关闭回调
    /**
     * Passed to checkLogin, so a successful login result reaches the finish() branch in
     * onActivityResult.
     */
    private static final int REQUEST_LOGIN = 20;

    private Switch wifiSyncSwitch;
    private Switch lockSwitch;

    @Override
    protected FDPresenter initPresenter() {
        return createPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SetupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.account).setOnClickListener(this);
        wifiSyncSwitch = findViewById(R.id.wifiSync);
        lockSwitch = findViewById(R.id.lock);
        findViewById(R.id.good).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        // The saved state is set before the change listener is attached below, so loading it does
        // not write back to the config.
        wifiSyncSwitch.setChecked(WriteSetupManager.getInstance().getConfig().isWifiSync());
        refreshLockState();
        // Logout and lockWrapper get listeners only here, so when logged out the account row is
        // the only gated item that can reach handleItemClick.
        if (AccountManager.getInstance().isLogin()) {
            View logout = findViewById(R.id.logout);
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(this);
            // 以下设置非登录不可
            findViewById(R.id.lockWrapper).setOnClickListener(this);
            wifiSyncSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                    WriteSetupManager.getInstance().getConfig().setWifiSync(isChecked));
        } else {
            // 未登录禁用 密码锁 和 WiFi同步
            lockSwitch.setEnabled(false);
            wifiSyncSwitch.setEnabled(false);
        }
    }

    protected SetupContract.Presenter createPresenter() {
        return new SetupPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good:
                openMarket();
                break;
            case R.id.about:
                AboutActivity.start(this);
                break;
            // The account, lockWrapper and logout taps all land here and pass through the login
            // check.
            default:
                handleItemClick(v);
        }
    }

    /**
     * 处理非点赞,关于相关点击
     */
    private void handleItemClick(View v) {
        // Passing REQUEST_LOGIN ties the login screen's result to the finish() branch in
        // onActivityResult.
        if (!AccountManager.getInstance().checkLogin(this, REQUEST_LOGIN)) {   // 没有登录
            return;
        }
        switch (v.getId()) {
            case R.id.account:
                AccountBindingActivity.start(this);
                break;
            case R.id.lockWrapper:
                // 1: 开启密码锁, 2: 关闭密码锁
                int forwardStatus = AccountManager.getInstance().getUser().locked() ? 2 : 1;
                LockActivity.start(this, REQUEST_LOCK, forwardStatus);
                break;
            case R.id.logout: // 注销
                LogoutDialog.newInstance()
                        .setOnConfirmListener(() -> {
                            ((SetupContract.Presenter) presenter).logout();
                            // Leaves the page right after asking the presenter to log out.
                            onBackPressed();
                        }).show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOCK: // 开启/关闭 密码锁
                    // A missing or unknown TYPE falls back to 0 and returns without refreshing the
                    // switch; only 1 and 2 show a toast and re-read the lock state.
                    switch (data.getIntExtra("TYPE", 0)) {
                        case 1:
                            ToastUtils.show(this, "密码锁已开启");
                            break;
                        case 2:
                            ToastUtils.show(this, "密码锁已关闭");
                            break;
                        default:
                            return;
                    }
                    refreshLockState();
                    break;
                case REQUEST_LOGIN:
                    finish();
                    break;
            }
        }
    }

    /**
     * 刷新密码锁开启状态
     */
    private void refreshLockState() {
        // The switch is set from the account's locked flag, not from the value LockActivity
        // returned.
        lockSwitch.setChecked(AccountManager.getInstance().getUser().locked());
    }

    // 跳转到应用市场
    private void openMarket() {
        // Opens the store page for this app's own package; if starting it throws, for example when
        // no app handles market: links, the toast is shown instead.
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showError(this, "您的手机没有安装Android应用市场");
        }
    }

    @Override
    protected String getPageTitle() {
        return "更多设置";
    }
}
