/*
 * Main settings screen that routes taps to sub-screens, shows and clears the cache size, opens the
 * recharge dialog and runs logout. Font size, about and cache clearing work without an account;
 * every other tap goes through handleItemClick, which first requires a login. A login that
 * succeeds from there finishes this screen. Logout runs as a chain: the tap is refused during a
 * cloud sync, otherwise LogoutDialog calls back onLogout. For a VIP with unsynced data, onLogout
 * shows ConfirmBadlyDialog, and onConfirmBadly then either starts a sync or forces logoutAndExit.
 */
package com.weldalin.mzcz.mvp.view.common.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.vo.RewardGoods;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.mvp.view.common.AboutActivity;
import com.weldalin.mzcz.mvp.view.common.FeedbackActivity;
import com.weldalin.mzcz.mvp.view.community.self.AccountSafeActivity;
import com.weldalin.mzcz.mvp.view.community.self.setup.RechargeDialog;
import com.weldalin.mzcz.mvp.view.community.self.setup.WriteSetupActivity;
import com.weldalin.mzcz.presenter.social.ClearCachePresenter;
import com.weldalin.mzcz.presenter.social.SettingsContract;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.LogoutDialog;

import java.util.ArrayList;

/**
 * Describe: 设置
 */
public class SetupActivity extends BaseActivity<SettingsContract.SettingsView, SettingsContract.SettingsPresenter, Object> implements SettingsContract.SettingsView, LogoutDialog.LogoutListener, ConfirmBadlyDialog.ConfirmListener, View.OnClickListener {

    /**
     * Request code whose OK result shows a message that the setting takes effect on the next
     * launch.
     */
    private static final int REQUEST_CODE_RESTART = 30;             //设置后需重启生效
    private static final int REQUEST_CODE_LOGIN = 10;              // 登录

    /**
     * Filled by the presenter through showCacheSize.
     */
    private TextView cacheText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initViews() {
        findViewById(R.id.account).setOnClickListener(this);
        findViewById(R.id.writeSetup).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.feedBack).setOnClickListener(this);
        findViewById(R.id.textPrivacySetup).setOnClickListener(this);

        // 清除缓存相关
        cacheText = findViewById(R.id.cache);
        findViewById(R.id.fontSize).setOnClickListener(this);
        findViewById(R.id.cacheWrapper).setOnClickListener(this);

        // 关于我们
        findViewById(R.id.about).setOnClickListener(this);

        // 退出登录按钮，登录状态才显示本并绑定事件
        if (SessionManager.isLoggedIn()) {
            View logout = findViewById(R.id.logout);
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(this);
        }
    }

    @Override
    protected SettingsContract.SettingsPresenter initPresenter() {
        // ClearCachePresenter serves the whole SettingsPresenter contract here: cache size and
        // clearing, reward goods and logout.
        return new ClearCachePresenter();
    }

    // ==================== 操作行为 ====================

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fontSize: {
                FontSizeActivity.start(this);
                break;
            }
            case R.id.about: {
                AboutActivity.start(this);
                break;
            }
            case R.id.cacheWrapper: {
                presenter.clearCache();
                break;
            }

            default:
                // Every other id, logout included, needs a login and is handled in
                // handleItemClick.
                handleItemClick(v);
        }
    }

    private void handleItemClick(View v) {
        // When ensureLoginForResult returns false, nothing opens for this tap. An OK result for
        // REQUEST_CODE_LOGIN later finishes this screen in onActivityResult instead of resuming
        // the tap.
        if (!SessionManager.ensureLoginForResult(this, REQUEST_CODE_LOGIN)) return;
        switch (v.getId()) {
            case R.id.account: {
                AccountSafeActivity.start(this);
                break;
            }
            case R.id.writeSetup: {         // 写作设置
                WriteSetupActivity.start(this);
                break;
            }
            case R.id.recharge: {           // 充值
                // The dialog opens only when the goods arrive in showRewardGoods.
                presenter.loadRewardGoods();
                break;
            }
            case R.id.feedBack: {           // 意见反馈
                FeedbackActivity.start(mContext);
                break;
            }
            case R.id.textPrivacySetup: {           // 隐私设置
                PrivacySetupActivity.start(mContext);
                break;
            }
            case R.id.logout: {             // 退出登录
                // 正在同步时提示，不允许退出
                if (SyncManager.getInstance().isSyncing()) {
                    SyncManager.getInstance().notifyProgress();
                    ToastUtils.show(BaseApp.getInstance(), "当前正在云同步，请勿退出账号");
                }
                else {
                    // The dialog's confirmation comes back through onLogout.
                    LogoutDialog.newInstance().show(getSupportFragmentManager());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLogout() {
        // Non-VIP accounts skip the sync check and log out at once.
        if (SessionManager.getSelf().isVip()) { // 如果是VIP，先完成同步
            if (SyncManager.getInstance().canStartSync()) {   // 本地不需要同步
                logoutAndExit();
            }
            else {
                // The user then chooses in onConfirmBadly between syncing and logging out anyway.
                ConfirmBadlyDialog.newInstance("", "当前设备的书籍数据还没有同步到云端，强制退出会导致数据丢失！", "", "")
                        .show(getSupportFragmentManager());
            }
        }
        else {
            logoutAndExit();
        }
    }

    @Override
    public void onConfirmBadly(boolean isReSync, Bundle args) {
        // Choosing to re-sync keeps the account signed in and only posts a sync toggle event; the
        // other choice logs out despite the unsynced data.
        if (isReSync) {
            EventPoster.toggleSync();
        }
        else {
            logoutAndExit();
        }
    }

    /**
     * 退出登录后回退到上级界面
     */
    private void logoutAndExit() {
        // The presenter logs out: the session and web data are cleared and the server is told.
        presenter.logout();
        // The screen closes straight after the logout call returns.
        onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so the size is fresh after returning from any other screen.
        presenter.loadCacheSize();
    }

    /**
     * 展示缓存大小
     *
     * @param size 缓存大小
     */
    @Override
    public void showCacheSize(String size) {
        cacheText.setText(size);
    }

    /**
     * 展示充值
     */
    @Override
    public void showRewardGoods(ArrayList<RewardGoods> items, String error) {
        // An error shows its message and no dialog.
        if (showError(error)) return;
        RechargeDialog.newInstance(items).show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are acted on, so a cancelled login leaves this screen open.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_LOGIN: {// 登录成功之后，返回上级界面
                finish();//返回了
                break;
            }
            case REQUEST_CODE_RESTART: {
                showSuccess("设置成功，下次启动APP生效");
                break;
            }
        }
    }
}
