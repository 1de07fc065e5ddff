/*
 * Shows the results board at the end of a spelling round. It reads the room code and play mode
 * from its arguments, asks the presenter for the ranking once the context is ready, and fills the
 * header, the ranking list and the bound-group card from the View2 callbacks showValue,
 * showRankings and showBindGroupInfo. showValue also starts the group lookup for the REGULAR,
 * KNOCKOUT and TEAM modes. Following a player or applying to a group opens another screen for a
 * result, and onActivityResult updates the matching row or button. A passive-play penalty notice
 * is stored in dismissAction and shown only after this dialog closes, while the overtime notice
 * appears on top at once.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.regular;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.data.binder.RankingBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.spelling.presenter.RankingContract;
import com.weldalin.mzcz.spelling.presenter.RankingPresenter;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupApplyJoinActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingRankingActivity;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.TextDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 拼字完成时的看板
 */
public class SpellingFinishDialog extends BaseDialog<RankingContract.View2, RankingContract.Presenter, Object> implements RankingContract.View2, View.OnClickListener, OnItemClickListener<PlayerRecordVo> {
    /**
     * Both request codes are told apart in onActivityResult, so they must stay distinct from each
     * other.
     */
    private static final int REQUEST_CODE_FOLLOW = 10;
    private static final int REQUEST_CODE_GROUP_JOIN = 1;
    private View rootView;
    private TextView targetView;
    private TextView durationView;
    private MultiTypeListAdapter<PlayerRecordVo> rankingAdapter;
    private RecyclerView recyclerView;
    private TextView tipsView;
    private String roomCode;
    /**
     * Set only by showRankings when the user's own record is passive, and run by onDismiss; while
     * null, closing the dialog does nothing extra.
     */
    @Nullable
    private Runnable dismissAction;
    /**
     * Read in onCreate and used by onViewReady, showValue and the ranking binder to choose the
     * layout and labels for the mode.
     */
    private SpellingPatternParam patternParam;
    /**
     * Stays null until showBindGroupInfo receives a non-null value; the action button that reads
     * groupId only gets a listener in that case.
     */
    private GroupBinderSpellingVo groupInfo;
    /**
     * Stays null until showValue succeeds; the share button does nothing while it is null.
     */
    private SpellingRankingDto rankingDto;
    private TextView lowestView;
    /**
     * Assigned only when a group card is shown, which is also the only way to reach the group-join
     * result that updates it.
     */
    private TextView actionButton;
    // 记录状态
    private PlayerRecordVo pendingFollowRecord; // 正在关注的用户

    /**
     * The argument keys must match the ones read in onCreate, because a mismatch leaves roomCode
     * and patternParam null. The dialog is marked not cancelable before it is returned.
     */
    public static SpellingFinishDialog newInstance(String roomCode, SpellingPatternParam patternParam) {
        Bundle args = new Bundle();
        args.putString("mRoomCode", roomCode);
        args.putSerializable("mPatternParam", patternParam);
        SpellingFinishDialog fragment = new SpellingFinishDialog();
        fragment.setArguments(args);
        fragment.cancelable(false);
        return fragment;
    }

    public SpellingFinishDialog() {
        super(1, false, true);
    }

    /**
     * Passes the loaded rankingDto and the adapter's current rows to SpellingHelper. Success does
     * nothing here, and a failure shows the error message as a toast. Callers must check that
     * rankingDto is not null first.
     */
    private void shareImage() {
        SpellingHelper.shareRankingImage(getContext(),rankingDto,rankingAdapter.getItems(), new BackgroundTask.TaskCallback<File>() {
            @Override
            public void success(File file) {

            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.show(SpellingFinishDialog.this.getContext(),e.getMessage());
            }
        });
    }

