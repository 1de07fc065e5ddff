/*
 * Runs the launch screen. initViews asks StartPresenterImpl to prepare startup with a minimum
 * display time, and the presenter reports back through start with a StartModeVo. A normal start
 * either opens WelcomeActivity for a result or goes straight to openHome. A forced upgrade or a
 * failure keeps this screen up with a message. openHome launches MainActivity, sometimes with
 * ConversationActivity stacked on top, and finishes the splash so Back cannot return to it.
 */
package com.weldalin.mzcz.mvp.view.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.appupdate.UpdateManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.StartModeVo;
import com.weldalin.mzcz.mvp.presenter.setup.StartContract;
import com.weldalin.mzcz.mvp.presenter.setup.StartPresenterImpl;
import com.weldalin.mzcz.mvp.view.common.setup.WelcomeActivity;
import com.weldalin.mzcz.mvp.view.community.chat.ConversationActivity;
import com.weldalin.mzcz.storage.MMKVHelper;

/**
 * 启动页: 准备启动 (存储、强制升级检查、数据迁移), 首次启动先展示引导页, 然后进入首页
 */
public class SplashActivity extends BaseActivity<StartContract.StartView, StartContract.StartPresenter, Object>
        implements StartContract.StartView {
    private static final int REQUEST_WELCOME = 1;
    /** 启动页最短展示时间 (毫秒) */
    private static final int MIN_DURATION = 1000;

    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the base class setup already sees the
        // transparent value.
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initViews() {
        infoView = findViewById(R.id.info);
        presenter.prepareStart(MIN_DURATION);
    }

    @Override
    public void start(Context context, StartModeVo mode) {
        switch (mode.mode) {
            case StartModeVo.NORMAL:
                // The flag defaults to true, so a device with nothing stored takes the welcome
                // path. Nothing in this class writes it.
                if ((Boolean) MMKVHelper.get("SP_START_WELCOME", true)) {
                    // 首次启动: 引导页关闭后进入首页
                    WelcomeActivity.start(this, REQUEST_WELCOME);
                } else {
                    openHome();
                }
                break;
            case StartModeVo.UPGRADE:
                // 强制升级: 不进入首页
                infoView.setText(R.string.start_upgrade);
                UpdateManager.checkUpdate(this);
                break;
            default:
                // Any other mode formats mode.info into start_fail and stays on this screen
                // without moving on.
                infoView.setText(getString(R.string.start_fail, mode.info));
        }
    }

    private void openHome() {
        Intent home = new Intent(this, MainActivity.class);
        // 点击了小米、魅族、vivo 推送的聊天通知: 首页之上打开会话列表
        if ((Boolean) MMKVHelper.get("SP_IM_PUSH_JUMP_CONVERSATIONS", false)) {
            // The flag is removed before launching, so the jump happens once and the next launch
            // opens only MainActivity.
            MMKVHelper.remove("SP_IM_PUSH_JUMP_CONVERSATIONS");
            // startActivities builds a back stack: ConversationActivity sits on top, and Back from
            // it lands on MainActivity.
            startActivities(new Intent[]{home, new Intent(this, ConversationActivity.class)});
        } else {
            startActivity(home);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code, including backing out of the welcome page, leads to the home screen.
        if (requestCode == REQUEST_WELCOME) {
            openHome();
        }
    }

    @Override
    protected StartContract.StartPresenter initPresenter() {
        return new StartPresenterImpl();
    }

    @Override
    protected String getPageTitle() {
        return "启动页";
    }
}
