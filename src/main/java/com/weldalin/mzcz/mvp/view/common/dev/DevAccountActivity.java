/*
 * Developer screen that loads every SelfInfo row stored through LitePal and shows the nickname and
 * UUID of each in one text view. It has no presenter, and its click handler does nothing.
 */
package com.weldalin.mzcz.mvp.view.common.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.SelfInfo;

import java.util.List;

import org.litepal.LitePal;

/**
 * 本地账户缓存列表
 */
public class DevAccountActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DevAccountActivity.class));
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_account);
    }

    @Override
    protected void initViews() {
        TextView account = findViewById(R.id.account);

        // All rows are loaded at once. An empty table leaves the text view empty.
        List<SelfInfo> list = LitePal.findAll(SelfInfo.class);
        // Each record becomes two lines and a blank line, e.g. nickname x and uuid 1 give 昵称:x,
        // then UUID:1, then an empty line. A null field is appended as the text null.
        StringBuilder sb = new StringBuilder();
        for (SelfInfo info : list) {
            sb.append("昵称:");
            sb.append(info.nickname);
            sb.append("\nUUID:");
            sb.append(info.uuid);
            sb.append("\n\n");
        }
        account.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
    }
}