    /**
     * Only makes views visible and never hides any. true shows red-win with blue-lose, and false
     * shows red-lose with blue-win.
     */
    private void showWinLoseStatus(boolean isRedWin){
        if(isRedWin){
            rootView.findViewById(R.id.imageRedWinStatus).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imageBlueLoseStatus).setVisibility(View.VISIBLE);
        }else {
            rootView.findViewById(R.id.imageRedLoseStatus).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imageBlueWinStatus).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored even when it is RESULT_OK, because both branches read
        // extras from it.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GROUP_JOIN: // 群组
                    // Status 1 means the application was sent and 2 means the user has joined;
                    // both disable the button. A missing extra reads as 0 and, like any other
                    // value, leaves the button unchanged.
                    int status = data.getIntExtra("result_join_status", 0);
                    switch (status) {
                        case 1:
                            actionButton.setEnabled(false);
                            actionButton.setText("已申请");
                            break;
                        case 2:
                            actionButton.setEnabled(false);
                            actionButton.setText("已加入");
                            break;
                    }
                    break;
                case REQUEST_CODE_FOLLOW:
                    // Only the record remembered in onItemClick is updated. verify true sets
                    // followStatus to 3, otherwise to 1. The row is then rebound with the
                    // "followed" payload, and the field is cleared so a later result cannot change
                    // it again.
                    if(pendingFollowRecord != null){
                        boolean verify = data.getBooleanExtra("param_friend_add_verify", false);
                        pendingFollowRecord.followStatus = verify ? 3 : 1;
                        int position = rankingAdapter.getItems().indexOf(pendingFollowRecord); // 重新设置关注状态
                        if(position > -1){
                            rankingAdapter.notifyItemChangedWithPayload(position,"followed");
                        }
                        pendingFollowRecord = null;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps that ViewUtils2 reports as too fast, so no screen is opened twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.share:
               if(rankingDto != null){
                    shareImage();
               }
                break;
            case R.id.ranking:
                SpellingRankingActivity.start(getContext(), roomCode, patternParam, 3);
                break;
            case R.id.action:
                // groupInfo is not null here, because this button only gets this listener inside
                // the non-null branch of showBindGroupInfo.
                GroupApplyJoinActivity.start(this, groupInfo.groupId, REQUEST_CODE_GROUP_JOIN);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Only a fresh creation reads the arguments. A restored instance (savedInstanceState not
        // null) is dismissed, because roomCode and patternParam are not saved to state here and
        // would be missing.
        if (arguments != null && savedInstanceState == null) {
            roomCode = arguments.getString("mRoomCode");
            patternParam = (SpellingPatternParam) arguments.getSerializable("mPatternParam");
        } else {
            // 异常，关闭
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs the deferred penalty notice, if any, after the dialog is gone.
        if (dismissAction != null) {
            dismissAction.run();
        }
    }

    @Override
    public void showBindGroupInfo(GroupBinderSpellingVo vo, String errMsg) {
        // On an error only a toast is shown, so neither the empty-state text nor the group card is
        // made visible.
        if (errMsg != null) {
            ToastUtils.show(requireContext(), errMsg);
            return;
        }
        View view = requireView();
        groupInfo = vo;
        // A null value with no error shows the empty text; showValue sends this when no group code
        // is bound.
        if (groupInfo == null) {
            view.findViewById(R.id.textEmptyTxt).setVisibility(View.VISIBLE);
        } else {
            final LinearLayout groupInfoLayout = view.findViewById(R.id.linearGroupInfo);
            groupInfoLayout.setVisibility(View.VISIBLE);
            TextView memberCnt = groupInfoLayout.findViewById(R.id.memberCnt);
            TextView nickName = groupInfoLayout.findViewById(R.id.nickName);
            ImageView avatar = groupInfoLayout.findViewById(R.id.avatar);
            actionButton = groupInfoLayout.findViewById(R.id.action);
            actionButton.setOnClickListener(this);
            nickName.setText(groupInfo.groupName);
            GlideImageLoader2.loadWithPlaceholder(getContext(), avatar, groupInfo.groupIcon);
            memberCnt.setText(StringUtils2.formatChineseInt("成员数：%d人", groupInfo.memberCnt));
            switch (groupInfo.userAddStatus) {
                case 0:
                    actionButton.setText("申请");
                    break;
                case 1:
                    actionButton.setText("已申请");
                    break;
                case 2:
                    actionButton.setText("已加入");
                    break;
            }
            // Only status 0 (not applied) leaves the button clickable; values 1 and 2 show a
            // finished state.
            actionButton.setEnabled(groupInfo.userAddStatus == 0);
        }
    }

    @Override
    public void showRankings(List<PlayerRecordVo> list, Integer standard) {
        // Hides the tips text that holds loading or error messages and shows the list, fully
        // replacing the rows.
        tipsView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        rankingAdapter.replaceItems(list);
        rankingAdapter.notifyDataSetChanged();
        // 查找自己与是否被动出字
        for (PlayerRecordVo r : list) {
            // 自己被动出字时，关闭后弹出处罚提示
            if (r.self && r.passive) {
                // Runs after the dialog is dismissed, when the fragment may already be detached,
                // so the activity is checked for null. The activity's fragment manager is used
                // because this dialog's own one goes away with it.
                dismissAction = () -> {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    String message = "在刚刚的拼字中您的码字字数低于" + standard + "，系统将扣除10墨石以示惩罚";
                    // start points at the four characters of "10墨石", so the colour span covers
                    // start to start+4 and colours exactly the penalty amount.
                    int start = message.indexOf("10墨石");
                    TextDialog.newInstance(
                            "消极拼字处罚",
                            message,
                            null,
                            "确定",
                            Color.parseColor("#FFBA15"),
                            new int[]{start, start + 4})
                            .cancelable(false)
                            .showIfAbsent(activity.getSupportFragmentManager(), "punishment");
                };
                break;
            }
        }
    }

    @Override
    public void showValue(SpellingRankingDto value, String errMsg) {
        // The error text goes into tipsView, and rankingDto keeps any earlier value.
        if (errMsg != null) {
            tipsView.setText(errMsg);
            return;
        }
        rankingDto = value;
        SpannableStringBuilder target;
        SpannableStringBuilder duration;
        // TEAM fills the team scores and the win badges. Other modes only choose their labels:
        // KNOCKOUT uses the interval and elapsed-time wording, and the rest use target and total
        // time.
        switch (patternParam){
            case TEAM:
                target = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", value.target));
                // The span starts at 4 because "目标  " is four characters (two characters and two
                // spaces), so only the value is coloured. For example, target 5000 gives "目标
                // 5000" with indices 4 to 8 in blue.
                target.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),4, target.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                duration = new SpannableStringBuilder(String.format(Locale.CHINA, "总用时  %s", value.timeUsed));
                // "总用时  " is five characters, so the colour starts at index 5 instead of 4.
                duration.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")),5,duration.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)rootView.findViewById(R.id.textBlueWordNum)).setText(String.valueOf(value.blueScore));
                ((TextView)rootView.findViewById(R.id.textRedWordNum)).setText(String.valueOf(value.redScore));
                // winStatus 2 is a draw and shows the draw art. Otherwise the value is read
                // against identity: with identity 1, winStatus 0 shows the red side winning; with
                // any other identity, winStatus 1 does. For example, identity 2 with winStatus 0
                // shows the blue side winning.
                if(value.winStatus == 2){
                    ((ImageView)rootView.findViewById(R.id.icon)).setImageResource(R.drawable.pic_over_title_draw);
                    rootView.findViewById(R.id.imageDraw).setVisibility(View.VISIBLE);
                }else if(value.identity == 1){
                    showWinLoseStatus(value.winStatus == 0);
                }else {
                    showWinLoseStatus(value.winStatus == 1);
                }
                break;
            default:
                if (patternParam == SpellingPatternParam.KNOCKOUT) {
                    target = new SpannableStringBuilder(String.format(Locale.CHINA, "间隔  %s", value.target));
                    target.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),4, target.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    duration = new SpannableStringBuilder(String.format(Locale.CHINA, "用时  %s", value.timeUsed));
                    // "用时  " is four characters, so the span starts at 4 here.
                    duration.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")),4,duration.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    target = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", value.target));
                    target.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),4, target.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    duration = new SpannableStringBuilder(String.format(Locale.CHINA, "总用时  %s", value.timeUsed));
                    duration.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")),5,duration.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
        }
        // 保底字数提示
        String lowestString = String.format("保底 %s", value.passiveWords+"字");
        ViewUtils2.setColorSpan(lowestView,lowestString,ContextCompat.getColor(requireContext(), R.color.danger),3,lowestString.length());
        targetView.setText(target);
        durationView.setText(duration);
        // The group card is only filled for these three modes. A bound code triggers a presenter
        // lookup, and an empty code goes straight to the empty state.
        if (patternParam == SpellingPatternParam.REGULAR || patternParam == SpellingPatternParam.KNOCKOUT || patternParam == SpellingPatternParam.TEAM) { // 查询群聊信息
            if (StringUtils3.isNotEmpty(value.bindGroupCode)) {
                presenter.loadGroupInfo(value.bindGroupCode);
            } else {
                showBindGroupInfo(null, null);
            }
        }
        //拼字超时
        if (value.finishType == 0) {
            TextDialog.newInstance(
                    "拼字超时处罚",
                    "本次拼字已耗时超过40小时，仍未有人满足限定目标，拼字强制结束。系统将扣除每人4墨石以示惩罚",
                    null,
                    "确定",
                    Color.parseColor("#FFBA15"),
                    new int[]{39, 42})
                    .cancelable(false)
                    .showIfAbsent(getChildFragmentManager(), "overtime");
        }
    }

    @Override
    public RankingContract.Presenter initPresenter() {
        return new RankingPresenter();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_finish;
    }

    @Override
    public void onViewReady(Context context, View rootView) {
        // The root view is kept because showValue and showWinLoseStatus look up views in it later.
        this.rootView = rootView;
        rootView.findViewById(R.id.share).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        targetView = rootView.findViewById(R.id.target);
        durationView = rootView.findViewById(R.id.duration);
        rootView.findViewById(R.id.ranking).setOnClickListener(this);
        tipsView = rootView.findViewById(R.id.tips);
        rankingAdapter = new MultiTypeListAdapter<>();
        // The binder receives patternParam, which onCreate has already set because the fragment is
        // created before its view.
        rankingAdapter.register(PlayerRecordVo.class, new RankingBinder(R.layout.binder_player_ranking_finish, this, false, patternParam));
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(rankingAdapter);
        lowestView = rootView.findViewById(R.id.lowest);
        // The team score block stays hidden unless the mode is TEAM.
        if(patternParam == SpellingPatternParam.TEAM){
            rootView.findViewById(R.id.relativeTeamResult).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ranking load starts here, and its results arrive through showValue and showRankings.
     */
    @Override
    protected void onContextReady(Context context) {
        // 拉取排行榜
        presenter.loadRanking(roomCode, false);
    }

    /**
     * The clicked record is remembered so that the follow result in onActivityResult can update
     * this same row.
     */
    @Override
    public void onItemClick(ItemViewBinder adapter, PlayerRecordVo item) {
        pendingFollowRecord = item;
        FollowUserActivity.start(this,REQUEST_CODE_FOLLOW,item.uid);
    }
}
