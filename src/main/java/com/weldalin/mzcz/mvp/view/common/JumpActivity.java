/*
 * A trampoline activity with no layout. It reads the Intent's data URI and acts on its host: it
 * opens a help web page, a full-screen task web page, or a multi-select friend picker for inviting
 * people into a group. It then finishes itself whatever the host was.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.common.web.WebConfig;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.utils.StringUtils3;

/**
 * Desc 页面跳转使用的Activity（检查Intent）。
 */
public class JumpActivity extends BaseActivity {

    /**
     * The incoming data URI; inviteMember reads its groupId query parameter.
     */
    private Uri data;

    /**
     * 打开帮助页面
     */
    private void openHelp() {
        WebActivity.start(this, "https://share.app.example/member/#/help/");
    }

    /**
     * 跳转邀请新成员界面
     */
    private void inviteMember() {
        String groupId = data.getQueryParameter("groupId");
        // With no groupId no picker opens, and onCreate still finishes the activity.
        if (StringUtils3.isEmpty(groupId)) return;
        // 选择好友
        SelectFriendActivity.startMulti(this, groupId, "邀请新成员");
    }

    /**
     * 打开任务页面
     */
    private void openTasks() {
        WebConfig webConfig = new WebConfig();
        webConfig.fullscreen = true;
        WebActivity.start(this, "https://share.app.example/wallets/#/task/", webConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class already sees a transparent status bar when
        // its onCreate runs.
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        // 处理Intent
        data = getIntent().getData();
        // When finishWhenNull returns true, nothing else here runs.
        if (finishWhenNull(data)) return;
        String host = data.getHost();
        if (host != null) {
            switch (host) {
                case "help":
                    openHelp();
                    break;
                case "ms_task":
                    openTasks();
                    break;
                case "invite_new_member":
                    inviteMember();
                    break;
            }
        }
        // Reached for null and unknown hosts too, so the activity never stays on screen after
        // dispatching.
        finish();
    }

    @Override
    protected void initViews() {
        // Nothing
    }

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return null;
    }
}
