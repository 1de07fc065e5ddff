/*
 * Shows the end-of-match summary for a qualifying room in a non-cancelable dialog. The room code
 * comes in through the arguments and is read in onCreate; onContextReady then asks the presenter
 * to load the ranking for it. Results come back through two View2 callbacks: showRankings fills
 * the player list, and showValue either shows a tip or draws the outcome, scores and the target
 * and time lines. showValue also stores the result for sharing and turns on the ranking entry. The
 * share and cancel buttons both end on the rank-change page and close the dialog.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.qualifying;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.spelling.presenter.RankingContract;
import com.weldalin.mzcz.spelling.presenter.RankingPresenter;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.data.binder.GuildRankingBinder;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingRankingActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * SpellingQualifyingFinishDialog
 * 排位结算对话框
 */
public class SpellingQualifyingFinishDialog extends BaseDialog<RankingContract.View2, RankingContract.Presenter, Object>
        implements RankingContract.View2, View.OnClickListener {

    /**
     * The inflated root, cast to ViewGroup so the result views can be looked up from it.
     */
    private ViewGroup rootView;
    private TextView tipsText;
    private MultiTypeListAdapter<PlayerRecordVo> rankingAdapter;
    private String roomCode;
    private RecyclerView recyclerView;
    /**
     * Set only on the no-tip path of showValue; shareResult is skipped while it is null.
     */
    private SpellingRankingDto rankingResult;

    public SpellingQualifyingFinishDialog() {
        super(1, false, true);
    }

    /**
     * The room code travels in the arguments under "mRoomCode", which onCreate reads back under
     * the same key.
     */
    public static SpellingQualifyingFinishDialog newInstance(String roomCode) {
        Bundle args = new Bundle();
        args.putString("mRoomCode", roomCode);

        SpellingQualifyingFinishDialog dialog = new SpellingQualifyingFinishDialog();
        dialog.setArguments(args);
        dialog.cancelable(false);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View view) {
        rootView = (ViewGroup) view;
        tipsText = rootView.findViewById(R.id.tips);

        // Both buttons share this onClick; the ranking entry gets its listener only once showValue
        // has a result.
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        // The adapter holds only PlayerRecordVo rows, bound by GuildRankingBinder; shareResult
        // later reads these same items.
        rankingAdapter = new MultiTypeListAdapter<>();
        rankingAdapter.register(PlayerRecordVo.class, new GuildRankingBinder());
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(rankingAdapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_qualifying_finish;
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps on the same view so no second activity is started.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.ranking:
                // Opens the ranking page and leaves the dialog open.
                SpellingRankingActivity.start(getContext(), roomCode, SpellingPatternParam.QUALIFY, 3);
                break;
            case R.id.share:
                // With no result loaded yet, sharing is skipped, but the case still falls through
                // to the default branch below.
                if (rankingResult != null) shareResult();
                // 分享后同样进入段位变化页
            default:
                // Reached by share after the fall-through and by cancel: opens the rank-change
                // page for the same room, then closes the dialog.
                SpellingQualifyingDanChangeActivity.start(requireActivity(), roomCode);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments there is no room code, and on a restore the dialog dismisses itself
        // rather than rebuilding.
        if (args == null || savedInstanceState != null) {
            dismiss();
        } else {
            roomCode = args.getString("mRoomCode");
        }
    }

    @Override
    public RankingContract.Presenter initPresenter() {
        return new RankingPresenter();
    }

    @Override
    protected void onContextReady(Context context) {
        // Depends on onCreate having set roomCode from the arguments first.
        presenter.loadRanking(roomCode, false);
    }

    private void shareResult() {
        // Renders the stored result and the rows the adapter currently holds; success does
        // nothing, and failure shows the error message as a toast.
        SpellingHelper.shareRankingImage(getContext(), rankingResult, rankingAdapter.getItems(), new BackgroundTask.TaskCallback<File>() {
            @Override
            public void success(File file) {
            }

            @Override
            public void fail(Throwable errMsg) {
                ToastUtils.show(getContext(), errMsg.getMessage());
            }
        });
    }

    @Override
    public void showRankings(List<PlayerRecordVo> rankings, Integer rankNum) {
        recyclerView.setVisibility(View.VISIBLE);
        // Swaps the whole list rather than appending, so a repeated call shows only the newest
        // rankings.
        rankingAdapter.replaceItems(rankings);
        rankingAdapter.notifyChanged();
    }

    // 有提示时显示提示，否则显示结算结果
    @Override
    public void showValue(SpellingRankingDto rankingDto, String tips) {
        if (tips != null) {
            // On the tip path only the tip text changes; the icon, scores and the stored result
            // stay as they were.
            tipsText.setText(tips);
        } else {
            View parent = Objects.requireNonNull(getView());
            tipsText.setVisibility(View.GONE);
            rankingResult = rankingDto;
            ImageView icon = rootView.findViewById(R.id.icon);
            // A winStatus other than 0, 1 or 2 leaves the icon unchanged.
            switch (rankingResult.winStatus) {
                case 1:
                    icon.setImageResource(R.drawable.icon_qualifying_victory);
                    break;
                case 0:
                    icon.setImageResource(R.drawable.icon_qualifying_defeat);
                    break;
                case 2:
                    icon.setImageResource(R.drawable.icon_qualifying_draw);
                    break;
            }
            // The duel layout applies only for finishType 0 or 1; other finish types keep the
            // layout's default win, lose and vs views.
            if (rankingResult.finishType == 0
                    || rankingResult.finishType == 1) {
                // 对决
                if (rankingResult.winStatus == 2) {// 平局
                    parent.findViewById(R.id.draw).setVisibility(View.VISIBLE);
                } else {
                    parent.findViewById(R.id.vs).setVisibility(View.GONE);
                    boolean isBlue = rankingResult.identity == 1;
                    // Example: identity 1 with winStatus 1 gives isVictory true, and so does any
                    // other identity with winStatus 0; win is then placed left of viewCenter and
                    // lose to its right.
                    boolean isVictory = isBlue ? rankingResult.winStatus == 1 : rankingResult.winStatus == 0;
                    View win = parent.findViewById(R.id.win);
                    win.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) win.getLayoutParams()).addRule(isVictory ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.viewCenter);
                    View lose = parent.findViewById(R.id.lose);
                    lose.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) lose.getLayoutParams()).addRule(isVictory ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.viewCenter);
                }
            }
            TextView target = rootView.findViewById(R.id.target);
            // Both labels are two characters and two spaces, so index 4 is where the value starts;
            // for target "100" the text is "目标  100" and the span colours 4..7.
            String t = String.format(Locale.CHINA, "目标  %s", rankingResult.target);
            SpannableStringBuilder builder = new SpannableStringBuilder(t);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2DBCFF")), 4, t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            target.setText(builder);
            TextView duration = rootView.findViewById(R.id.duration);
            t = String.format(Locale.CHINA, "用时  %s", rankingResult.timeUsed);
            builder = new SpannableStringBuilder(t);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 4, t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            duration.setText(builder);

            TextView countLeft = rootView.findViewById(R.id.countLeft);
            // Blue score goes to the left counter and red to the right.
            countLeft.setText(String.valueOf(rankingResult.blueScore));
            TextView countRight = rootView.findViewById(R.id.countRight);
            countRight.setText(String.valueOf(rankingResult.redScore));

            // The ranking entry and its container stay hidden until a result arrives, so the
            // ranking case in onClick is reachable only after this point.
            View ranking = rootView.findViewById(R.id.ranking);
            ((View) ranking.getParent()).setVisibility(View.VISIBLE);
            ranking.setOnClickListener(this);
        }
    }

    @Override
    public void showBindGroupInfo(GroupBinderSpellingVo group, String roomCode) {
    }

}
