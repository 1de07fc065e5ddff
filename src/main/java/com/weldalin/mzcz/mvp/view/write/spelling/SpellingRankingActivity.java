/*
 * Shows the final or current ranking of a spelling room, with a header that changes with the match
 * pattern. Callers open it through start(), which packs the room code, pattern and status into the
 * intent. onCreate reads those extras back, closes the screen if any is missing, and asks the
 * presenter for the ranking. The presenter answers through showRankings, which fills the list, and
 * showValue, which keeps the ranking DTO and fills the header. Tapping a row opens the follow
 * page; its result updates that one row, while the title-bar icon turns the loaded ranking into a
 * shareable image.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.data.binder.RankingBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.spelling.presenter.RankingContract;
import com.weldalin.mzcz.spelling.presenter.RankingPresenter;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.spelling.regular.SpellingRegularStatus;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.utils.TextViewDrawableUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.umeng.socialize.UMShareAPI;

import common.helper.async.task.BackgroundTask;

import java.io.File;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class SpellingRankingActivity extends BaseActivity<RankingContract.View2, RankingContract.Presenter, Object> implements RankingContract.View2, View.OnClickListener, OnItemClickListener<PlayerRecordVo>, SpellingActivity {
    /**
     * Request code that onActivityResult uses to tell the follow-page result apart from share
     * results forwarded to UMShareAPI.
     */
    private static final int REQUEST_FOLLOW_USER = 10;

    private MultiTypeListAdapter<PlayerRecordVo> adapter;
    /**
     * Stays null until showValue receives data without an error; onClick checks it so sharing
     * can't start before the header data exists.
     */
    private SpellingRankingDto rankingDto;
    private SpellingPatternParam patternParam;
    /**
     * Only the values 2 and 3 change behaviour here: 3 picks the action row layout, and 2 switches
     * time labels to the in-progress wording.
     */
    @SpellingRegularStatus
    private Integer spellingStatus;
    private PlayerRecordVo selectedRecord;// 当前选中的数据

    /**
     * The extra keys must match the ones onCreate reads; a null status reads back as 0 there and
     * closes the activity.
     */
    public static void start(Context context, String roomCode, SpellingPatternParam patternParam, @SpellingRegularStatus Integer spellingStatus) {
        Intent intent = new Intent(context, SpellingRankingActivity.class)
                .putExtra("mRoomCode", roomCode)
                .putExtra("mPatternParam", patternParam)
                .putExtra("mSpellingStatus", spellingStatus);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ((TitleBar) findViewById(R.id.titleBar)).setRightIcon(R.drawable.icon_share).setOnClickListener(this);
        adapter = new MultiTypeListAdapter<>();
        // Status 3 gives rows the action layout, any other status gives the plain ranking row; the
        // binder gets this activity as its click listener, which routes taps to onItemClick.
        adapter.register(PlayerRecordVo.class, new RankingBinder(spellingStatus == 3 ? R.layout.binder_player_ranking_action : R.layout.binder_player_ranking, this, true, patternParam));
        final RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.setAdapter(adapter);
        // Inflates exactly one header stub for the pattern; REGULAR and KNOCKOUT share the default
        // header, mirroring the grouping used later in showValue.
        switch (patternParam) {
            case GUILD:
                ViewStub viewStubGuild = findViewById(R.id.viewStubSpellingGuild);
                viewStubGuild.inflate();
                break;
            case TEAM:
                ViewStub viewStubTeam = findViewById(R.id.viewStubSpellingTeam);
                viewStubTeam.inflate();
                break;
            case REGULAR:
            case KNOCKOUT:
                ViewStub viewStubDefault = findViewById(R.id.viewStubSpellingDefault);
                viewStubDefault.inflate();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the follow check so share flows launched by the share library still
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only a successful follow-page result applies, and only while the tapped record is still
        // remembered.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FOLLOW_USER && data != null && selectedRecord != null) {
            boolean isVerify = data.getBooleanExtra("param_friend_add_verify", false);
            // Needing verification marks the record 3, otherwise 1; e.g. extra true gives
            // followStatus 3.
            selectedRecord.followStatus = isVerify ? 3 : 1;
            // Finds the row by object identity or equals on the list's current contents, since the
            // list may have been replaced since the tap; -1 skips the refresh.
            int index = adapter.getItems().indexOf(selectedRecord);
            if (index > -1) {
                // Passes the "followed" payload so the binder can do a partial rebind instead of a
                // full redraw.
                adapter.updateItem(index, "followed");
            }
            // Cleared so a later result can't be applied to a stale row.
            selectedRecord = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so a double tap can't start two share jobs.
        if (ViewUtils2.isFastClick(v)) return;

        if (v.getId() == R.id.titleRight) {
            if (rankingDto != null) {
                share();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomCode = getIntent().getStringExtra("mRoomCode");
        patternParam = (SpellingPatternParam) getIntent().getSerializableExtra("mPatternParam");
        spellingStatus = getIntent().getIntExtra("mSpellingStatus", 0);
        // Any missing input ends the screen before the layout is set or data is requested; a
        // status of 0 is the default when the extra is absent.
        if (StringUtils3.isEmpty(roomCode) || patternParam == null || spellingStatus == 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_spelling_ranking);
        presenter.loadRanking(roomCode, true);
    }

    @Override
    public void showRankings(List<PlayerRecordVo> recordList, Integer pk) {
        // Replaces the whole list and redraws every row.
        adapter.replaceItems(recordList);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showValue(SpellingRankingDto rankingDto, String error) {
        // Returns before storing, so a failed load keeps the earlier DTO and header unchanged.
        if (showError(error)) return;
        this.rankingDto = rankingDto;
        // 比赛记录展示
        switch (patternParam) {
            case REGULAR:
            case KNOCKOUT:
                showRegularResult();
                break;
            case TEAM:
                showTeamResult();
                break;
            case GUILD:
                showGuildResult();
                break;
        }
    }


    @Override
    public void showBindGroupInfo(GroupBinderSpellingVo data, String error) {

    }
    /**
     * 展示常规赛和淘汰赛的参数
     */
    private void showRegularResult() {
        TextView tvTarget = findViewById(R.id.target);
        TextView lowest = findViewById(R.id.lowest);
        TextView duration = findViewById(R.id.duration);

        String target = rankingDto.target;
        String timeUsed = rankingDto.timeUsed;
        // With passiveWords 50 this gives "保底\n50字"; the span from 3 to the end colours "50字",
        // skipping the two label characters and the newline.
        String down = String.format(Locale.CHINA, "保底\n%d字", rankingDto.passiveWords);
        ViewUtils.show((View) tvTarget.getParent());
        ViewUtils2.setColorSpan(lowest, down, Color.parseColor("#FFBA15"), 3, down.length());
        Application context = getApplication();
        SpannableStringBuilder targetSpan;
        SpannableStringBuilder durationSpan;
        // Label lengths set the span start: "目标\n" is 3 chars and "已用时\n" or "总用时\n" is 4, so only
        // the value after the newline is coloured.
        if (patternParam == SpellingPatternParam.REGULAR) {
            targetSpan = new SpannableStringBuilder(String.format(Locale.CHINA, "目标\n%s", target));
            targetSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), 3, targetSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Status 2 uses the elapsed-so-far label, any other status the total-time label.
            durationSpan = new SpannableStringBuilder(String.format(Locale.CHINA, "%s\n%s", spellingStatus == 2 ? "已用时" : "总用时", timeUsed));
            durationSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 4, durationSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTarget.setText(targetSpan);
            duration.setText(durationSpan);
        } else {
            // Knockout labels: "淘汰间隔\n" is 5 chars and "剩余\n" or "耗时\n" is 3, which sets each span
            // start.
            targetSpan = new SpannableStringBuilder(String.format(Locale.CHINA, "淘汰间隔\n%s", target));
            targetSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), 5, targetSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            durationSpan = new SpannableStringBuilder(String.format(Locale.CHINA, spellingStatus == 2 ? "剩余\n%s" : "耗时\n%s", timeUsed));
            durationSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 3, durationSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Both branches end here, so each header text is set from whichever branch built the
        // spans.
        tvTarget.setText(targetSpan);
        duration.setText(durationSpan);
    }

    @SuppressLint("SetTextI18n")
    private void showTeamResult() {
        View teamResult = findViewById(R.id.relativeTeamResult);
        teamResult.setVisibility(View.VISIBLE);
        TextView target = findViewById(R.id.textTeamTargetTime);
        target.setText(rankingDto.target);
        TextView duration = findViewById(R.id.textTeamTime);
        duration.setText(rankingDto.timeUsed);
        TextView leftScore = findViewById(R.id.textBlueWordNum);
        leftScore.setText(String.valueOf(rankingDto.blueScore));
        TextView rightScore = findViewById(R.id.textRedWordNum);
        rightScore.setText(String.valueOf(rankingDto.redScore));
        ImageView imgVS = findViewById(R.id.imageDraw);
        // finishType 0 or 1 counts as a decided result; any other value leaves only the VS image.
        boolean gradeOrDegrade = rankingDto.finishType == 0 || rankingDto.finishType == 1;
        boolean draw = rankingDto.winStatus == 2;
        if (!gradeOrDegrade) {
            // 未分出胜负时显示 VS
            imgVS.setVisibility(View.VISIBLE);
            imgVS.setImageResource(R.drawable.pic_spelling_team_vs);
            return;
        }
        if (draw) {
            imgVS.setVisibility(View.VISIBLE);
            imgVS.setImageResource(R.drawable.pic_draw);
        } else {
            // The flag depends on which side identity marks: with identity 1, winStatus 0 gives
            // true; with any other identity, winStatus 1 gives true.
            boolean blueWin = rankingDto.identity == 1 ? rankingDto.winStatus == 0 : rankingDto.winStatus == 1;
            showWinLoseStatus(blueWin);
        }
    }

    // true 时显示红队胜、蓝队负，否则显示红队负、蓝队胜
    private void showWinLoseStatus(boolean winStatus) {
        // Each branch shows one win and one lose image and hides none, so it relies on all four
        // starting hidden in the layout.
        if (winStatus) {
            findViewById(R.id.imageRedWinStatus).setVisibility(View.VISIBLE);
            findViewById(R.id.imageBlueLoseStatus).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imageRedLoseStatus).setVisibility(View.VISIBLE);
            findViewById(R.id.imageBlueWinStatus).setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showGuildResult() {
        // Two spaces follow the label, so "目标  " is 4 chars and the span colours only the target
        // value.
        SpannableStringBuilder targetSpan = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", rankingDto.target));
        targetSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue)), 4, targetSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView target = findViewById(R.id.target);
        target.setText(targetSpan);
        // "已用时  " and "总用时  " are both 5 chars, matching the span start below.
        SpannableStringBuilder durationSpan = new SpannableStringBuilder(String.format(Locale.CHINA, "%s  %s", spellingStatus == 2 ? "已用时" : "总用时", rankingDto.timeUsed));
        durationSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 5, durationSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView duration = findViewById(R.id.duration);
        duration.setText(durationSpan);
        TextView countLeft = findViewById(R.id.countLeft);
        countLeft.setText(String.valueOf(rankingDto.blueScore));
        TextView nameLeft = findViewById(R.id.nameLeft);
        nameLeft.setText(rankingDto.blueGuild.groupName);
        // Guild icons are sized to 14dp converted to pixels, drawn left of the blue name and right
        // of the red name.
        TextViewDrawableUtils.setLeftDrawable(nameLeft, rankingDto.blueGuild.groupImg, DisplayUtils.dpToPx(14.0F));
        TextView countRight = findViewById(R.id.countRight);
        countRight.setText(String.valueOf(rankingDto.redScore));
        TextView nameRight = findViewById(R.id.nameRight);
        nameRight.setText(rankingDto.redGuild.groupName);
        TextViewDrawableUtils.setRightDrawable(nameRight, rankingDto.redGuild.groupImg, DisplayUtils.dpToPx(14.0F));
        // Same decided-result rule as the team header; when undecided the scores and names stay
        // but no result mark is shown.
        boolean gradeOrDegrade = rankingDto.finishType == 0 || rankingDto.finishType == 1;
        if (!gradeOrDegrade) {
            return;
        }
        boolean draw = rankingDto.winStatus == 2;
        if (draw) {
            findViewById(R.id.draw).setVisibility(View.VISIBLE);
        } else {
            // A decided, non-draw result hides the VS mark and places the win and lose marks
            // around viewCenter.
            findViewById(R.id.vs).setVisibility(View.GONE);
            boolean blueWin = rankingDto.identity == 1 ? rankingDto.winStatus == 0 : rankingDto.winStatus == 1;
            View win = findViewById(R.id.win);
            win.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) win.getLayoutParams();
            // When the flag is true the win mark goes right of the centre view and the lose mark
            // left; false mirrors this.
            params.addRule(blueWin ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.viewCenter);
            View lose = findViewById(R.id.lose);
            lose.setVisibility(View.VISIBLE);
            params = (RelativeLayout.LayoutParams) lose.getLayoutParams();
            params.addRule(blueWin ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.viewCenter);
        }
    }

    @Override
    protected RankingContract.Presenter initPresenter() {
        return new RankingPresenter();
    }

    /**
     * 生成图片并调起分享
     */
    private void share() {
        // The image is built from the loaded DTO and the rows currently in the adapter, so it
        // reflects any follow updates made since loading.
        SpellingHelper.shareRankingImage(this, rankingDto, adapter.getItems(), new BackgroundTask.TaskCallback<File>() {
            @Override
            public void start() {
                // The loading dialog spans the image generation, opened in start and closed in
                // stop.
                showLoadingDialog();
            }

            @Override
            public void stop() {
                hideLoadingDialog();
            }

            @Override
            public void success(File data) {

            }

            @Override
            public void fail(Throwable throwable) {
                // Errors are shown only while the activity is still active, so a screen closed
                // during generation doesn't try to show one.
                if (isActive()) {
                    showError(throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void onItemClick(ItemViewBinder holder, PlayerRecordVo data) {
        // Kept until onActivityResult so the follow result can be written back to this same
        // record.
        selectedRecord = data;
        FollowUserActivity.start(this, REQUEST_FOLLOW_USER, data.uid);
    }
}
