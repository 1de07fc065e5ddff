/*
 * Shows a qualifying-round ranking in a dialog window that can appear over other apps. onCreate
 * reads the current qualifying room from SpellingController and sets the layout.
 * onAttachedToWindow then wires the buttons and starts the ranking request. On success,
 * showRanking fills the header texts and score counters and builds the list adapter; on error the
 * tips view shows the message instead. Sharing works only after showRanking has stored the
 * ranking, and every button click closes the dialog.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.qualifying;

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
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.binder.RankingBinder;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QualifyingRankDialog extends Dialog implements View.OnClickListener {
    /**
     * Current game taken from SpellingController in onCreate; its title keys the ranking request
     * and its event count drives the message badge.
     */
    private SpellingQualifyingRoom qualifying;
    /**
     * Null until the ranking loads; onClick checks it before sharing.
     */
    private SpellingRankingDto rankingDto;
    /**
     * Built in showRanking; shareRanking reads its items.
     */
    private MultiTypeListAdapter<PlayerRecordVo> playerAdapter;

    public QualifyingRankDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        //noinspection ConstantConditions
        window.setWindowAnimations(R.style.WindowAnimation_Fade);
        // Overlay window types let the dialog show from a non-activity context; O and later
        // require TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT, and both need the
        // overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    private void shareRanking() {
        // Passes the loaded ranking and the adapter's player rows to SpellingHelper to render and
        // share an image; only a failure reaches the user, as a long toast with the error message.
        SpellingHelper.shareRankingImage(getContext(), rankingDto, playerAdapter.getItems(),
                new BackgroundTask.TaskCallback<File>() {
            @Override
            public void success(File file) {
                // 不处理
            }

            @Override
            public void fail(Throwable t) {
                ToastUtils.showLong(getContext(), t.getMessage());
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views are bound and the request started on attach, after onCreate has set the content
        // view, so each attach issues a fresh ranking request.
        bindViews(getContext(), getWindow().getDecorView());
        loadRanking();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share: {
                if (rankingDto != null) {
                    shareRanking();
                }
                break;
            }
            case R.id.room: {
                SpellingRoomManager.sendRoomPendingIntent(getContext());
                break;
            }
        }
        // Any click, including cancel, which has no case of its own, closes the dialog after its
        // action.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored from saved state is closed straight away without reading the game or
        // setting content.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        // The cast assumes the running game is a qualifying room; any other game type throws
        // ClassCastException here.
        qualifying = (SpellingQualifyingRoom) SpellingController.getInstance().getGame();
        setContentView(R.layout.dialog_spelling_rank_qualifying);
    }

    private void bindViews(Context context, View view) {
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // The message badge shows only when the room's event count is above zero.
        view.findViewById(R.id.hasMessage).setVisibility(qualifying.getEventCount() > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.room).setOnClickListener(this);
    }

    private void loadRanking() {
        MzczApiService.getInstance().fetchSpellingRanking(qualifying.getTitle())
                .map(dto -> {
                    // Rows are built from userScoreList in server order, with rank set to position
                    // plus one, so the third entry gets rank 3. Status 4 sets waiver and status 7
                    // sets knockout; any other status leaves both false.
                    List<PlayerRecordVo> players = new ArrayList<>(dto.userScoreList.size());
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
                        vo.waiver = item.userStatus == 4;
                        vo.knockout = item.userStatus == 7;
                        players.add(vo);
                    }
                    // Keeps the DTO alongside the rows because showRanking needs its header fields
                    // and sharing needs the DTO itself.
                    return BackgroundTask.ResultPair.of(dto, players);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>>>() {
                    @Override
                    public void onSuccess(BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>> pair) {
                        // The result may arrive after the dialog is dismissed, so the views are
                        // only touched while it is still showing.
                        if (isShowing()) {
                            showRanking(getWindow(), pair.first(), pair.second());
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        if (isShowing()) {
                            Window window = getWindow();
                            //noinspection ConstantConditions
                            TextView tips = window.findViewById(R.id.tips);
                            // On failure the tips line is not hidden and shows the error text in
                            // the error color.
                            tips.setText(message);
                            tips.setTextColor(ContextCompat.getColor(window.getContext(), R.color.error));
                        }
                    }
                }));
    }

    private void showRanking(Window window, SpellingRankingDto ranking, List<PlayerRecordVo> players) {
        // Storing the DTO enables sharing; the adapter is created later in this same main-thread
        // call, so a click cannot find the DTO set without the adapter.
        rankingDto = ranking;

        TextView target = window.findViewById(R.id.target);
        String targetText = String.format(Locale.CHINA, "目标  %s", ranking.target);
        SpannableStringBuilder targetBuilder = new SpannableStringBuilder(targetText);
        // The span starts at index 4, the length of the label plus its two spaces, so only the
        // target value is colored.
        targetBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2DBCFF")),
                4, targetBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(targetBuilder);

        TextView duration = window.findViewById(R.id.duration);
        String durationText = String.format(Locale.CHINA, "已用时  %s", ranking.timeUsed);
        SpannableStringBuilder durationBuilder = new SpannableStringBuilder(durationText);
        // Index 5 skips the three-character label and two spaces, coloring only the elapsed-time
        // value.
        durationBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")),
                5, durationBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        duration.setText(durationBuilder);

        ((TextView)findViewById(R.id.countLeft)).setText(String.valueOf(ranking.blueScore));
        ((TextView)findViewById(R.id.countRight)).setText(String.valueOf(ranking.redScore));

        // Hides the tips line once ranking data is shown.
        window.findViewById(R.id.tips).setVisibility(View.GONE);

        // A new adapter is created for each result and registered for PlayerRecordVo rows before
        // being attached to the list.
        playerAdapter = new MultiTypeListAdapter<>(players);
        playerAdapter.register(PlayerRecordVo.class, new RankingBinder(R.layout.binder_player_ranking, null, false, SpellingPatternParam.QUALIFY));
        RecyclerView rv = window.findViewById(R.id.rv);
        rv.setVisibility(View.VISIBLE);
        rv.setLayoutManager(new FixLinearLayoutManager(getContext()));
        rv.setAdapter(playerAdapter);

        // 保底
        TextView lowest = window.findViewById(R.id.lowest);
        String lowestText = String.format("保底 %s", ranking.passiveWords);
        // Coloring starts at index 3, past the two-character label and one space, so only the
        // minimum value takes the danger color.
        ViewUtils2.setColorSpan(lowest, lowestText, ContextCompat.getColor(getContext(), R.color.danger), 3, lowestText.length());
    }
}
