/*
 * Non-cancelable dialog shown when a survival or PK round ends, with the team result and a player
 * ranking. newInstance stores the room code and mode in the arguments. onCreate reads them back,
 * and getLayoutRes uses the mode flag to pick a layout, so that flag must be set before the layout
 * is requested. onContextReady asks the RankingPresenter to load the ranking. The presenter
 * answers through showValue, which fills the header, and showRankings, which fills the list.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.extremity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.data.binder.PlayerRankingBinder;
import com.weldalin.mzcz.spelling.presenter.RankingContract;
import com.weldalin.mzcz.spelling.presenter.RankingPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;
import java.util.Locale;

/**
 * 极限空间 - 生存赛/PK赛结束排名榜
 */
public class SpellingFinishFragment extends BaseDialog<
        RankingContract.View2,
        RankingContract.Presenter,
        Object> implements RankingContract.View2, View.OnClickListener {
    /**
     * Passed to the presenter's ranking request; read from the "roomCode" argument.
     */
    private String roomCode;
    /**
     * Drives layout, icons, backgrounds and whether the range or the PK-target section is filled;
     * false means PK mode.
     */
    private boolean survival; // 是否生存赛
    
    /**
     * Set only when showValue receives no error; it is left untouched on failure.
     */
    private SpellingRankingDto rankingDto;
    /**
     * Holds PlayerRecordVo rows drawn by PlayerRankingBinder; its items are replaced by
     * showRankings.
     */
    private MultiTypeListAdapter<PlayerRecordVo> rankAdapter;
    /**
     * Kept so showValue can look up widgets after the view has been built.
     */
    private ViewGroup rootView;
    private RecyclerView rankList;
    
    public SpellingFinishFragment() {
        super(1, false, true);
    }
    
    /**
     * The bundle keys must match what onCreate reads. With cancelable(false), the close and ok
     * buttons handled by onClick are the intended way out.
     */
    public static SpellingFinishFragment newInstance(String roomCode, boolean survival) {
        Bundle bundle = new Bundle();
        bundle.putString("roomCode", roomCode);
        bundle.putBoolean("isSurvival", survival);
        SpellingFinishFragment fragment = new SpellingFinishFragment();
        fragment.setArguments(bundle);
        fragment.cancelable(false);
        return fragment;
    }
    
    @Override
    public int getLayoutRes() {
        // The survival layout must contain R.id.range, and the PK layout must contain value,
        // pkTargetName and pkTargetValue, because showValue looks these up by mode.
        return survival ? R.layout.dialog_spelling_extremity_survival_finish : R.layout.dialog_spelling_extremity_pk_finish;
    }
    
    @Override
    public void onViewReady(Context context, View containerView) {
        rootView = (ViewGroup) containerView;
        
        // Both buttons go to onClick, which only dismisses.
        containerView.findViewById(R.id.close).setOnClickListener(this);
        containerView.findViewById(R.id.ok).setOnClickListener(this);
        
        rankAdapter = new MultiTypeListAdapter<>();
        rankAdapter.register(PlayerRecordVo.class, new PlayerRankingBinder());
        // The list stays as the layout defines it until showRankings makes it visible.
        rankList = (RecyclerView) containerView.findViewById(R.id.rv);
        rankList.setLayoutManager(new FixLinearLayoutManager(context));
        rankList.setAdapter(rankAdapter);
    }
    
    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so dismiss is not triggered twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        dismiss();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getArguments();
        // With no arguments, or when restored from saved state, the dialog closes instead of
        // loading with a missing room code.
        if (bundle == null || savedInstanceState != null) {
            dismiss();
            return;
        }
        roomCode = bundle.getString("roomCode");
        survival = bundle.getBoolean("isSurvival");
    }
    
    @Override
    protected void onContextReady(Context context) {
        presenter.loadRanking(roomCode, false);
    }
    
    @Override
    public void showValue(SpellingRankingDto dto, String error) {
        // Shows the error text on failure and is hidden on success.
        TextView tips = rootView.findViewById(R.id.tips);
        if (error == null) {
            tips.setVisibility(View.GONE);
            this.rankingDto = dto;
            {
                ImageView icon = rootView.findViewById(R.id.icon);
                if (survival) {
                    // A winStatus of 1 selects the victory icon; any other value shows defeat.
                    icon.setImageResource(rankingDto.winStatus == 1 ? R.drawable.icon_spelling_survival_victory : R.drawable.icon_spelling_survival_defeat);
                } else {
                    icon.setImageResource(rankingDto.winStatus == 1 ? R.drawable.icon_spelling_pk_victory : R.drawable.icon_spelling_pk_defeat);
                }
            }
            {
                TextView target = rootView.findViewById(R.id.target);
                // "目标" plus two spaces is 4 characters, so the span colours only the value: a
                // target of "5000" gives "目标  5000" with the span 4..8.
                SpannableStringBuilder sb = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", rankingDto.target));
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#2DBCFF")), 4, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                target.setText(sb);
            }
            {
                TextView duration = rootView.findViewById(R.id.duration);
                // Same 4-character prefix as the target line, so only the time value is coloured.
                SpannableStringBuilder sb = new SpannableStringBuilder(String.format(Locale.CHINA, "用时  %s", rankingDto.timeUsed));
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 4, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                duration.setText(sb);
            }
            {
                ImageView image = rootView.findViewById(R.id.image);
                ViewGroup parent = (ViewGroup) image.getParent();
                if (survival) {
                    // In survival mode, a non-empty buff description marks the team as weakened:
                    // it gets the lose background and the weakness label, whatever winStatus is.
                    // Otherwise winStatus picks win or lose.
                    if (StringUtils3.isNotEmpty(rankingDto.teamInfo.ownTeam.scoreBuffDesc)) {
                        parent.setBackgroundResource(R.drawable.icon_spelling_extremity_rank_lose);
                        TextView weakness = rootView.findViewById(R.id.weakness);
                        weakness.setVisibility(View.VISIBLE);
                        // "虚弱中：字数" is 6 characters, so colouring from 4 covers "字数" plus the
                        // description: "-10%" gives a span of 4..10.
                        String w = String.format("虚弱中：字数%s", rankingDto.teamInfo.ownTeam.scoreBuffDesc);
                        ViewUtils2.setColorSpan(weakness, w, Color.parseColor("#FF836F"), 4, w.length());
                    } else {
                        if (rankingDto.winStatus == 1) {
                            parent.setBackgroundResource(R.drawable.icon_spelling_extremity_rank_win);
                        } else {
                            parent.setBackgroundResource(R.drawable.icon_spelling_extremity_rank_lose);
                        }
                    }
                } else {
                    if (rankingDto.winStatus == 1) {
                        parent.setBackgroundResource(R.drawable.icon_spelling_extremity_rank_win);
                    } else {
                        // A PK loss uses the separate fail background rather than lose.
                        parent.setBackgroundResource(R.drawable.icon_spelling_extremity_rank_fail);
                    }
                }
                // The team image is loaded with dp3 rounded corners, over a white rectangle with
                // the same radius.
                GlideImageLoader2.loadRounded(getContext(), image, rankingDto.teamInfo.ownTeam.teamImg, DisplayUtils.dp3);
                image.setBackground(new DrawableCreator.DrawableBuilder()
                        .setShape(DrawableCreator.Shape.Rectangle)
                        .setCornersRadius((float) DisplayUtils.dp3)
                        .setSolidColor(Color.WHITE)
                        .build());
            }
            ((TextView) rootView.findViewById(R.id.name)).setText(rankingDto.teamInfo.ownTeam.teamName);
            ((TextView) rootView.findViewById(R.id.count)).setText(String.valueOf(rankingDto.blueScore));
            
            if (survival) {
                TextView range = rootView.findViewById(R.id.range);
                // The span 0..length-1 colours the number but not the trailing "字": 300 gives
                // "300字" with the span 0..3.
                String w = String.format(Locale.CHINA, "%d字", rankingDto.winRangeInfo.winConditionParam);
                ViewUtils2.setColorSpan(range, w, Color.parseColor("#FFB400"), 0, w.length() - 1);
            } else {
                TextView value = rootView.findViewById(R.id.value);
                if (rankingDto.winStatus == 1) {
                    // The 4-character prefix and 3-character suffix leave only the integral
                    // coloured: 50 gives "战队奖励50助力值" with the span 4..6.
                    String w = String.format(Locale.CHINA, "战队奖励%s助力值", rankingDto.blueIntegral);
                    ViewUtils2.setColorSpan(value, w, Color.parseColor("#2DBCFF"), 4, w.length() - 3);
                } else {
                    value.setText("失败不做惩罚");
                }
                
                TextView pkTargetName = rootView.findViewById(R.id.pkTargetName);
                View parent = (View) pkTargetName.getParent();
                // Only the top two corners are rounded (dp10); the bottom edge stays square.
                parent.setBackground(new DrawableCreator.DrawableBuilder()
                        .setShape(DrawableCreator.Shape.Rectangle)
                        .setCornersRadius(DisplayUtils.dp10, DisplayUtils.dp10, 0.0F, 0.0F)
                        .setSolidColor(Color.parseColor("#e4eef6"))
                        .build());
                pkTargetName.setText(String.format("%s战队", rankingDto.teamInfo.targetTeam.teamName));
                TextView pkTargetValue = rootView.findViewById(R.id.pkTargetValue);
                String w = String.format(Locale.CHINA, "%d字", rankingDto.winRangeInfo.winConditionParam);
                // On a win the target count is plain; on a loss the number is highlighted.
                if (rankingDto.winStatus == 1) {
                    pkTargetValue.setText(w);
                } else {
                    ViewUtils2.setColorSpan(pkTargetValue, w, Color.parseColor("#FFB400"), 0, w.length() - 1);
                }
            }
        } else {
            // On error only the tips text changes; the rest of the layout keeps its defaults.
            tips.setText(error);
        }
    }
    
    @Override
    public void showRankings(List<PlayerRecordVo> rankings, Integer selfRank) {
        rankList.setVisibility(View.VISIBLE);
        rankAdapter.replaceItems(rankings);
        rankAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void showBindGroupInfo(GroupBinderSpellingVo o, String s) {
    
    }
    
    @Override
    public RankingContract.Presenter initPresenter() {
        return new RankingPresenter();
    }
}
