/*
 * Qualifying home screen. It shows the SessionManager user's nickname and ms count, a dan badge
 * with two darkened neighbour badges, and an SVGA progress bar. Its buttons close the screen,
 * replay the progress animation from the help icon, or ask QualifyingCreatePresenterImpl to create
 * in single or multi form. When createQualifying reports no error, SpellingRoomManager sends the
 * room pending intent from this activity.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.qualifying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.chat.room.presenter.QualifyingCreateContract;
import com.weldalin.mzcz.chat.room.presenter.QualifyingCreatePresenterImpl;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.SvgaUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import common.helper.app.util.Logger;

public class SpellingQualifyingHomeActivity extends BaseActivity<QualifyingCreateContract.QualifyingCreateView, QualifyingCreateContract.QualifyingCreatePresenter, Object>
        implements QualifyingCreateContract.QualifyingCreateView, View.OnClickListener {

    @Override
    protected QualifyingCreateContract.QualifyingCreatePresenter initPresenter() {
        return new QualifyingCreatePresenterImpl();
    }


    /**
     * Launches this screen; it needs no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SpellingQualifyingHomeActivity.class));
    }

    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvMs;

    private TextView tvScore;

    private TextView tvDanName;
    private SVGAImageView svgDanProgress;
    private ImageView ivDan;
    private ImageView ivDanPrevious;
    private ImageView ivDanNext;
    private int[][] danRanges = {{1, 3}, {3, 5}, {5, 7}, {7, 10}};
    private int currentDanIndex = 0;

    @Override
    protected void initViews() {
        // Views are looked up by id, so this relies on the layout set in onCreate. The avatar also
        // gets an extra top margin through ViewUtils2.addTopMargin.
        ivAvatar = ViewUtils2.addTopMargin(findViewById(R.id.avatar));
        tvNickname = findViewById(R.id.nickname);
        tvMs = findViewById(R.id.ms);
        // Cuts the nickname through StringUtils3.ellipsize with a limit of 8 and "..." as the
        // suffix.
        tvNickname.setText(StringUtils3.ellipsize(SessionManager.getSelf().nickname, 8, "..."));
        tvMs.setText(String.valueOf(SessionManager.getSelf().msCount));

        tvDanName = findViewById(R.id.danName);
        svgDanProgress = SvgaUtils.loadSvga(findViewById(R.id.danProgress), "svg/qualifying_dan_progress.svga");
        // Only onStep does anything: it logs each frame index while the animation plays.
        svgDanProgress.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
                Logger.debug("alexdev", "frame:" + i);
            }
        });
        ivDan = findViewById(R.id.dan);
        ivDanPrevious = findViewById(R.id.danPrevious);
        // SRC_ATOP paints black at alpha 0xAA over the image's opaque pixels only, darkening the
        // side badges while keeping their shapes.
        ivDanPrevious.setColorFilter(Color.parseColor("#AA000000"), PorterDuff.Mode.SRC_ATOP);
        ivDanNext = findViewById(R.id.danNext);
        ivDanNext.setColorFilter(Color.parseColor("#AA000000"), PorterDuff.Mode.SRC_ATOP);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);

        tvScore = findViewById(R.id.score);
        findViewById(R.id.single).setOnClickListener(this);
        findViewById(R.id.multi).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the values are already set while it runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_qualifying_home);
    }

    /**
     * Passed to playSvgaRange on each help tap and replaced by its return value, so each tap
     * starts from what the previous call returned, beginning at 1.
     */
    private int progressMode = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.help:
                progressMode = SvgaUtils.playSvgaRange(svgDanProgress, progressMode, 1);
                break;
            case R.id.single:
                // single sends false and multi sends true; the answer comes back through
                // createQualifying.
                presenter.requestCreate(false);
                break;
            case R.id.multi:
                presenter.requestCreate(true);
                break;
        }
    }

    @Override
    public void createQualifying(boolean single, String msg) {
        // On error, showError handles the message and no room intent is sent.
        if (showError(msg)) return;

        SpellingRoomManager.sendRoomPendingIntent((Context) this);
    }
}
