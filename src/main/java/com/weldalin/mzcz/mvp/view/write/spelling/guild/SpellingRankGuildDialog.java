/*
 * Shows a guild spelling match's result and ranking in an overlay dialog. onCreate takes the
 * current game from SpellingController. onAttachedToWindow then wires the buttons and calls
 * loadRanking, which fetches the ranking by the room's title and turns each entry into a
 * PlayerRecordVo with its rank. Back on the main thread, showRanking fills the target, time, team
 * scores and list, or onError writes the failure into the tips line. showRanking also sets
 * rankingDto and adapter, which saveImage later reads to share the result.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.guild;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.binder.RankingBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.TextViewDrawableUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拼字赛结束时的成绩、排名
 */
public class SpellingRankGuildDialog extends Dialog implements View.OnClickListener {
    /**
     * Current game, set in onCreate and read by bindButtons and loadRanking, so onCreate has to
     * run before the window is attached.
     */
    private SpellingGuildRoom guildKit;

    /**
     * Set only by a successful load; while null the share button just closes the dialog.
     */
    private SpellingRankingDto rankingDto;
    /**
     * Created in showRanking at the same time as rankingDto.
     */
    private MultiTypeListAdapter<PlayerRecordVo> adapter;
    
    public SpellingRankGuildDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(true);
        // An overlay window type lets the dialog appear without an activity window; from Android O
        // apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT.
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.WindowAnimation_Fade);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored from saved state is dismissed rather than rebuilt, leaving guildKit
        // and the content view unset.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        guildKit = (SpellingGuildRoom) SpellingController.getInstance().getGame();
        setContentView(R.layout.dialog_spelling_rank_guild);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach binds the buttons and starts a new ranking request.
        bindButtons(getContext(), getWindow().getDecorView());
        loadRanking();
    }

    private void bindButtons(Context context, View decorView) {
        decorView.findViewById(R.id.share).setOnClickListener(this);
        decorView.findViewById(R.id.cancel).setOnClickListener(this);

        // The hasMessage mark is shown only while the game reports more than zero events.
        decorView.findViewById(R.id.hasMessage).setVisibility(guildKit.getEventCount() > 0 ? View.VISIBLE : View.GONE);
        decorView.findViewById(R.id.room).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, cancel included, ends in dismiss; share does its work only once a ranking
        // has loaded.
        switch (v.getId()) {
            case R.id.share:
                if (rankingDto != null) {
                    // rankingDto and adapter are set together in showRanking, so adapter is there
                    // whenever this branch runs.
                    saveImage();
                }
                break;
            case R.id.room:
                // 回房间
                SpellingRoomManager.sendRoomPendingIntent(getContext());
                break;
        }
        dismiss();
    }

    private void loadRanking() {
        // The list is converted inside map, before observeOn, so only the finished pair reaches
        // the main-thread callback.
        ApiService.getInstance().fetchSpellingRanking(guildKit.getTitle()).map(dto -> {
            List<PlayerRecordVo> playerRecordVos = new ArrayList<>(dto.userScoreList.size());
            // Rank is list position plus one, for example the third entry gets rank 3; nothing is
            // sorted here, so ranks follow the order the server returns.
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
                // userStatus 4 sets waiver and 7 sets knockout; any other value leaves both false.
                vo.waiver = item.userStatus == 4;
                vo.knockout = item.userStatus == 7;
                playerRecordVos.add(vo);
            }
            // Pairs the raw dto with the built list because showRanking needs both.
            return BackgroundTask.ResultPair.of(dto, playerRecordVos);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(ApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>>>() {
            @Override
            public void onSuccess(BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>> pair) {
                // Results that arrive after the dialog is gone are dropped.
                if (isShowing()) {
                    showRanking(getWindow(), pair.first(), pair.second());
                }
            }

            @Override
            public void onError(Throwable throwable, String message) {
                if (isShowing()) {
                    Window window = getWindow();
                    // The failure text replaces the tips line in the error colour, and the list
                    // stays hidden.
                    TextView tips = window.findViewById(R.id.tips);
                    tips.setText(message);
                    tips.setTextColor(ContextCompat.getColor(window.getContext(), R.color.error));
                }
            }
        }));
    }

    private void showRanking(Window window, SpellingRankingDto dto, List<PlayerRecordVo> rankingVoList) {
        rankingDto = dto;

        // 目标、用时
        TextView target = window.findViewById(R.id.target);
        // The span starts at 4, the length of "目标" plus two spaces, so only the value is coloured;
        // a target of "500" gives "目标  500" with the span over 4 to 7.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", dto.target));
        strBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2DBCFF")), 4, strBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(strBuilder);

        TextView duration = window.findViewById(R.id.duration);
        strBuilder = new SpannableStringBuilder(String.format(Locale.CHINA, "已用时  %s", dto.timeUsed));
        // Offset 5 is "已用时" plus two spaces, so again only the value is coloured.
        strBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 5, strBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        duration.setText(strBuilder);

        // 蓝方
        ((TextView) findViewById(R.id.countLeft)).setText(String.valueOf(dto.blueScore));
        TextView nameLeft = findViewById(R.id.nameLeft);
        nameLeft.setText(String.valueOf(dto.blueGuild.groupName));
        TextViewDrawableUtils.setLeftDrawable(nameLeft, dto.blueGuild.groupImg, DisplayUtils.dpToPx(14.0F));
        // 红方
        ((TextView) findViewById(R.id.countRight)).setText(String.valueOf(dto.redScore));
        TextView nameRight = findViewById(R.id.nameRight);
        nameRight.setText(String.valueOf(dto.redGuild.groupName));
        TextViewDrawableUtils.setRightDrawable(nameRight, dto.redGuild.groupImg, DisplayUtils.dpToPx(14.0F));

        // On success the tips line is hidden and the list is shown in its place.
        window.findViewById(R.id.tips).setVisibility(View.GONE);
        adapter = new MultiTypeListAdapter<>(rankingVoList);
        adapter.register(PlayerRecordVo.class, new RankingBinder(R.layout.binder_player_ranking, null, false, SpellingPatternParam.GUILD));
        RecyclerView rv = window.findViewById(R.id.rv);
        rv.setVisibility(View.VISIBLE);
        rv.setLayoutManager(new FixLinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    private void saveImage() {
        // The image is built from the stored dto and the adapter's current items; success needs no
        // action, and a failure shows its message as a toast.
        SpellingHelper.shareRankingImage(getContext(), rankingDto, adapter.getItems(), new BackgroundTask.TaskCallback<File>() {
            @Override
            public void success(File file) {
                // no op
            }

            @Override
            public void fail(Throwable t) {
                ToastUtils.show(getContext(), t.getMessage());
            }
        });
    }
}
