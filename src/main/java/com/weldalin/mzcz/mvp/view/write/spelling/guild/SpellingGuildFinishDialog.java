/*
 * Shows the end-of-match result of a guild spelling contest. Once the context is ready it asks the
 * ranking presenter for the room's ranking, and the presenter answers through showValue (the match
 * summary, or an error message) and showRankings (the player list). The room code travels in the
 * fragment arguments written by newInstance and read in onCreate. The summary is kept in
 * rankingDto so the share button can build an image from it together with the adapter's current
 * items. The ranking entry opens the full ranking screen; share and cancel close the dialog.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.guild;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.spelling.presenter.RankingContract;
import com.weldalin.mzcz.spelling.presenter.RankingPresenter;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.data.binder.GuildRankingBinder;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingRankingActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.TextViewDrawableUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 比赛结束(包含排行榜显示)
 */
public class SpellingGuildFinishDialog extends BaseDialog<RankingContract.View2, RankingContract.Presenter, Object>
        implements RankingContract.View2, View.OnClickListener {
    private ViewGroup rootView;
    private TextView tipsView;
    /** 排名列表 */
    private RecyclerView rankingList;
    /**
     * Filled only by showRankings; shareResult reads its items back when building the share image.
     */
    private MultiTypeListAdapter<PlayerRecordVo> rankAdapter;

    /**
     * Stays null until a successful showValue, which is why onClick checks it before sharing.
     */
    private SpellingRankingDto rankingDto;
    /**
     * Read from the arguments in onCreate, then passed to the presenter and to the ranking screen.
     */
    private String roomCode;

    public SpellingGuildFinishDialog() {
        super(1, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_guild_finish;
    }

    /**
     * Stores the room code under the same key that onCreate reads, and marks the dialog not
     * cancelable.
     */
    public static SpellingGuildFinishDialog newInstance(String roomCode) {
        Bundle bundle = new Bundle();
        bundle.putString("mRoomCode", roomCode);
        SpellingGuildFinishDialog dialog = new SpellingGuildFinishDialog();
        dialog.setArguments(bundle);
        dialog.cancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Only a fresh creation with arguments keeps the dialog. When it is rebuilt from saved
        // state, or has no arguments, it dismisses itself, because roomCode is not saved and would
        // be null.
        if (args != null && savedInstanceState == null) {
            roomCode = args.getString("mRoomCode");
        } else {
            dismiss();
        }
    }

    @Override
    public void onViewReady(Context context, View view) {
        rootView = (ViewGroup) view;
        tipsView = rootView.findViewById(R.id.tips);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        // 排行榜
        rankAdapter = new MultiTypeListAdapter<>();
        rankAdapter.register(PlayerRecordVo.class, new GuildRankingBinder());
        rankingList = view.findViewById(R.id.rv);
        rankingList.setLayoutManager(new FixLinearLayoutManager(context));
        rankingList.setAdapter(rankAdapter);
    }

    @Override
    protected void onContextReady(Context context) {
        // The results come back asynchronously through showValue and showRankings.
        presenter.loadRanking(roomCode, false);
    }

    @Override
    public RankingContract.Presenter initPresenter() {
        return new RankingPresenter();
    }

    @Override
    public void showValue(SpellingRankingDto rankingDto, String errMsg) {
        // A null errMsg means success. Otherwise only the tips text changes and the rest of the
        // layout keeps its inflated state.
        if (errMsg == null) {
            // Throws if the dialog's view no longer exists.
            View view = Objects.requireNonNull(getView());
            tipsView.setVisibility(View.GONE);
            this.rankingDto = rankingDto;
            ImageView imageView = rootView.findViewById(R.id.icon);
            TextView credit = rootView.findViewById(R.id.credit);
            // Only winStatus 1, 0 and 2 set the icon and credit colour; any other value leaves the
            // layout defaults.
            switch (this.rankingDto.winStatus) {
                case 1:// 胜利
                    imageView.setImageResource(R.drawable.icon_guild_victory);
                    credit.setTextColor(Color.parseColor("#FFB400"));
                    break;
                case 0:// 失败
                    imageView.setImageResource(R.drawable.icon_guild_defeat);
                    credit.setTextColor(Color.parseColor("#8D9FA7"));
                    break;
                case 2:// 平局
                    imageView.setImageResource(R.drawable.icon_guild_draw);
                    credit.setTextColor(Color.parseColor("#8D9FA7"));
                    break;
            }
            // Credit comes from the blue side when identity is 1 and from the red side otherwise.
            // For example, identity 1 with blueIntegral 30 shows 公会积分30.
            credit.setText(String.format(Locale.CHINA, "公会积分%s",
                    (this.rankingDto.identity == 1 ? this.rankingDto.blueIntegral : this.rankingDto.redIntegral)));

            // Only finishType 0 or 1 hides the vs mark and shows the draw badge or the win/lose
            // badges; other types leave them untouched.
            switch (this.rankingDto.finishType) {
                case 0:
                case 1:
                    view.findViewById(R.id.vs).setVisibility(View.GONE);
                    if (this.rankingDto.winStatus == 2) {
                        view.findViewById(R.id.draw).setVisibility(View.VISIBLE);
                    } else {
                        // isWin is true for identity 1 with winStatus 1, or for any other identity
                        // with winStatus 0. For example, identity 2 with winStatus 0 gives true,
                        // which puts the win badge left of viewCenter and the lose badge right of
                        // it.
                        boolean isWin = this.rankingDto.identity == 1? this.rankingDto.winStatus == 1 : this.rankingDto.winStatus == 0;
                        View win = view.findViewById(R.id.win);
                        win.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams)win.getLayoutParams()).addRule(isWin? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.viewCenter);
                        View lose = view.findViewById(R.id.lose);
                        lose.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams)lose.getLayoutParams()).addRule(isWin? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.viewCenter);
                    }
                    break;
            }
            // 目标
            TextView target = rootView.findViewById(R.id.target);
            SpannableStringBuilder targetText = new SpannableStringBuilder(String.format(Locale.CHINA,"目标  %s", this.rankingDto.target));
            // Colouring starts at index 4, right after the label "目标" plus two spaces, so only the
            // value is coloured.
            targetText.setSpan(new ForegroundColorSpan(Color.parseColor("#2DBCFF")), 4, targetText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            target.setText(targetText);
            // 用时
            TextView duration = rootView.findViewById(R.id.duration);
            SpannableStringBuilder durationText = new SpannableStringBuilder(String.format(Locale.CHINA,"用时  %s", this.rankingDto.timeUsed));
            // The same index-4 split as the target line, so only the time value gets the colour.
            durationText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 4, durationText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            duration.setText(durationText);
            // 左边的队伍
            ((TextView) rootView.findViewById(R.id.countLeft)).setText(String.valueOf(this.rankingDto.blueScore));
            TextView leftName = rootView.findViewById(R.id.nameLeft);
            leftName.setText(this.rankingDto.blueGuild.groupName);
            TextViewDrawableUtils.setLeftDrawable(leftName, this.rankingDto.blueGuild.groupImg, DisplayUtils.dpToPx(14.0F));
            // 右边的队伍
            ((TextView) rootView.findViewById(R.id.countRight)).setText(String.valueOf(this.rankingDto.redScore));
            TextView rightName = rootView.findViewById(R.id.nameRight);
            rightName.setText(this.rankingDto.redGuild.groupName);
            TextViewDrawableUtils.setRightDrawable(rightName, this.rankingDto.redGuild.groupImg, DisplayUtils.dpToPx(14.0F));
            // 排行榜标题
            View ranking = rootView.findViewById(R.id.ranking);
            ((View)ranking.getParent()).setVisibility(View.VISIBLE);
            ranking.setOnClickListener(this);
        } else {
            tipsView.setText(errMsg);
        }
    }

    @Override
    public void showRankings(List<PlayerRecordVo> rankings, Integer finish) {
        // The finish argument is not used here; the whole list is replaced and then refreshed.
        rankingList.setVisibility(View.VISIBLE);
        rankAdapter.replaceItems(rankings);
        rankAdapter.refresh();// 刷新数据
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        int viewId = v.getId();
        // Opening the ranking screen leaves the dialog open. Any other button dismisses it, and
        // share first builds the image only when a summary has loaded.
        if (viewId == R.id.ranking) {// 查看排行榜
            SpellingRankingActivity.start(getContext(), roomCode, SpellingPatternParam.GUILD, 3);
        } else {
            if (viewId == R.id.share && rankingDto != null) {
                shareResult();
            }
            dismiss();
        }
    }

    private void shareResult() {
        // The context is captured here, before onClick dismisses the dialog, and the callback uses
        // this copy for its toast.
        final Context context = getContext();
        // Builds the image from the summary and the rankings currently shown. Only a failure is
        // reported, as a toast with the exception message; success does nothing here.
        SpellingHelper.shareRankingImage(context, rankingDto, rankAdapter.getItems(), new BackgroundTask.TaskCallback<File>() {
            @Override
            public void fail(Throwable e) {
                ToastUtils.show(context, e.getMessage());
            }

            @Override
            public void success(File image) {}
        });
    }

    @Override
    public void showBindGroupInfo(GroupBinderSpellingVo binderSpellingGroup, String errMsg) {
        // no use
    }
}
