/*
 * Shows the waiting screen while a guild spelling game looks for an opposing guild, then the
 * pre-start countdown once one is found. onCreate takes the running game from the
 * SpellingController singleton, finishing at once unless a guild-mode game is started, and then
 * registers a listener on that room. initViews fills in the player's own guild and the cancel
 * button. The listener switches the screen to the opponent's details and a countdown on a match,
 * shows an error dialog on failure, and finishes on game start or abort. A single Disposable field
 * holds whichever timer is running; it is disposed when the screen switches and in onDestroy,
 * which also removes the listener.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.guild;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.chat.room.MatchContract;
import com.weldalin.mzcz.chat.room.MatchPresenter;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.guild.GuildListener;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildAdapter;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.utils.DurationUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.RxUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.StackLayout;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 跟队伍匹配
 */
public class SpellingGuildMatchActivity extends BaseActivity<MatchContract.MatchView, MatchContract.AbstractMatchPresenter, Object>
        implements MatchContract.MatchView, SpellingActivity, TipsDialog.OkListener, View.OnClickListener, StackLayout.ImageLoader {
    /**
     * The running guild game, cast from the controller. It is null when onCreate finished early,
     * which onDestroy checks.
     */
    private SpellingGuildRoom matchManager;
    /**
     * Kept so onDestroy can unregister the same instance it added.
     */
    private GuildListener matchListener;
    /** 计时器 */
    private Disposable timerDisposable;

    // ----- 匹配中 -----
    /** 已等待多少秒 */
    private TextView timeView;
    /** 提示文本 */
    private TextView timeHintView;
    /** 取消文本 */
    private TextView cancelView;
    // ----- 匹配到队伍 -----
    private TextView countdownView;


    private void initMatch() {
        matchListener = new SpellingGuildAdapter() {
            @Override
            public void onMatchAction(boolean isSpell) {
                // A match action that is not a spelling closes this screen.
                if (!isSpell) {
                    finish();
                }
            }

            @Override
            public void onMatchResult(boolean matched, String message) {
                if (matched) {
                    findMatch();
                } else {
                    showMatchError(message);
                }
            }

            @Override
            public void onSpellingBegin() {
                // Both starting and aborting the game close this screen.
                finish();
            }

            @Override
            public void onSpellingAbort(int style, String message) {
                finish();
            }
        };
        matchManager.addListener(matchListener);
        // The wait animation and the elapsed-time ticker start only after the listener is
        // registered.
        startLoadingAnimation();
    }
    /** 显示匹配到的队伍 */
    private void findMatch() {
        ((ImageView) findViewById(R.id.bg)).setImageResource(R.drawable.icon_guild_room_bg_2);
        // Stops the elapsed-wait ticker before the field is reused for the countdown; otherwise
        // both subscriptions would keep running.
        RxUtils.dispose(timerDisposable);// 结束计时
        cancelView.setVisibility(View.GONE);
        // timeView is looked up lazily on the first tick, so it can still be null. timeHintView is
        // always set together with it.
        if (timeView != null) {
            timeView.setVisibility(View.GONE);
            timeHintView.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.title)).setText("公会赛·开赛倒计时");
        findViewById(R.id.info).setVisibility(View.VISIBLE);
        // 对方队伍
        findViewById(R.id.placeholderName).setVisibility(View.GONE);
        findViewById(R.id.placeholderScore).setVisibility(View.GONE);
        // Hides the matching animation view, and the opponent's guild image is loaded into its
        // background view instead.
        findViewById(R.id.avatarRight).setVisibility(View.GONE);
        GlideImageLoader2.loadObject(this, findViewById(R.id.avatarRightBg), (Object) matchManager.getOpponentGuild().getGroupImage());
        TextView nameRight = findViewById(R.id.nameRight);
        nameRight.setVisibility(View.VISIBLE);
        nameRight.setText(matchManager.getOpponentGuild().getGroupName());
        TextView scoreRight = findViewById(R.id.scoreRight);
        scoreRight.setVisibility(View.VISIBLE);
        scoreRight.setText(String.format(Locale.CHINA, "%d分", matchManager.getOpponentGuild().getWeekScore()));
        StackLayout stackRight = findViewById(R.id.stackRight);
        stackRight.setParallax(15);
        stackRight.setImageLoader(this);
        List<Player> avatarListRight = matchManager.getOpponentGuild().getPlayerList();
        // 最多显示5个头像, 多出的用一个"更多"代替
        int size = Math.min(avatarListRight.size(),5);
        List<String> avatarsRight = new ArrayList<>(6);
        for (int i = 0; i < size; ++i) {
            avatarsRight.add(avatarListRight.get(i).avatar);
        }
        // 添加 "..."
        if (avatarListRight.size() > size) {
            avatarsRight.add("");
        }
        // 反转顺序
        Collections.reverse(avatarsRight);
        stackRight.setPictures(avatarsRight);
        // 倒数
        timerDisposable = Flowable.intervalRange(0L,11L,0L,1L,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // The countdown view is found and shown on the first tick only.
                    if (countdownView == null) {
                        countdownView = findViewById(R.id.countdown);
                        countdownView.setVisibility(View.VISIBLE);
                    }
                    countdownView.setText(String.valueOf(10L - it));
                });
    }
    /** 启动匹配动画 */
    private void startLoadingAnimation() {
        // Any exception thrown while setting up the animation or the ticker is reported through
        // showError.
        try {
            cancelView.setVisibility(View.VISIBLE);
            // 动画
            SVGAImageView avatarView = findViewById(R.id.avatarRight);
            SVGAParser parser = new SVGAParser(this);
            // A decode failure is ignored, and the view simply shows no animation.
            parser.decodeFromAssets("svg/guild_matching.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    avatarView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                    avatarView.startAnimation();
                }
                @Override
                public void onError() {}
            });
            // 计时
            timerDisposable = Observable.interval(0L, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        // The time and hint views are found and shown on the first tick only.
                        if (timeView == null) {
                            timeView = findViewById(R.id.time);
                            timeView.setVisibility(View.VISIBLE);
                            timeHintView = findViewById(R.id.timeHint);
                            timeHintView.setVisibility(View.VISIBLE);
                        }
                        timeView.setText(DurationUtils.formatMs(it.intValue()));
                    });
        } catch (Exception e) {
            showError(e.getMessage());
        }
    }
    /** 显示匹配错误 */
    private void showMatchError(String msg) {
        // Stops the ticker and hides cancel. The dialog is non-cancelable, so its OK button,
        // handled in onOk, is the way out.
        RxUtils.dispose(timerDisposable);// 结束计时
        cancelView.setVisibility(View.GONE);
        TipsDialog.newInstanceDefault("匹配错误", msg)
                .cancelable(false)
                .show(getSupportFragmentManager());
    }


    /**
     * Starts for a result with the caller's request code rc.
     */
    public static void start(FDActivity activity, int rc) {
        activity.startActivityForResult(new Intent(activity, SpellingGuildMatchActivity.class), rc);
    }


    // ----- View -----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so they are already set when the base class runs.
        statusBarDarkMode = false;
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        // Only a started game whose play type is GUILD can be cast to SpellingGuildRoom here.
        if (SpellingController.getInstance().isStarted()
                && SpellingController.getInstance().getPlayType() == SpellingPatternParam.GUILD) {
            matchManager = (SpellingGuildRoom) SpellingController.getInstance().getGame();
        } else {
            finish();
            // Returns so that no layout or listener is set up for a screen that is closing.
            return;
        }
        setContentView(R.layout.activity_spelling_guild_match);
        initMatch();
    }

    @Override
    protected MatchContract.AbstractMatchPresenter initPresenter() {
        return new MatchPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes whichever timer is current, then unregisters the listener if both the room and
        // the listener were set.
        RxUtils.dispose(timerDisposable);
        if (matchManager != null && matchListener != null) {
            matchManager.removeListener(matchListener);
        }
    }
    // 禁止返回键
    @Override
    public void onBackPressed() {}

    @Override
    public void cancelMatch(String msg) {
        // The presenter's cancel result is shown through showError.
        showError(msg);
    }

    @Override
    protected void initViews() {
        TextView modeView = findViewById(R.id.mode);
        // Shows the room's scale text and its word count, for example "<scale>   100字".
        modeView.setText(String.format(Locale.CHINA, "%s   %d字", matchManager.getScaleText(), matchManager.getWordCount()));

        // 左边的本方队伍
        GlideImageLoader2.loadObject(this, findViewById(R.id.avatarLeft), (Object) matchManager.getMyGuild().getGroupImage());
        TextView nameLeft = findViewById(R.id.nameLeft);
        nameLeft.setText(matchManager.getMyGuild().getGroupName());
        TextView scoreLeft = findViewById(R.id.scoreLeft);
        scoreLeft.setText(String.format(Locale.CHINA, "%d分", matchManager.getMyGuild().getWeekScore()));
        StackLayout stackLeft = findViewById(R.id.stackLeft);
        stackLeft.setParallax(15);
        stackLeft.setImageLoader(this);
        List<Player> avatarListLeft = matchManager.getMyGuild().getPlayerList();
        // 最多显示5个头像, 多出的用一个"更多"代替
        int size = Math.min(avatarListLeft.size(),5);
        List<String> avatarsLeft = new ArrayList<>(6);
        for (int i = 0; i < size; ++i) {
            avatarsLeft.add(avatarListLeft.get(i).avatar);
        }
        // 添加 "..."
        if (avatarListLeft.size() > size) {
            avatarsLeft.add("");
        }
        // 反转顺序
        Collections.reverse(avatarsLeft);
        stackLeft.setPictures(avatarsLeft);

        cancelView = findViewById(R.id.cancel);
        // Only the owner gets a click listener and the bright style; other members see a dimmed
        // button (alpha 0x4C) that does nothing.
        if (matchManager.isOwner()) {
            cancelView.setOnClickListener(this);
            cancelView.setTextColor(Color.WHITE);
            cancelView.setBackgroundResource(R.drawable.shape_spelling_guild_match_cancel_owner);
        } else {
            cancelView.setTextColor(Color.parseColor("#4CFFFFFF"));
            cancelView.setBackgroundResource(R.drawable.shape_spelling_guild_match_cancel);
        }
    }
//---------点击事件--------------//
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v == cancelView) {
            // Asks the presenter to cancel, passing the room title.
            presenter.cancelMatch(matchManager.getTitle());
        }
    }
    //----------匹配失败-------//
    @Override
    public void onOk(String tag) {
        // The only TipsDialog shown here is the match error, so confirming it closes the screen.
        finish();
    }
    //----------如何加载头像-------//
    @Override
    public void onLoadImage(Context context, String url, ImageView imageView) {
        // An empty string marks the overflow slot and is drawn stretched with the "more" icon.
        // Every other url is cropped to a circle over a white circular background.
        if (url.isEmpty()) {// 加载更多
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(R.drawable.icon_spelling_guild_match_more).into(imageView);
        } else {
            imageView.setBackgroundResource(R.drawable.shape_circle_white);
            Glide.with(context)
                    .load(url)
                    .circleCrop()
                    .into(imageView);
        }
    }
}
