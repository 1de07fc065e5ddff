/*
 * Runs the matchmaking screen for a spelling match, launched with a pattern, one or two match
 * conditions and an optional mode. onCreate reads and checks those extras, picks a background for
 * the pattern and asks the presenter to start matching. The presenter drives the screen through
 * findMatch, matching, cancelMatch, match and reconnect. matching shows a spinner and a 10-second
 * countdown that cancels by itself when it runs out. The idle state offers retry, create and a
 * modify dialog whose callbacks replace the conditions and match again; the screen ends by opening
 * a room or returning a TYPE result.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.SpellingMatchCondition;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.listener2.SpellingMatchListener;
import com.weldalin.mzcz.spelling.presenter.MatchContract;
import com.weldalin.mzcz.spelling.presenter.MatchPresenter;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingMatchDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingMatchKnockoutDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingMatchTeamDialog;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

public class SpellingMatchActivity extends BaseActivity<MatchContract.MatchView, MatchContract.MatchPresenter, Object> implements MatchContract.MatchView, View.OnClickListener, SpellingMatchListener {

    /**
     * Intent extra keys; EXTRA_TARGET2 is only put by the team overload of start, so teamCondition
     * is null for every other launch.
     */
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_PATTERN = "pattern";
    private static final String EXTRA_TARGET1 = "target1";
    private static final String EXTRA_TARGET2 = "target2";
    
    /**
     * The result intent is the launching intent with TYPE set to TO_CREATE or TO_RECONNECT, so the
     * caller gets back the extras it sent as well.
     */
    public static final String TYPE = "TYPE";
    public static final String TO_CREATE = "TO_CREATE";
    public static final String TO_RECONNECT = "TO_RECONNECT";


    /**
     * Fragment overload: the result goes back through the fragment, and no team condition is
     * passed, so requests carry one id.
     */
    public static void start(Fragment lifecycleView, int requestCode,
                             SpellingPatternParam pattern,
                             SpellingMatchCondition condition,
                             @SpellingMode int mode) {
        lifecycleView.startActivityForResult(
                new Intent(lifecycleView.requireActivity(), SpellingMatchActivity.class)
                        .putExtra(EXTRA_PATTERN, pattern)
                        .putExtra(EXTRA_MODE, mode)
                        .putExtra(EXTRA_TARGET1, condition)
                , requestCode);
    }

    /**
     * Team overload, the only launcher that passes a second condition; its presence makes every
     * start and cancel request send two ids.
     */
    public static void start(Fragment lifecycleView, int requestCode,
                             SpellingPatternParam pattern,
                             SpellingMatchCondition condition,
                             SpellingMatchCondition teamCondition,
                             @SpellingMode int mode) {
        lifecycleView.startActivityForResult(
                new Intent(lifecycleView.requireActivity(), SpellingMatchActivity.class)
                        .putExtra(EXTRA_PATTERN, pattern)
                        .putExtra(EXTRA_MODE, mode)
                        .putExtra(EXTRA_TARGET1, condition)
                        .putExtra(EXTRA_TARGET2, teamCondition)
                , requestCode);
    }

    /**
     * Activity overload, same extras as the single-condition fragment overload.
     */
    public static void start(Activity activity, int requestCode,
                             SpellingPatternParam pattern,
                             SpellingMatchCondition condition,
                             @SpellingMode int mode) {
        activity.startActivityForResult(
                new Intent(activity, SpellingMatchActivity.class)
                        .putExtra(EXTRA_PATTERN, pattern)
                        .putExtra(EXTRA_MODE, mode)
                        .putExtra(EXTRA_TARGET1, condition)
                , requestCode);
    }


    // <editor-fold desc="流程">

    private SpellingPatternParam pattern;
    /**
     * Required; its id is sent with every start and cancel request, so launches without it finish
     * at once.
     */
    private SpellingMatchCondition condition;
    /**
     * Nullness decides whether a second id goes to the presenter.
     */
    private SpellingMatchCondition teamCondition;
    /**
     * Boxed so it stays null when the extra is absent; 1 shows 拼时间 in titles, any other value 拼字数,
     * null shows no suffix.
     */
    @SpellingMode private Integer mode;


    @Override
    protected MatchContract.MatchPresenter initPresenter() {
        return new MatchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the base call does with these fields already sees
        // these values.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);

        // 检验数据
        pattern = (SpellingPatternParam) getIntent().getSerializableExtra(EXTRA_PATTERN);
        condition = getIntent().getParcelableExtra(EXTRA_TARGET1);
        teamCondition = getIntent().getParcelableExtra(EXTRA_TARGET2);
        // Checked with hasExtra because getIntExtra would return the default 1 and hide that no
        // mode was passed.
        if (getIntent().hasExtra(EXTRA_MODE)) {
            mode = getIntent().getIntExtra(EXTRA_MODE, 1);
        }
        // Finishes before setContentView, so a launch missing either value never binds views or
        // reaches the presenter.
        if (pattern == null || condition == null) {
            finish();
            return;
        }

        // 设置背景
        setContentView(R.layout.activity_spelling_match);
        View bgView = findViewById(R.id.relativeMatchBg);
        // Only these three patterns set a background; any other value keeps the layout's own.
        switch (pattern) {
            case KNOCKOUT:
                bgView.setBackgroundResource(R.drawable.pic_knockout_bg_eliminate);
                break;
            case REGULAR: case TEAM:
                bgView.setBackgroundResource(R.drawable.pic_spelling_match_bg);
                break;
        }

        // Starts matching right away; the retry button and the dialog callbacks call the same
        // method later.
        requestMatch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from clicking cancel after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (scanView != null) {
            scanView.clearAnimation();
        }
    }

    // </editor-fold>


    // <editor-fold desc="ui">

    private TextView titleView, modeView, timeView, timeHintView;
    private ImageView scanWrapperView, scanView;
    private TextView cancelView, closeView, retryView, createView, modifyView;
    private TextView peopleView;
    private CountDownTimer countDownTimer;

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title);
        peopleView = findViewById(R.id.textPeople);
        modeView = findViewById(R.id.mode);
        timeView = findViewById(R.id.time);
        timeHintView = findViewById(R.id.timeHint);
        scanWrapperView = findViewById(R.id.scanWrapper);
        scanView = findViewById(R.id.scan);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
        retryView = findViewById(R.id.retry);
        retryView.setOnClickListener(this);
        createView = findViewById(R.id.create);
        createView.setOnClickListener(this);
        modifyView = findViewById(R.id.modify);
        // Underlines the modify link through the paint flags and smooths its text.
        modifyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        modifyView.getPaint().setAntiAlias(true);
        modifyView.setOnClickListener(this);

        GlideImageLoader2.loadAvatar(this, (ImageView) findViewById(R.id.avatar));
    }

    /**
     * timeView is only shown by matching and hidden by showStatus, so this reads as "a match is in
     * progress".
     */
    private boolean isTimeVisible() {
        return timeView.getVisibility() == View.VISIBLE;
    }

    /**
     * Each dialog gets this activity as listener, so its choice returns through onSpellingMatch or
     * onSpellingTeamMatch; the knockout dialog gets no current values.
     */
    private void showModifyDialog() {
        switch (pattern) {
            case REGULAR:
                SpellingMatchDialog.newInstance(mode, condition)
                        .setListener(this)
                        .show(getSupportFragmentManager());
                break;
            case TEAM:
                SpellingMatchTeamDialog.newInstance(condition, teamCondition)
                        .setListener(this)
                        .show(getSupportFragmentManager());
                break;
            case KNOCKOUT:
                SpellingMatchKnockoutDialog.newInstance()
                        .setListener(this)
                        .show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void findMatch() {
        // Shows the idle buttons with a fixed title instead of the default one.
        showStatus(getString(R.string.spelling_matching_find));
    }

    /** UI = 匹配中 */
    @Override
    public void matching() {
        // Swaps the idle controls for the countdown, spinner and cancel button.
        ViewUtils.show(timeView, timeHintView, scanView, cancelView);
        ViewUtils.hide(scanWrapperView, closeView, retryView, createView, modifyView);
        // E.g. a REGULAR match with mode 1 gets the pattern name + "匹配中 · 拼时间"; mode null adds
        // nothing.
        StringBuilder title = new StringBuilder(pattern.getName())
                .append("匹配中");
        String mode;
        switch (pattern) {
            case REGULAR:
                if (this.mode != null) {
                    title.append(" · ")
                            .append(this.mode == 1 ? "拼时间" : "拼字数");
                }
                mode = "范围：" + condition.descibes;
                break;
            case TEAM:
                mode = "范围：" + condition.descibes;
                peopleView.setVisibility(View.VISIBLE);
                // Team matches also show the per-team size from the second condition.
                peopleView.setText(StringUtils2.formatWith("每队：%s", teamCondition.descibes));
                break;
            case KNOCKOUT:
                mode = "人数：" + condition.descibes;
                break;
            default:
                mode = "未知";
                break;
        }
        titleView.setText(title.toString());
        modeView.setText(mode);
        // 倒计时，结束时自动取消匹配
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(DateTimeUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Goes through onClick like a real tap, so it hits the fast-click check and then
                // stopMatching.
                cancelView.callOnClick();
            }
        };
        countDownTimer.start();
        // 动画
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1200);
        animation.setRepeatCount(Animation.INFINITE);  // 无限循环
        animation.setInterpolator(new LinearInterpolator());//不停顿
        scanView.startAnimation(animation);
    }

    /** UI = 无对手 */
    @Override
    public void cancelMatch(String msg) {
        // Passes the message to showError, then goes idle with the default title.
        showError(msg);
        showStatus(null);
    }

    /** UI = 未在匹配，可重试、创建或修改条件；title 为空时显示默认标题 */
    private void showStatus(String title) {
        // Stops both the spinner and the countdown before switching to the idle controls.
        scanView.clearAnimation();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ViewUtils.hide(timeView, timeHintView, scanView, cancelView);
        ViewUtils.show(scanWrapperView, closeView, retryView, createView, modifyView);
        // With no title, e.g. REGULAR and mode 2 gives the pattern name + "无房间 · 拼字数"; other
        // patterns get no mode suffix.
        if (title != null) {
            titleView.setText(title);
        } else {
            StringBuilder builder = new StringBuilder(pattern.getName());
            builder.append("无房间");
            if (pattern == SpellingPatternParam.REGULAR && mode != null) {
                builder.append(" · ").append(mode == 1 ? "拼时间" : "拼字数");
            }
            titleView.setText(builder.toString());
        }
    }


    @Override
    public void onClick(View v) {
        // Ignores taps that ViewUtils2 flags as too quick for this view.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            // stopMatching only stops the timer and asks the presenter to cancel; it does not
            // change the views itself.
            case R.id.cancel:
                stopMatching();
                break;
            case R.id.close:
                onBackPressed();
                break;
            case R.id.retry:
                requestMatch();
                break;
            case R.id.modify:
                showModifyDialog();
                break;
            case R.id.create:
                finishWithCreate();
                break;
        }
    }
    // </editor-fold>


    // <editor-fold desc="匹配生命周期">

    @Override
    public void onSpellingMatch(@SpellingMode int mode,
                                SpellingMatchCondition condition,
                                SpellingPatternParam pattern) {
        // Replaces pattern, condition and mode; teamCondition keeps its old value, so a team id
        // set earlier is still sent.
        this.pattern = pattern;
        this.condition = condition;
        this.mode = mode;
        // Posting runs the request after the current dialog callback has returned rather than
        // inside it.
        scanView.post(() -> requestMatch());
    }

    @Override
    public void onSpellingTeamMatch(int mode, SpellingMatchCondition condition, SpellingMatchCondition teamCondition, SpellingPatternParam pattern) {
        this.pattern = pattern;
        this.condition = condition;
        this.teamCondition = teamCondition;
        this.mode = mode;
        scanView.post(() -> requestMatch());
    }

    @Override
    public void onBackPressed() {
        // While matching, the presenter is asked to cancel with the same ids used to start, before
        // the normal back handling closes the screen.
        if (isTimeVisible() && presenter != null) {
            if (teamCondition == null) {
                presenter.cancelMatch(String.valueOf(condition.id), null, false);
            } else {
                presenter.cancelMatch(String.valueOf(condition.id), String.valueOf(teamCondition.id), false);
            }
        }
        super.onBackPressed();
    }

    /**
     * Ids go as strings; the second is null when there is no team condition, matching the calls in
     * stopMatching and onBackPressed.
     */
    private void requestMatch() {
        if (teamCondition == null) {
            presenter.startMatch(String.valueOf(condition.id), null);
        } else {
            presenter.startMatch(String.valueOf(condition.id), String.valueOf(teamCondition.id));
        }
    }

    private void stopMatching() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (presenter != null) {
            if (teamCondition == null) {
                presenter.cancelMatch(String.valueOf(condition.id), null, false);
            } else {
                presenter.cancelMatch(String.valueOf(condition.id), String.valueOf(teamCondition.id), false);
            }
        }
    }

    private void finishWithCreate() {
        // Returns the launching intent with TYPE set to TO_CREATE, then closes.
        setResult(Activity.RESULT_OK, getIntent().putExtra(TYPE, TO_CREATE));
        finish();
    }

    @Override
    public void match(String msg) {
        // If showError returns true the screen goes idle with the default title; otherwise it
        // opens the room screen with 0 and closes this one.
        if (showError(msg)) {
            showStatus(null);
        } else {
            // 跳转到游戏页
            SpellingRoomManager.startRoomActivity(this, 0);
            finish();
        }
    }

    @Override
    public void reconnect() {
        // Returns RESULT_OK with TYPE set to TO_RECONNECT instead of opening a room here.
        setResult(Activity.RESULT_OK, getIntent().putExtra(TYPE, TO_RECONNECT));
        finish();
    }

    // </editor-fold>
}
