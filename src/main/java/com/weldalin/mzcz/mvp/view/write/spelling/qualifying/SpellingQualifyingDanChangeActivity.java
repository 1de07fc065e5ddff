/*
 * Shows the "after" state of a qualifying dan change for one room. The room code travels as an
 * Intent extra from start and is handed to QualifyingDanPresenterImpl in onCreate. The presenter
 * answers through getQualifyingDanChange, which fills the dan image, name, points, points target
 * and two text lines, then plays the progress SVGA. The know button closes the screen.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.qualifying;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.SpellingQualifyingDanChangeDto;
import com.weldalin.mzcz.chat.room.presenter.QualifyingDanContract;
import com.weldalin.mzcz.chat.room.presenter.QualifyingDanPresenterImpl;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.SvgaUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.Locale;

public class SpellingQualifyingDanChangeActivity extends BaseActivity<QualifyingDanContract.QualifyingDanView, QualifyingDanContract.QualifyingDanPresenter, Object>
        implements QualifyingDanContract.QualifyingDanView, View.OnClickListener {
    /**
     * Intent extra key, written by start and read in onCreate.
     */
    private static final String ROOM_CODE = "room_code";

    @Override
    protected QualifyingDanContract.QualifyingDanPresenter initPresenter() {
        return new QualifyingDanPresenterImpl();
    }

    /**
     * Launches this screen with the room code to load.
     */
    public static void start(Activity activity, String roomCode) {
        activity.startActivity(new Intent(activity, SpellingQualifyingDanChangeActivity.class).putExtra(ROOM_CODE, roomCode));
    }

    private ImageView ivDan;
    private TextView tvDanName;
    private TextView tvScore;
    private TextView tvMaxScore;
    private TextView tvWin;
    private TextView tvRank;
    private SVGAImageView svgProgress;

    @Override
    protected void initViews() {
        // Looks views up by id, so it relies on the layout set in onCreate.
        ivDan = findViewById(R.id.dan);
        tvDanName = findViewById(R.id.danName);
        // The progress animation is only loaded here; it starts playing in getQualifyingDanChange
        // once data has arrived.
        svgProgress = SvgaUtils.loadSvga(findViewById(R.id.danProgress), "svg/qualifying_dan_progress.svga");
        tvScore = findViewById(R.id.score);
        tvMaxScore = findViewById(R.id.max);
        tvWin = findViewById(R.id.win);
        tvRank = findViewById(R.id.rank);

        findViewById(R.id.know).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the values are already set while it runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_qualifying_up);

        // Loading starts right after the layout is set; the result arrives in
        // getQualifyingDanChange.
        presenter.loadQualifyingDan(getIntent().getStringExtra(ROOM_CODE));
    }

    @Override
    public void getQualifyingDanChange(SpellingQualifyingDanChangeDto sqDanDto, String msg) {
        // When showError reports an error, the views keep their layout defaults and no animation
        // plays.
        if (showError(msg)) return;
        GlideImageLoader2.loadImage(this, ivDan, sqDanDto.after.danImg);
        tvDanName.setText(sqDanDto.after.danName);
        tvScore.setText(String.valueOf(sqDanDto.after.integral));
        // Puts a slash before the target, so an upgradeIntegral of 120 shows as "/120" next to the
        // current points.
        tvMaxScore.setText(String.format(Locale.CHINA, "/%d", sqDanDto.after.upgradeIntegral));
        // Reads text entries 0 and 1, so the list needs at least two. Each plain space becomes
        // five U+3000 ideographic spaces to widen the gap.
        tvWin.setText(sqDanDto.text.get(0).replace(" ", "\u3000\u3000\u3000\u3000\u3000"));
        tvRank.setText(sqDanDto.text.get(1).replace(" ", "\u3000\u3000\u3000\u3000\u3000"));

        // Posted 100 ms later on the view's queue, passing 10 and 5 to playSvgaRange.
        svgProgress.postDelayed(() -> SvgaUtils.playSvgaRange(svgProgress, 10, 5), 100);
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps before handling the click.
        if (ViewUtils2.isFastClick(v)) return;
        int id = v.getId();
        if (id == R.id.know) {
            onBackPressed();
        }
    }
}
