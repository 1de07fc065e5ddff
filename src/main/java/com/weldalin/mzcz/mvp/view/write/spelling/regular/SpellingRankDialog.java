/*
 * Shows the end-of-round ranking for the current regular spelling game in a floating dialog.
 * onCreate takes the game from the SpellingController singleton and sets the layout. Once the
 * dialog is attached to a window, bindViews wires the views and loadRanking fetches the ranking by
 * the game's title, maps it to rows, and fills the list and the target and duration labels on the
 * main thread. In knockout mode the dialog also registers as a tick listener so that onTick can
 * rewrite the target label, and it unregisters when detached. Every button click dismisses the
 * dialog, and share first renders the loaded ranking.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.regular;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.binder.RankingBinder;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.knockout.KnockoutSpelling;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.DurationUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpellingRankDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, KnockoutSpelling.KnockoutTickListener {
    /**
     * Read in onCreate; its pattern decides which labels are filled and how the ranking rows are
     * bound.
     */
    private RegularSpellingRoom game;
    /**
     * Null until the ranking loads successfully, and share is skipped while it is null.
     */
    private SpellingRankingDto rankingDto;

    public SpellingRankDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(true);
        // 淡入淡出动画
        Window window = getWindow();
        assert window != null;
        window.setWindowAnimations(R.style.WindowAnimation_Fade);
        // 以悬浮窗类型显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        Window w = getWindow();
        assert w != null;
        // Views are bound here rather than in onCreate, and loading starts only after binding, so
        // the load callbacks find the list and labels already set up.
        bindViews(context, w.getDecorView());
        loadRanking();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room:
                // 打开房间
                SpellingRoomManager.sendRoomPendingIntent(getContext());
                break;
            case R.id.share:
                // 分享
                if (rankingDto != null) shareRanking();
                break;
        }
        // Reached for every click, including cancel, so each button closes the dialog after its
        // own action.
        dismiss();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the dialog is restored from saved state it dismisses immediately and skips reading
        // the game and setting the layout.
        if (savedInstanceState != null) {
            // 重建时，忽略弹窗
            dismiss();
            return;
        }
        
        // The cast expects the controller to hold a RegularSpellingRoom; any other game type
        // throws ClassCastException here.
        game = (RegularSpellingRoom) SpellingController.getInstance().getGame();
        setOnShowListener(this);
        setOnDismissListener(this);
        setContentView(R.layout.dialog_spelling_rank);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing to unregister when onCreate returned early without reading the game.
        if (game == null) return;
        
        // Matches the listener added in onSuccess for knockout games, so ticks stop reaching a
        // detached dialog.
        if (game instanceof KnockoutSpelling) {
            ((KnockoutSpelling) game).removeTickListener(this);
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        
    }
    
    @Override
    public void onShow(DialogInterface dialog) {
        
    }
    
    private void shareRanking() {
        // Shares the rows currently in the adapter together with the saved DTO; only failure is
        // reported, as a toast showing the throwable's message.
        SpellingHelper.shareRankingImage(getContext(), rankingDto, adapter.getItems(), new BackgroundTask.TaskCallback<File>() {
            @Override
            public void success(File file) {
                // 忽略
            }
    
            @Override
            public void fail(Throwable t) {
                ToastUtils.show(getContext(), t.getMessage());
            }
        });
    }
    
    private MultiTypeListAdapter<PlayerRecordVo> adapter;
    private RecyclerView rankList;
    
    private TextView targetText;
    private TextView durationText;
    
    // 绑定设置数据
    private void bindViews(Context context, View parent) {
        // The team result block is only ever made visible here; in other modes it keeps the
        // visibility set by the layout.
        if (game.getPatternParam() == SpellingPatternParam.TEAM) {
            parent.findViewById(R.id.relativeTeamResult).setVisibility(View.VISIBLE);
        }
    
        parent.findViewById(R.id.hasMessage).setVisibility(game.getEventCount() > 0 ? View.VISIBLE : View.GONE);
        TextView lowest = parent.findViewById(R.id.lowest);
        // The two label characters plus a space occupy indices 0 to 2, so the danger color spans
        // from index 3 to the end and covers just the value.
        String lowestString = String.format("保底 %s", game.getPassiveWordsLabel());
        ViewUtils2.setColorSpan(lowest, lowestString, ContextCompat.getColor(context, R.color.danger), 3, lowestString.length());
    
        parent.findViewById(R.id.share).setOnClickListener(this);
        parent.findViewById(R.id.cancel).setOnClickListener(this);
        parent.findViewById(R.id.room).setOnClickListener(this);
    
        targetText = parent.findViewById(R.id.target);
        durationText = parent.findViewById(R.id.duration);
    
        adapter = new MultiTypeListAdapter<>();
        adapter.register(PlayerRecordVo.class, new RankingBinder(R.layout.binder_player_ranking, null,false, game.getPatternParam()));
        rankList = parent.findViewById(R.id.rv);
        rankList.setLayoutManager(new FixLinearLayoutManager(getContext()));
        rankList.setAdapter(adapter);
    }
    
    // 加载结果
    @SuppressLint("CheckResult")
    private void loadRanking() {
        // The ranking is requested by the game title, and the map step builds the row list before
        // the result switches to the main thread.
        MzczApiService.getInstance().fetchSpellingRanking(game.getTitle())
                .map(dto -> {
                    List<PlayerRecordVo> list = new ArrayList<>(dto.userScoreList.size());
                    // The counter starts at 1 so it serves as the displayed rank while i - 1
                    // indexes the list; for three entries the ranks are 1, 2 and 3 in list order.
                    for (int i = 1; i <= dto.userScoreList.size(); i++) {
                        SpellingRankingDto.SpellingRankingItemDto item = dto.userScoreList.get(i - 1);
                        PlayerRecordVo vo = new PlayerRecordVo();
                        vo.rank = i;
                        vo.uid = item.userUuid;
                        vo.avatar = item.avatar;
                        vo.userVImage = item.authenticationImage;
                        vo.nickname = item.nickName;
                        vo.words = item.score;
                        vo.identity = item.identity;
                        // Status 4 marks a waived player and status 7 a knocked-out one; any other
                        // status leaves both flags false.
                        vo.waiver = item.userStatus == 4;
                        vo.knockout = item.userStatus == 7;
                        list.add(vo);
                    }
                    return BackgroundTask.ResultPair.of(dto, list);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>>>() {
                    @Override
                    public void onSuccess(BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>> pair) {
                        // Results that arrive after the dialog is dismissed are dropped, so the
                        // views of a closed window are not touched.
                        if (!isShowing()) return;
                        
                        getWindow().findViewById(R.id.tips).setVisibility(View.GONE);
                        rankList.setVisibility(View.VISIBLE);
                        SpellingRankingDto dto = pair.first();
                        rankingDto = dto;   // 保存数据用于分享
    
                        // Stays null in knockout mode, where the target label is written by onTick
                        // instead.
                        SpannableStringBuilder targetSb = null;
                        SpannableStringBuilder durationSb;
                        switch (game.getPatternParam()) {
                            case TEAM:
                                // 目标
                                targetSb = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", dto.target));
                                // Two characters and two spaces come before the value, so the blue
                                // span starts at index 4.
                                targetSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)), 4, targetSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // 用时
                                durationSb = new SpannableStringBuilder(String.format(Locale.CHINA, "已用时  %s", dto.timeUsed));
                                // Three characters and two spaces come before the value, so the
                                // span starts at index 5.
                                durationSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")), 5, durationSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                                // 蓝方
                                TextView blueWordNum = findViewById(R.id.textBlueWordNum);
                                blueWordNum.setText(String.valueOf(dto.blueScore));
                                // 红方
                                TextView redWordNum = findViewById(R.id.textRedWordNum);
                                redWordNum.setText(String.valueOf(dto.redScore));
                    
                                ImageView imageDraw = findViewById(R.id.imageDraw);
                                imageDraw.setImageResource(R.drawable.pic_spelling_team_vs);
                                break;
                            case KNOCKOUT:
                                // 淘汰赛需要每秒更新
                                ((KnockoutSpelling) game).addTickListener(SpellingRankDialog.this);
                                // 剩余
                                durationSb = new SpannableStringBuilder(String.format(Locale.CHINA, "剩余  %s", dto.timeUsed));
                                // Two characters and two spaces come before the time, so the span
                                // starts at index 4.
                                durationSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")), 4, durationSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;
                            default:
                                // 目标
                                targetSb = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", dto.target));
                                targetSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)), 4, targetSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // 用时
                                durationSb = new SpannableStringBuilder(String.format(Locale.CHINA, "总用时  %s", dto.timeUsed));
                                durationSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")), 5, durationSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;
                        }
                        // The target text is not set when no builder was made, so the knockout
                        // countdown written by onTick is not overwritten.
                        if (targetSb != null) targetText.setText(targetSb);
                        durationText.setText(durationSb);
                        // The replaced items also become the rows used by a later share.
                        adapter.replaceItems(pair.second());
                        adapter.notifyDataSetChangedSafely();
                    }
    
                    @Override
                    public void onError(Throwable t, String message) {
                        // On failure the error message replaces the tips text, which stays
                        // visible, and the list is never shown.
                        if (!isShowing()) return;
                        Window w = getWindow();
                        assert w != null;
    
                        TextView tips = w.findViewById(R.id.tips);
                        tips.setText(message);
                        tips.setTextColor(ContextCompat.getColor(w.getContext(), R.color.error));
                    }
                }));
    
    }
    
    @Override
    public void onTick(int seconds) {
        // Only the second and third colon-separated parts of the formatted duration are used, so
        // the hour part is dropped; a result of 00:02:05 would display 02:05. The split must yield
        // at least three parts.
        String[] hms = DurationUtils.formatHms(seconds).split(":");
        String label = String.format(Locale.CHINA, "倒计时  %s:%s", hms[1], hms[2]);
        // Three characters and two spaces come before the time, so the blue span starts at index
        // 5.
        ViewUtils2.setColorSpan(targetText, label, ContextCompat.getColor(getContext(), R.color.blue), 5, label.length());
    }
}
