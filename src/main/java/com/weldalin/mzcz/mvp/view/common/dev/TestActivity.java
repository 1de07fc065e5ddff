/*
 * Scratch page for manual testing. Each direct child of its container becomes a button, and
 * onClick maps each id to one action: posting an announcement event on RxBus, showing a snackbar
 * or a toast, showing and logging the device id, or opening a fixed mzcz deep link through
 * DeepLinkUtils. The only state is a counter for the toast button.
 */
package com.weldalin.mzcz.mvp.view.common.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.event.AnnouncementEvent;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.IdGenerator;

/**
 * 用于测试的临时页面
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void initViews() {
        LinearLayout container = findViewById(R.id.container);
        // Only direct children get the listener. Views nested deeper get none, and a child whose
        // id has no case below does nothing when tapped.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * Counts taps on the toast button for this activity instance; a recreated activity starts
     * again from zero.
     */
    private int clickCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down: {
                // Posts an announcement with empty text to the default RxBus, so subscribers to
                // AnnouncementEvent receive it.
                AnnouncementEvent event = new AnnouncementEvent("");
                RxBus.getDefault().post(event);
                break;
            }

            case R.id.topToast: {
                SnackbarUtils.showSuccess(this, "这是测试内容");
                break;
            }
            case R.id.toast: {
                // The pre-increment makes the first toast read toast:1 and the second toast:2.
                ToastUtils.showLong(this, "toast:" + (++clickCount));
                break;
            }

            case R.id.deviceId: {
                // The same id is logged under the tag devuser and shown in a long toast.
                String id = IdGenerator.getDeviceId();
                Logger.log("devuser", "deviceId:" + id);
                ToastUtils.showLong(this, "设备号：" + id);
                break;
            }

            case R.id.startCircleApply: {
                // Each remaining case passes a fixed mzcz URL to DeepLinkUtils. The path picks the
                // screen, and query values such as id, code, tab and category pick the content.
                DeepLinkUtils.openUrl(this, "mzcz://circle_apply");
                break;
            }
            case R.id.startCircleDetail: {
                // Targets one circle by id 692, while the group link below selects by code.
                DeepLinkUtils.openUrl(this, "mzcz://circle?id=692");
                break;
            }
            case R.id.startGroup: {
                DeepLinkUtils.openUrl(this, "mzcz://group?code=251184");
                break;
            }
            case R.id.startHome: {
                DeepLinkUtils.openUrl(this, "mzcz://home");
                break;
            }

            case R.id.startInterestMain: {
                // The three interest links differ only in the tab value: main, chat and circle.
                DeepLinkUtils.openUrl(this, "mzcz://interest?tab=main");
                break;
            }
            case R.id.startInterestChat: {
                DeepLinkUtils.openUrl(this, "mzcz://interest?tab=chat");
                break;
            }
            case R.id.startInterestCircle: {
                DeepLinkUtils.openUrl(this, "mzcz://interest?tab=circle");
                break;
            }
            case R.id.startWriteMain: {
                // The write links cover four tabs: main, spelling, chat and rank.
                DeepLinkUtils.openUrl(this, "mzcz://write?tab=main");
                break;
            }
            case R.id.startWriteSpelling: {
                DeepLinkUtils.openUrl(this, "mzcz://write?tab=spelling");
                break;
            }
            case R.id.startWriteChat: {
                DeepLinkUtils.openUrl(this, "mzcz://write?tab=chat");
                break;
            }
            case R.id.startWriteRank: {
                DeepLinkUtils.openUrl(this, "mzcz://write?tab=rank");
                break;
            }

            case R.id.startCreatePost: {
                // The create-post link carries a tag text and a long, fixed circles value as query
                // parameters.
                DeepLinkUtils.openUrl(this, "mzcz://create_post?tag=国庆快乐&circles=W3siaWQiOjEyMywibmFtZSI6IuS4gOS6uuS5i-S4iyIsImltYWdlIjoiaHR0cDovL3d3dy5iYWlkdS5jb20iLCJjb2xvciI6IiM5N0E4QjgifSx7ImlkIjo0NTYsIm5hbWUiOiLngavlvbHlv43ogIUiLCJpbWFnZSI6Imh0dHA6Ly93d3cuYmFpZHUuY29tIiwiY29sb3IiOiIjOTdBOEI4In1d");
                break;
            }
            case R.id.startNoticeLike: {
                // The notice links vary only the category: like, comment, at and follow; the
                // system notice uses its own path.
                DeepLinkUtils.openUrl(this, "mzcz://notice_post?category=like");
                break;
            }
            case R.id.startNoticeComment: {
                DeepLinkUtils.openUrl(this, "mzcz://notice_post?category=comment");
                break;
            }
            case R.id.startNoticeAt: {
                DeepLinkUtils.openUrl(this, "mzcz://notice_post?category=at");
                break;
            }
            case R.id.startNoticeFollow: {
                DeepLinkUtils.openUrl(this, "mzcz://notice_post?category=follow");
                break;
            }
            case R.id.startNoticeSystem: {
                DeepLinkUtils.openUrl(this, "mzcz://notice_system");
                break;
            }
        }
    }
}
