/*
 * Shows four circle message push switches (main, @, comment, like) and keeps them in step with an
 * AppSetup loaded from and saved to SetupRepository. Tapping a row does not flip its switch. It
 * sends the inverse of the stored value to the presenter. The presenter calls back the matching
 * toggle method, which writes the value into setup, saves the whole object and then redraws. The
 * setup field is loaded in initViews, so taps and callbacks depend on that having run. Leaving
 * with Back finishes with an OK result.
 */
package com.weldalin.mzcz.mvp.view.community.self.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.ui.presenter.feature.user.CircleMsgContract;
import com.weldalin.mzcz.ui.presenter.feature.user.CircleMsgPresenterImpl;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;

/**
 * 圈子消息通知设置
 */

public class NoticeRemindActivity extends BaseActivity<CircleMsgContract.CircleMsgView, CircleMsgContract.CircleMsgPresenter, Object>
        implements CircleMsgContract.CircleMsgView ,View.OnClickListener {
    /**
     * The switches only display state: taps are taken on the wrapper rows, and the checked state
     * comes from setup.
     */
    private Switch circleSwitch;
    private Switch atSwitch;
    private Switch commentSwitch;
    private Switch likeSwitch;
    /**
     * One copy of the settings is shared by all the toggle callbacks. Each save writes the whole
     * object, not just the field that changed.
     */
    private AppSetup setup;

    private void saveSetup() {
        SetupRepository.saveAppSetup(setup);
    }

    private void refreshSwitches() {
        // Each switch shows its stored string as on or off through AppSetup.isEnable.
        circleSwitch.setChecked(AppSetup.isEnable(setup.circleMsgPush));
        atSwitch.setChecked(AppSetup.isEnable(setup.atMsgPush));
        commentSwitch.setChecked(AppSetup.isEnable(setup.commentMsgPush));
        likeSwitch.setChecked(AppSetup.isEnable(setup.likeMsgPush));
    }

    /**
     * This entry point expects a result for the request code; the Context overload below starts
     * the screen without one.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, NoticeRemindActivity.class), requestCode);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeRemindActivity.class));
    }

    /**
     * The main setting overrides the three others: all four get the same value, and every switch
     * is redrawn, not only the main one.
     */
    @Override
    public void toggleCircleNotice(String circleMsgPush) {
        //设置主通知
        setup.circleMsgPush = circleMsgPush;
        //@
        setup.atMsgPush = circleMsgPush;
        //评论
        setup.commentMsgPush = circleMsgPush;
        //点赞
        setup.likeMsgPush = circleMsgPush;
        saveSetup();//存起来
        refreshSwitches();//显示状态
    }

    @Override
    public void toggleCircleAt(String atMsgPush) {
        // A sub-setting changes only its own field and switch. The main setting is left alone, so
        // the two can differ.
        setup.atMsgPush = atMsgPush;
        saveSetup();
        atSwitch.setChecked(AppSetup.isEnable(setup.atMsgPush));
    }

    @Override
    public void toggleCircleComment(String commentMsgPush) {
        setup.commentMsgPush = commentMsgPush;
        saveSetup();
        commentSwitch.setChecked(AppSetup.isEnable(setup.commentMsgPush));
    }

    @Override
    public void toggleCircleLike(String likeMsgPush) {
        setup.likeMsgPush = likeMsgPush;
        saveSetup();
        likeSwitch.setChecked(AppSetup.isEnable(setup.likeMsgPush));
    }

    @Override
    protected void initViews() {
        // Listeners go on the wrapper rows, so a tap anywhere on a row is handled by onClick. Each
        // row id is paired with the switch below it.
        findViewById(R.id.circleNoticeWrapper).setOnClickListener(this);
        circleSwitch = findViewById(R.id.circleNotice);

        findViewById(R.id.circleAtWrapper).setOnClickListener(this);
        atSwitch = findViewById(R.id.circleAt);

        findViewById(R.id.circleCommentWrapper).setOnClickListener(this);
        commentSwitch = findViewById(R.id.circleComment);

        findViewById(R.id.circleLikeWrapper).setOnClickListener(this);
        likeSwitch = findViewById(R.id.circleLike);

        // This is loaded after the switches are looked up, because refreshSwitches reads both.
        setup = SetupRepository.loadAppSetup();
        refreshSwitches();
    }

    @Override
    public void onBackPressed() {
        // The OK result is set before super handles Back and closes the screen.
        finishWithOk();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circleNoticeWrapper: {
                // 通知
                presenter.pushNotice(AppSetup.not(setup.circleMsgPush));
                break;
            }
            case R.id.circleAtWrapper: {
                // @
                presenter.pushAt(AppSetup.not(setup.atMsgPush));
                break;
            }
            case R.id.circleCommentWrapper: {
                // 评论
                presenter.pushComment(AppSetup.not(setup.commentMsgPush));
                break;
            }
            case R.id.circleLikeWrapper: {
                // 点赞
                presenter.pushLike(AppSetup.not(setup.likeMsgPush));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_remind);
    }

    @Override
    protected CircleMsgContract.CircleMsgPresenter initPresenter() {
        return new CircleMsgPresenterImpl();
    }

}
