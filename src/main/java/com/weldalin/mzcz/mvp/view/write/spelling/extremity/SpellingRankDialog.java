/*
 * In-game report dialog for the current extremity room, shown as a system overlay window so it can
 * appear outside the app's own activities. onCreate takes the running game from SpellingController
 * and sets the layout. onAttachedToWindow wires the buttons and starts the ranking request.
 * loadRankings fetches by room title, turns the score list into ranked rows, and delivers the DTO
 * and rows together on the main thread. renderRankDialog fills the header from the DTO and the
 * live room, then builds the list. Errors are written into the tips view, and both outcomes are
 * ignored if the dialog is no longer showing.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.extremity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.binder.RankingBinder;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 极限空间 - 生存赛/PK赛中战报
 */
public class SpellingRankDialog extends Dialog implements View.OnClickListener {
    /**
     * Set in onCreate; supplies the title, mode, own team, win range and event count. The cast
     * throws ClassCastException if the current game is not an ExtremityRoom.
     */
    private ExtremityRoom spelling;
    
    /**
     * Outside taps dismiss the dialog; the window type is fixed here, before the dialog is shown.
     */
    public SpellingRankDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(true);
        // 悬浮窗类型：Android 8.0 起使用 TYPE_APPLICATION_OVERLAY
        Window window = getWindow();
        window.setWindowAnimations(R.style.WindowAnimation_Fade);
        // Either overlay type needs the draw-over-other-apps permission to be granted, or showing
        // the dialog fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after onCreate has set the content view, so the decor view already holds the
        // layout's widgets.
        bindViews(getContext(), getWindow().getDecorView());
        loadRankings();
    }
    
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // Only the room button opens the room; every accepted click, including this one, then
        // dismisses.
        if (v.getId() == R.id.room) {
            // 跳转房间
            SpellingRoomManager.sendRoomPendingIntent(getContext());
        }
        dismiss();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog closes without setting content or reading the game.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        spelling = (ExtremityRoom) SpellingController.getInstance().getGame();
        setContentView(R.layout.dialog_spelling_rank_extremity);
    }
    
    private void bindViews(Context context, View containerView) {
        containerView.findViewById(R.id.close).setOnClickListener(this);
        // The unread marker appears only when the room has at least one event.
        containerView.findViewById(R.id.hasMessage).setVisibility(spelling.getEventCount() > 0 ? View.VISIBLE : View.GONE);
        containerView.findViewById(R.id.room).setOnClickListener(this);
    }
    
    private void loadRankings() {
        MzczApiService.getInstance().fetchSpellingRanking(spelling.getTitle())
                .map(dto -> {
                    // Ranks are 1-based positions in server order: the item at index 0 becomes
                    // rank 1.
                    List<PlayerRecordVo> rankings = new ArrayList<>(dto.userScoreList.size());
                    for (int i = 1; i <= dto.userScoreList.size(); i++) {
                        SpellingRankingDto.SpellingRankingItemDto item = dto.userScoreList.get(i - 1);
                        PlayerRecordVo player = new PlayerRecordVo();
                        player.rank = i;
                        player.uid = item.userUuid;
                        player.avatar = item.avatar;
                        player.userVImage = item.authenticationImage;
                        player.nickname = item.nickName;
                        player.words = item.score;
                        player.identity = item.identity;
                        // userStatus 4 sets waiver and 7 sets knockout; any other value leaves
                        // both false.
                        player.waiver = item.userStatus == 4;
                        player.knockout = item.userStatus == 7;
                        rankings.add(player);
                    }
                    // Pairs the DTO with the rows so one callback receives both.
                    return BackgroundTask.ResultPair.of(dto, rankings);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>>>() {
                    @Override
                    public void onSuccess(BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>> result) {
                        // The response can arrive after dismissal; rendering only happens while
                        // the dialog is still showing.
                        if (SpellingRankDialog.this.isShowing()) {
                            renderRankDialog(SpellingRankDialog.this.getWindow(), result.first(), result.second());
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e, String message) {
                        // The list stays hidden, and the message is shown in the error colour.
                        if (SpellingRankDialog.this.isShowing()) {
                            Window window = SpellingRankDialog.this.getWindow();
                            TextView tips = (TextView) window.findViewById(R.id.tips);
                            tips.setText(message);
                            tips.setTextColor(ContextCompat.getColor(window.getContext(), R.color.error));
                        }
                    }
                }));
    }
    
    @SuppressLint("SetTextI18n")
    private void renderRankDialog(Window window, SpellingRankingDto rankingDto, List<PlayerRecordVo> rankings) {
        {
            TextView title = (TextView) window.findViewById(R.id.title);
            title.setText(spelling.isSurvival() ? "生存战·战报" : "PK赛·战报");
        }
        {
            TextView target = (TextView) window.findViewById(R.id.target);
            // "目标" plus two spaces is 4 characters, so only the target value is coloured.
            SpannableStringBuilder sb = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", rankingDto.target));
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#2DBCFF")), 4, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            target.setText(sb);
        }
        {
            TextView duration = (TextView) window.findViewById(R.id.duration);
            SpannableStringBuilder sb = new SpannableStringBuilder(String.format(Locale.CHINA, "用时  %s", rankingDto.timeUsed));
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 4, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            duration.setText(sb);
        }
        {
            ImageView image = (ImageView) window.findViewById(R.id.image);
            ViewGroup parent = (ViewGroup) image.getParent();
            // A weakened state is detected only in survival mode with own-team gameStatus 2; every
            // other case, including all of PK mode, gets the win background.
            if (spelling.isSurvival() && spelling.getOwnTeam().gameStatus == 2) {
                // 虚弱中
                parent.setBackgroundResource(R.drawable.icon_spelling_extremity_rank_lose);
                TextView weakness = window.findViewById(R.id.weakness);
                weakness.setVisibility(View.VISIBLE);
                String w = String.format("虚弱中：字数%s", spelling.getOwnTeam().scoreBuffDesc);
                // Colouring from index 4 of "虚弱中：字数…" covers "字数" plus the buff description.
                ViewUtils2.setColorSpan(weakness, w, Color.parseColor("#FF836F"), 4, w.length());
            } else {
                parent.setBackgroundResource(R.drawable.icon_spelling_extremity_rank_win);
            }
            GlideImageLoader2.loadRounded(getContext(), image, spelling.getOwnTeam().teamImg, DisplayUtils.dp3);
            image.setBackground(new DrawableCreator.DrawableBuilder()
                    .setShape(DrawableCreator.Shape.Rectangle)
                    .setCornersRadius((float) DisplayUtils.dp3)
                    .setSolidColor(Color.WHITE)
                    .build());
        }
        ((TextView) window.findViewById(R.id.name)).setText(StringUtils3.ellipsize(spelling.getOwnTeam().teamName, 7, "..."));
        ((TextView) window.findViewById(R.id.count)).setText(String.valueOf(rankingDto.blueScore));
        
        TextView subtitle = (TextView) window.findViewById(R.id.subtitle);
        TextView range = (TextView) window.findViewById(R.id.range);
        if (spelling.isSurvival()) {
            subtitle.setText("合格区间");
            int color = Color.parseColor("#FFB400");
            // For 200 and 300 this gives "200字-300字": the first span 0..3 colours "200", and the
            // second runs from indexOf("-")+1 = 5 to length-1 = 8, colouring "300".
            String w = String.format(Locale.CHINA, "%d字-%d字", spelling.getWinRange().winMinRange, spelling.getWinRange().winMaxRange);
            SpannableStringBuilder sb = new SpannableStringBuilder(w);
            sb.setSpan(new ForegroundColorSpan(color), 0, w.indexOf("字"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = w.indexOf("-") + 1;
            int end = w.length() - 1;
            sb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            range.setText(sb);
        } else {
            subtitle.setText("PK对象");
            String w = String.format("%s战队", spelling.notifyFinish().teamName);
            // length-2 drops the 2-character "战队" suffix, so only the opposing team name is
            // coloured.
            ViewUtils2.setColorSpan(range, w, Color.parseColor("#FFB400"), 0, w.length() - 2);
        }
    
        {
            // The loading or error hint is hidden once real data is shown.
            window.findViewById(R.id.tips).setVisibility(View.GONE); // 隐藏
            // A new adapter is built from the mapped rows on every render, replacing any earlier
            // one.
            MultiTypeAdapter rankAdapter = new MultiTypeListAdapter<>(rankings);
            rankAdapter.register(PlayerRecordVo.class, new RankingBinder(R.layout.binder_player_ranking, null, false, SpellingPatternParam.SURVIVAL));
            RecyclerView rv = (RecyclerView) window.findViewById(R.id.rv);
            rv.setVisibility(View.VISIBLE);
            rv.setLayoutManager(new FixLinearLayoutManager(getContext()));
            rv.setAdapter(rankAdapter);
        }
    }
}
