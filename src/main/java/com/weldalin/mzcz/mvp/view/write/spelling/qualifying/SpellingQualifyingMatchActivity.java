/*
 * Drives the qualifying matchmaking page through three phases, all shown on one layout by hiding
 * one group of views and showing another. The page opens only while the SpellingController is
 * running a QUALIFY game. setupMatch picks the starting phase from the room status and registers a
 * listener. Listener events then move the page on: matching → confirm → start countdown, or an
 * error dialog or finish. A single Disposable, countdownDisposable, holds whichever timer is
 * running; each phase disposes it before starting its own. The cancel and confirm buttons go to
 * the presenter, which reports failures back through cancelMatch and confirmMatch.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.qualifying;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.chat.room.presenter.QualifyingMatchContract;
import com.weldalin.mzcz.chat.room.presenter.QualifyingMatchPresenterImpl;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.qualifying.QualifyingListener;
import com.weldalin.mzcz.lib.spelling.qualifying.QualifyingListenerAdapter;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.DurationUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.RxUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 匹配中，组队匹配等待页
 */
public class SpellingQualifyingMatchActivity extends BaseActivity<QualifyingMatchContract.QualifyingMatchView, QualifyingMatchContract.QualifyingMatchPresenter, Object>
        implements QualifyingMatchContract.QualifyingMatchView, SpellingActivity, TipsDialog.OkListener, View.OnClickListener {
    /**
     * The current controller game, cast to the qualifying room; every phase reads players and
     * status from it.
     */
    private SpellingQualifyingRoom game;

    private TextView titleText;

    // 匹配前 - 分隔线
    private SVGAImageView matchingAnim;
    private TextView cancelButton;
    private TextView timeText;
    private TextView timeHintText;
    private FlexboxLayout playerFlex;

    // 匹配后 - 分隔线
    private ImageView confirmStatusIcon;
    private ImageView vsIcon;
    private TextView confirmCountdownText;
    private TextView prepareText;
    private TextView confirmButton;
    private FlexboxLayout leftFlex;
    private FlexboxLayout rightFlex;

    // 开始倒计时
    private TextView countdownText;

    /**
     * Shared by the matching clock, the 30 s confirm countdown and the 10 s start countdown; only
     * one runs at a time.
     */
    private Disposable countdownDisposable;

    /**
     * Kept so onDestroy can remove exactly this listener from the game.
     */
    private QualifyingListener matchListener;

    /**
     * 打开匹配页
     */
    public static void start(FDActivity activity, int requestCode) {
        // The caller gets a result back under requestCode when this page finishes.
        activity.startActivityForResult(new Intent(activity, SpellingQualifyingMatchActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are already in place when it runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        // 仅在排位赛进行中时展示
        if (!SpellingController.getInstance().isStarted() || SpellingController.getInstance().getPlayType() != SpellingPatternParam.QUALIFY) {
            finish();
            return;
        }
        setContentView(R.layout.activity_spelling_qualifying_match);
        setupMatch();
    }

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.title);
    }

    @Override
    protected QualifyingMatchContract.QualifyingMatchPresenter initPresenter() {
        return new QualifyingMatchPresenterImpl();
    }

    private void setupMatch() {
        game = (SpellingQualifyingRoom) SpellingController.getInstance().getGame();
        // Status 2 opens the matching phase and 3 the confirm phase; any other status closes the
        // page before a listener is added.
        if (game.getStatus() == 2) {
            matching();
        } else if (game.getStatus() == 3) {
            showConfirm();
        } else {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.mode)).setText(String.format(Locale.CHINA, "%s   %d字", game.getModeName(), game.getWordCount()));

        game.addListener(matchListener = new QualifyingListenerAdapter() {
            @Override
            public void onMatchResult(boolean confirm, String message) {
                if (confirm) {
                    showConfirm();
                } else {
                    showMatchError(message);
                }
            }

            @Override
            public void onMatchConfirm(boolean blueCamp, String uid) {
                // Looks only in the given camp's column and matches slots by the uid tag set in
                // showConfirm; child 0 is the avatar and child 1 the status icon.
                FlexboxLayout flex = blueCamp ? leftFlex : rightFlex;
                for (int i = 0; i < flex.getFlexItemCount(); i++) {
                    ViewGroup view = (ViewGroup) flex.getFlexItemAt(i);
                    if (uid.equals(view.getTag())) {
                        boolean confirm = true;
                        ImageView imageView = (ImageView) view.getChildAt(0);
                        ImageView imageView2 = (ImageView) view.getChildAt(1);
                        // Only ever switches a slot to confirmed; nothing here switches it back.
                        updatePlayerSlot(confirm, blueCamp, imageView, imageView2);
                    }
                }
            }

            @Override
            public void onMatchConfirmResult(boolean confirm, String message) {
                if (confirm) {
                    // Everyone confirmed, so the page moves on to the pre-game countdown.
                    showStartCountdown();
                } else {
                    showMatchError(message);
                }
            }

            @Override
            public void onMatchAction(boolean confirm, String message) {
                if (!confirm) {
                    // 返回父页面
                    finish();
                }
            }

            @Override
            public void onSpellingBegin() {
                // The page closes once spelling begins or aborts; the caller takes over from
                // there.
                finish();
            }

            @Override
            public void onSpellingAbort(int startFailType, String message) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        if (v == cancelButton) {
            // Only the owner's cancel button has this listener (set in matching), so this branch
            // is reached only by the room owner.
            presenter.requestCancel(game.getTitle());
        } else if (v == confirmButton) {
            presenter.requestConfirm(game.getTitle());
        }
    }

    private void matching() {
        // Stops any earlier timer before this phase starts its own clock.
        RxUtils.dispose(countdownDisposable);
        ViewUtils2.setGone(confirmStatusIcon, vsIcon, confirmCountdownText, prepareText, confirmButton, leftFlex, rightFlex);

        // The view lookup, animation load and flex setup happen only on the first entry to this
        // phase; later entries reuse the fields.
        if (cancelButton == null) {
            // matching
            matchingAnim = findViewById(R.id.statusMatching);
            SVGAParser parser = new SVGAParser(this);
            // Loads the matching animation from assets and starts it once decoded; on a decode
            // error the view stays blank.
            parser.decodeFromAssets("svg/qualifying_matching.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    matchingAnim.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                    matchingAnim.startAnimation();
                }

                @Override
                public void onError() {
                }

            });

            cancelButton = findViewById(R.id.cancel);
            // A non-owner gets a dimmed button with no click listener, so only the owner can
            // cancel the match.
            if (game.isOwner()) {
                cancelButton.setOnClickListener(this);
                cancelButton.setTextColor(0xFFFFFFFF);
                cancelButton.setBackgroundResource(R.drawable.shape_spelling_guild_match_cancel_owner);
            } else {
                cancelButton.setTextColor(Color.parseColor("#4CFFFFFF"));
                cancelButton.setBackgroundResource(R.drawable.shape_spelling_guild_match_cancel);
            }

            timeText = findViewById(R.id.time);
            timeHintText = findViewById(R.id.timeHint);

            playerFlex = findViewById(R.id.flex);
            playerFlex.setFlexDirection(FlexDirection.ROW);// 主轴方向
            // Wrap-reverse puts extra rows above the first, and the 15 dp tall, zero-width divider
            // keeps that gap between rows.
            playerFlex.setFlexWrap(FlexWrap.WRAP_REVERSE);// 换行方式
            playerFlex.setJustifyContent(JustifyContent.CENTER);// 主轴对齐方式
            playerFlex.setAlignItems(AlignItems.CENTER);// 交叉轴对齐方式
            playerFlex.setAlignContent(AlignContent.CENTER);// 多行在交叉轴上的对齐方式
            playerFlex.setDividerDrawableVertical(new DrawableCreator.DrawableBuilder()
                    .width(0)
                    .height(DisplayUtils.dp15)
                    .build());
            playerFlex.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);// 设置竖直分割线位置
        }
        titleText.setText("排位匹配中");
        ViewUtils2.setVisible(matchingAnim, cancelButton, timeText, timeHintText, playerFlex);

        List<Player> players = game.getPlayers();
        // Exactly four players fill the row without side padding; any other count gets 30 dp on
        // both sides to pull the avatars in.
        if (players.size() == 4) {
            playerFlex.setPadding(0, 0, 0, 0);
        } else {
            playerFlex.setPadding(DisplayUtils.dpToPx(30), 0, DisplayUtils.dpToPx(30), 0);
        }
        // A joinable room shows every player with a nickname; otherwise only the first player's
        // avatar is shown, with its nickname hidden and 5 dp of top padding.
        if (game.getJoinable()) {
            for (Player player : players) {
                ViewGroup parent = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_spelling_qualifying_match_player, playerFlex, false);
                ImageView atar = (ImageView) parent.getChildAt(0);
                GlideImageLoader2.loadObject((Context) this, atar, (Object) player.avatar);
                TextView nickname = (TextView) parent.getChildAt(1);
                nickname.setText(player.nickname);
                parent.setTag(player.uid);
                playerFlex.addView(parent);
            }
        } else {
            Player self = game.getPlayers().get(0);
            ViewGroup parent = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_spelling_qualifying_match_player, playerFlex, false);
            parent.setPadding(0, DisplayUtils.dp5, 0, 0);
            ImageView atar = (ImageView) parent.getChildAt(0);
            GlideImageLoader2.loadObject((Context) this, atar, (Object) self.avatar);
            ((TextView) parent.getChildAt(1)).setVisibility(View.GONE);
            parent.setTag(self.uid);
            playerFlex.addView(parent);
        }

        // Emits 0, 1, 2… once a second, starting one second in, and passes the tick count to
        // DurationUtils.formatMs for the elapsed-time label.
        countdownDisposable = io.reactivex.Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> timeText.setText(DurationUtils.formatMs(tick.intValue())));
    }

    /**
     * 匹配成功，等待确认
     */
    private void showConfirm() {
        // Ends the matching clock and hides the matching views before the confirm views are shown.
        RxUtils.dispose(countdownDisposable);
        ViewUtils2.setGone(matchingAnim, cancelButton, timeText, timeHintText, playerFlex);

        // The confirm views are looked up and set up on the first call only, with confirmButton as
        // the marker.
        if (confirmButton == null) {
            confirmStatusIcon = findViewById(R.id.statusConfirm);
            vsIcon = findViewById(R.id.vs);
            confirmCountdownText = findViewById(R.id.confirmCountdown);
            prepareText = findViewById(R.id.prepare);
            confirmButton = findViewById(R.id.confirm);
            confirmButton.setOnClickListener(this);

            leftFlex = findViewById(R.id.leftFlex);
            leftFlex.setFlexDirection(FlexDirection.COLUMN);// 主轴方向
            // The left column wraps forward and the right column wraps in reverse, which mirrors
            // the two teams around the vs icon.
            leftFlex.setFlexWrap(FlexWrap.WRAP);// 换行方式
            leftFlex.setJustifyContent(JustifyContent.CENTER);// 主轴对齐方式
            leftFlex.setAlignItems(AlignItems.CENTER);// 交叉轴对齐方式
            leftFlex.setAlignContent(AlignContent.CENTER);// 多行在交叉轴上的对齐方式
            rightFlex = findViewById(R.id.rightFlex);
            rightFlex.setFlexDirection(FlexDirection.COLUMN);// 主轴方向
            rightFlex.setFlexWrap(FlexWrap.WRAP_REVERSE);// 换行方式
            rightFlex.setJustifyContent(JustifyContent.CENTER);// 主轴对齐方式
            rightFlex.setAlignItems(AlignItems.CENTER);// 交叉轴对齐方式
            rightFlex.setAlignContent(AlignContent.CENTER);// 多行在交叉轴上的对齐方式
            Drawable horizontalDivider = new DrawableCreator.DrawableBuilder()
                    .width(DisplayUtils.dp15)
                    .height(0)
                    .build();
            leftFlex.setDividerDrawableHorizontal(horizontalDivider);
            rightFlex.setDividerDrawableHorizontal(horizontalDivider);
            Drawable verticalDivider = new DrawableCreator.DrawableBuilder()
                    .width(0)
                    .height(DisplayUtils.dp13)
                    .build();
            leftFlex.setDividerDrawableVertical(verticalDivider);
            rightFlex.setDividerDrawableVertical(verticalDivider);
            leftFlex.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);// 设置分割线位置
            rightFlex.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);// 设置分割线位置
        }
        ViewUtils2.setVisible(confirmStatusIcon, vsIcon, confirmCountdownText, prepareText, confirmButton, leftFlex, rightFlex);
        titleText.setText("排位·匹配成功");

        // While filling both camps, the loop also finds the current user's own entry by uid, so
        // the confirm button can follow that user's status.
        final Sender self = game.getSelfPlayer();
        SpellingRoomUserDto selfUser = null;
        for (SpellingRoomUserDto user : game.getBluePlayers()) {
            if (user.userUuid.equals(self.uid)) {
                selfUser = user;
            }
            ViewGroup parent = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_spelling_qualifying_match_player_confirm, leftFlex, false);
            parent.setTag(user.userUuid); // onMatchConfirm finds the slot by its player's uid
            ImageView atar = (ImageView) parent.getChildAt(0);
            GlideImageLoader2.loadObject((Context) this, atar, (Object) user.imageUrl);
            ImageView icon = (ImageView) parent.getChildAt(1);
            // A status of 11 draws the slot as confirmed and any other status as pending; true
            // picks the blue styling for the left column.
            updatePlayerSlot(user.status == 11, true, atar, icon);
            leftFlex.addView(parent);
        }
        for (SpellingRoomUserDto user : game.getRedPlayers()) {
            if (user.userUuid.equals(self.uid)) {
                selfUser = user;
            }
            ViewGroup parent = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_spelling_qualifying_match_player_confirm, rightFlex, false);
            parent.setTag(user.userUuid);
            ImageView atar = (ImageView) parent.getChildAt(0);
            GlideImageLoader2.loadObject((Context) this, atar, (Object) user.imageUrl);
            ImageView icon = (ImageView) parent.getChildAt(1);
            updatePlayerSlot(user.status == 11, false, atar, icon);
            rightFlex.addView(parent);
        }
        // Enabled only when the user's entry is found with status 10; otherwise the button reads
        // "已就绪", including when the user is in neither camp.
        confirmButton.setEnabled(selfUser != null && selfUser.status == 10);
        confirmButton.setText(confirmButton.isEnabled() ? "确定" : "已就绪");

        // Emits 0..30, the first at once, so the label counts from "30s" down to "0s" over 30
        // seconds.
        countdownDisposable = Flowable.intervalRange(0, 31, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> confirmCountdownText.setText(String.format(Locale.CHINA, "%ds", 30 - tick)));
    }

    /**
     * match picks the camp colour ring, full opacity and a confirm badge; otherwise the ring is
     * white, the whole slot drops to 20% opacity and the badge is cleared with resource 0.
     */
    private void updatePlayerSlot(boolean match, boolean blueCamp, ImageView imageView, ImageView icon) {
        DrawableCreator.DrawableBuilder builder = new DrawableCreator.DrawableBuilder()
                .cornerRadius(DisplayUtils.dpToPx(100));
        if (match) {
            builder.solidColor(Color.parseColor(blueCamp ? "#00D2FF" : "#FD7715"));
            ((View) imageView.getParent()).setAlpha(1f);
            icon.setImageResource(blueCamp ? R.drawable.icon_spelling_qualifying_confirm_blue : R.drawable.icon_spelling_qualifying_confirm_red);
        } else {
            builder.solidColor(Color.WHITE);
            ((View) imageView.getParent()).setAlpha(0.2f);
            icon.setImageResource(0);
        }
        imageView.setBackground(builder.build());
    }

    /**
     * 开始倒计时
     */
    private void showStartCountdown() {
        RxUtils.dispose(countdownDisposable);
        // Keeps the two team columns and the vs icon on screen and hides only the confirm
        // controls.
        ViewUtils2.setGone(confirmCountdownText, prepareText, confirmButton);

        // The countdown and info views are shown once, on the first call; later calls only restart
        // the timer.
        if (countdownText == null) {
            countdownText = findViewById(R.id.countdown);
            countdownText.setVisibility(View.VISIBLE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
        }
        titleText.setText("排位赛·开赛倒计时");

        // Emits 0..10 at once and then each second, so the label shows 10 down to 0.
        countdownDisposable = Flowable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> countdownText.setText(String.valueOf(10 - tick)));
    }

    private void showMatchError(String message) {
        RxUtils.dispose(countdownDisposable);
        // cancelButton is null if the matching phase never ran, so it is checked before being
        // hidden.
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        // Non-cancelable, so the user must press OK, and onOk then closes the page.
        TipsDialog.newInstanceDefault("匹配错误", message)
                .cancelable(false)
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // game and matchListener stay null when onCreate finished early or the status was unknown,
        // hence the check before removing.
        if (game != null && matchListener != null) {
            game.removeListener(matchListener);
        }
        // Stops any running timer so its callback no longer writes to views after destroy.
        RxUtils.dispose(countdownDisposable);
    }

    @Override
    public void onOk(String tag) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void cancelMatch(String message) {
        // 取消失败
        showError(message);
    }

    @Override
    public void confirmMatch(String message) {
        // 确认失败
        showError(message);
    }
}
