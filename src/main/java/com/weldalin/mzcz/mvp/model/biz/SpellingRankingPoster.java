/*
 * Builds a shareable ranking image for a spelling match without showing it on screen. The
 * constructor derives the game pattern and finish type from the ranking DTO. renderPoster then
 * inflates a scrolling layout and fills the header with the signed-in user, the target and the
 * time, plus a team, guild or qualifying scoreboard chosen by pattern. It appends one row per
 * player through addPlayerRow and a footer, measures and lays the tree out at screen size, and
 * draws it into an RGB_565 bitmap sized to the full content. Avatars load through blocking Glide
 * futures, so rendering has to run on a background thread.
 */
package com.weldalin.mzcz.mvp.model.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.lib.glide.AppRequestOptions;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.TextViewDrawableUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * 拼写比赛排行海报渲染器
 */
public class SpellingRankingPoster {
    private final Context context;
    private final SpellingRankingDto rankingDto;
    private final List<PlayerRecordVo> players;

    /**
     * Parsed once from gameType; every switch in renderPoster and addPlayerRow branches on it.
     */
    private final SpellingPatternParam pattern;
    /**
     * Compared with 2 in renderPoster to choose the wording of the time labels and titles.
     */
    private final Integer finishType;

    public SpellingRankingPoster(Context context, SpellingRankingDto rankingDto, List<PlayerRecordVo> players) {
        this.context = context;
        this.rankingDto = rankingDto;
        this.players = players;

        pattern = SpellingPatternParam.parsePlayType(this.rankingDto.gameType);
        finishType = this.rankingDto.finishType;
    }

    /**
     * Returns null when measuring yields a zero width or height; Glide load failures and
     * interruptions surface as exceptions from future.get().
     */
    public Bitmap renderPoster() throws Exception {
        ScrollView top = (ScrollView) LayoutInflater.from(context).inflate(R.layout.view_spelling_ranking, null);
        ((TextView) top.findViewById(R.id.nickname)).setText(SessionManager.getSelf().nickname);
        // The header avatar is requested as an 18dp square in pixels; get() below blocks until
        // Glide delivers it, and Glide does not allow a blocking get on the main thread.
        final int size = DisplayUtils.dpToPx(18.0F);
        Future<Bitmap> future = Glide.with(context)
            .asBitmap()
            .load(SessionManager.getSelf().avatar)
            .apply(new AppRequestOptions().autoClone())
            .submit(size, size);
        ((ImageView) top.findViewById(R.id.avatar)).setImageBitmap(future.get());
        if (StringUtils3.isNotEmpty(SessionManager.getSelf().mz)) {
            ((TextView) top.findViewById(R.id.mz)).setText(context.getString(R.string.mz, SessionManager.getSelf().mz));
        }

        // Both stay null for any pattern the switch does not list, and setText(null) then leaves
        // the label empty.
        SpannableStringBuilder target = null;
        SpannableStringBuilder duration = null;
        switch (pattern) {
            case REGULAR:
            case TEAM:
            case GUILD:
            case QUALIFY:
                target = new SpannableStringBuilder(String.format(Locale.CHINA, "目标  %s", rankingDto.target));
                // Offset 4 skips "目标" and its two spaces, so only the target value turns blue.
                target.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), 4, target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                duration = new SpannableStringBuilder(String.format(Locale.CHINA, "%s  %s",
                    finishType == 2 ? "已用时" : "总用时",
                    rankingDto.timeUsed));
                // "已用时" and "总用时" are both three characters, so offset 5 (3 plus two spaces)
                // colors just the time value.
                duration.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 5, duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case KNOCKOUT:
                target = new SpannableStringBuilder(String.format(Locale.CHINA, "淘汰间隔  %s", rankingDto.target));
                // "淘汰间隔" is four characters, so with two spaces the value starts at offset 6.
                target.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), 6, target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                duration = new SpannableStringBuilder(String.format(Locale.CHINA, finishType == 2 ? "剩余  %s" : "耗时  %s", rankingDto.timeUsed));
                // "剩余" and "耗时" are both two characters, so a single offset of 4 fits either
                // format.
                duration.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 4, duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        ((TextView) top.findViewById(R.id.time)).setText(DateUtils2.formatDate(new Date(), "yyyy.MM.dd HH:mm"));
        ((TextView) top.findViewById(R.id.target)).setText(target);
        ((TextView) top.findViewById(R.id.duration)).setText(duration);

        if (pattern == SpellingPatternParam.TEAM) {
            ((ViewStub) top.findViewById(R.id.viewStubSpellingTeam)).inflate();
            top.findViewById(R.id.relativeTeamResult).setVisibility(View.VISIBLE);
            SpellingRankingDto data = rankingDto;
            ((TextView) top.findViewById(R.id.textBlueWordNum)).setText(String.valueOf(data.blueScore));
            ((TextView) top.findViewById(R.id.textRedWordNum)).setText(String.valueOf(data.redScore));
            ImageView img = top.findViewById(R.id.imageDraw);
            // Finish types 0 and 1 show a result, with winStatus 2 meaning a draw; any other
            // finish type shows the vs picture instead.
            if (data.finishType == 0 || data.finishType == 1) {
                if (data.winStatus == 2) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.pic_draw);
                } else {
                    // Which side wins depends on identity: with identity 1, red wins when
                    // winStatus is 0; otherwise red wins when winStatus is 1.
                    if (data.identity == 1) {
                        showWinLoseStatus(data.winStatus == 0, top);
                    } else {
                        showWinLoseStatus(data.winStatus == 1, top);
                    }
                }
            } else {
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.pic_spelling_team_vs);
            }
        } else if (pattern == SpellingPatternParam.GUILD) {
            ((TextView) top.findViewById(R.id.title)).setText(finishType == 2 ? "公会赛·赛况" : "公会赛·排行");
            ((ViewStub) top.findViewById(R.id.viewStubSpellingGuild)).inflate();

            ((TextView) top.findViewById(R.id.countLeft)).setText(String.valueOf(rankingDto.blueScore));
            final TextView nameLeft = top.findViewById(R.id.nameLeft);
            nameLeft.setText(rankingDto.blueGuild.groupName);
            TextViewDrawableUtils.setLeftDrawable(nameLeft, rankingDto.blueGuild.groupImg, DisplayUtils.dpToPx(14.0F));

            ((TextView) top.findViewById(R.id.countRight)).setText(String.valueOf(rankingDto.redScore));
            final TextView nameRight = top.findViewById(R.id.nameRight);
            nameRight.setText(rankingDto.redGuild.groupName);
            TextViewDrawableUtils.setRightDrawable(nameRight, rankingDto.redGuild.groupImg, DisplayUtils.dpToPx(14.0F));

            // Only finish types 0 and 1 touch the draw, vs, win and lose views; for any other
            // value they stay as the layout defines them.
            if (rankingDto.finishType == 0 || rankingDto.finishType == 1) {
                if (rankingDto.winStatus == 2) {
                    top.findViewById(R.id.draw).setVisibility(View.VISIBLE);
                } else {
                    top.findViewById(R.id.vs).setVisibility(View.GONE);
                    // Example: identity 1 with winStatus 1, or identity 0 with winStatus 0, gives
                    // isRed true, which puts the win badge left of viewCenter and the lose badge
                    // to its right.
                    boolean isRed = rankingDto.identity == 1
                        ? rankingDto.winStatus == 1
                        : rankingDto.winStatus == 0;
                    ((RelativeLayout.LayoutParams) top.findViewById(R.id.win).getLayoutParams())
                        .addRule(isRed ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.viewCenter);
                    top.findViewById(R.id.win).setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) top.findViewById(R.id.lose).getLayoutParams())
                        .addRule(isRed ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.viewCenter);
                    top.findViewById(R.id.lose).setVisibility(View.VISIBLE);
                }
            }
        } else if (pattern == SpellingPatternParam.QUALIFY) {
            ((TextView) top.findViewById(R.id.title)).setText(finishType == 2 ? "排位赛·赛况" : "排位赛·排行");
            ((ViewStub) top.findViewById(R.id.viewStubSpellingQualifying)).inflate();

            ((TextView) top.findViewById(R.id.countLeft)).setText(String.valueOf(rankingDto.blueScore));
            ((TextView) top.findViewById(R.id.countRight)).setText(String.valueOf(rankingDto.redScore));
            if (rankingDto.finishType == 0 || rankingDto.finishType == 1) {
                if (rankingDto.winStatus == 2) {
                    top.findViewById(R.id.draw).setVisibility(View.VISIBLE);
                } else {
                    top.findViewById(R.id.vs).setVisibility(View.GONE);
                    // Placement works as in the guild branch; these layout rules are added before
                    // the measure pass below, so they take effect there.
                    boolean isRed = rankingDto.identity == 1
                        ? rankingDto.winStatus == 1
                        : rankingDto.winStatus == 0;
                    ((RelativeLayout.LayoutParams) top.findViewById(R.id.win).getLayoutParams())
                        .addRule(isRed ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.viewCenter);
                    top.findViewById(R.id.win).setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) top.findViewById(R.id.lose).getLayoutParams())
                        .addRule(isRed ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.viewCenter);
                    top.findViewById(R.id.lose).setVisibility(View.VISIBLE);
                }
            }
        }
        // The ScrollView's first child is used as the LinearLayout that receives player rows and
        // then the footer, in list order.
        LinearLayout content = (LinearLayout) top.getChildAt(0);
        for (PlayerRecordVo player : players) {
            addPlayerRow(content, player);
        }
        // 添加尾部
        content.addView(LayoutInflater.from(context).inflate(R.layout.view_spelling_ranking_foot, content, false));

        // Measuring at exact screen width and height makes the ScrollView screen-sized, while it
        // measures its child without a height limit, so the content can be taller than the screen.
        final int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(DisplayUtils.screenWidth, View.MeasureSpec.EXACTLY);
        final int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(DisplayUtils.screenHeight, View.MeasureSpec.EXACTLY);
        top.measure(measureSpecWidth, measureSpecHeight);
        int w = top.getMeasuredWidth();
        int h = top.getMeasuredHeight();
        // A zero measured size leaves nothing to draw, so null is returned instead of a bitmap.
        if (w <= 0 || h <= 0) {
            return null;
        }

        // Layout has to run before draw so that every child has bounds.
        top.layout(0, 0, w, h);

        // 计算总高度
        h = 0;
        // Summing the children's measured heights gives the full content height instead of the
        // screen height, so the bitmap holds every row.
        for (int i = 0; i < top.getChildCount(); i++) {
            h += top.getChildAt(i).getMeasuredHeight();
        }

        // 如果宽度超过1080则降低分辨率
        int factor = w > 1080 ? 2 : 1;
        // Example: w 1440 and h 4000 give factor 2, a 720 x 2000 bitmap and a canvas scale of 0.5;
        // w 1080 keeps factor 1 and scale 1.
        w /= factor;
        h /= factor;
        ScaledBitmap data = createScaledBitmap(w, h, 1F / factor);
        // The scaled canvas shrinks the full-size view tree into the smaller bitmap, including any
        // further halving from createScaledBitmap.
        Canvas canvas = new Canvas(data.bitmap);
        canvas.scale(data.scale, data.scale);
        top.draw(canvas);
        System.gc();
        return data.bitmap;
    }

    /**
     * Shows one win image and one lose image: true marks red as winner and blue as loser, false
     * the reverse; these images are made visible only here.
     */
    private void showWinLoseStatus(boolean isRed, ScrollView top) {
        if (isRed) {
            top.findViewById(R.id.imageRedWinStatus).setVisibility(View.VISIBLE);
            top.findViewById(R.id.imageBlueLoseStatus).setVisibility(View.VISIBLE);
        } else {
            top.findViewById(R.id.imageRedLoseStatus).setVisibility(View.VISIBLE);
            top.findViewById(R.id.imageBlueWinStatus).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs a bitmap with the canvas scale that fits the full-size view into it, because the size
     * can shrink during allocation retries.
     */
    private static class ScaledBitmap {
        public Bitmap bitmap;
        public float scale;

        ScaledBitmap(Bitmap bitmap, float scale) {
            this.bitmap = bitmap;
            this.scale = scale;
        }

    }

    /** 内存不足时，以一半的尺寸和缩放重试 */
    private static ScaledBitmap createScaledBitmap(int width, int height, float scale) {
        // Width, height and scale are halved together, so the view still fits: 720 x 2000 at 0.5
        // becomes 360 x 1000 at 0.25. RGB_565 uses two bytes per pixel and has no alpha.
        try {
            return new ScaledBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565), scale);
        } catch (OutOfMemoryError e) {
            return createScaledBitmap(width / 2, height / 2, scale / 2);
        }
    }

    /**
     * Inflates one row, fills in the avatar, team tag, rank badge, nickname, word count and
     * knockout or waiver state, and appends it to content; it blocks on the avatar load just as
     * the header does.
     */
    private void addPlayerRow(LinearLayout content, PlayerRecordVo player) throws Exception {
        RelativeLayout row = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.binder_player_ranking, content, false);
        // 获取头像资源
        ImageView img = row.findViewById(R.id.avatar);
        // submit() with no size loads the avatar at its original dimensions.
        Future<Bitmap> future = Glide.with(context)
            .asBitmap()
            .load(player.avatar)
            .apply(new AppRequestOptions().autoClone().lock())
            .submit();
        ((ImageView) img.findViewById(R.id.avatar)).setImageBitmap(future.get());

        // The team tag is shown only for TEAM, GUILD and QUALIFY; identity 1 gets the blue tag and
        // any other value gets red, while REGULAR and KNOCKOUT rows keep the tag as laid out.
        switch (pattern) {
            case TEAM:
            case GUILD:
            case QUALIFY:
                ImageView imageTeamTag = row.findViewById(R.id.imageTeamTag);
                imageTeamTag.setVisibility(View.VISIBLE);
                if (player.identity == 1) {
                    imageTeamTag.setImageResource(R.drawable.pic_group_blue);
                } else {
                    imageTeamTag.setImageResource(R.drawable.pic_group_red);
                }
        }

        TextView rank = row.findViewById(R.id.rank);
        TextView nickname = row.findViewById(R.id.nickname);
        TextView words = row.findViewById(R.id.words);

        // All three flags are cleared first so only the cases below set them: rank 1 sets
        // activated, selected and enabled, rank 2 sets selected and enabled, rank 3 sets enabled,
        // and any other rank sets none, giving the top three distinct view states.
        rank.setActivated(false);
        rank.setSelected(false);
        rank.setEnabled(false);
        switch (player.rank) {
            case 1:
                rank.setActivated(true);
                rank.setSelected(true);
                rank.setEnabled(true);
                break;
            case 2:
                rank.setSelected(true);
                rank.setEnabled(true);
                break;
            case 3:
                rank.setEnabled(true);
                break;
        }

        rank.setText(String.valueOf(player.rank));
        nickname.setText(player.nickname);
        words.setText(String.format(Locale.CHINA, "%d字", player.words));
        TextView waiver = row.findViewById(R.id.waiver);
        // Knockout takes precedence over waiver for the label; either one greys the nickname and
        // word count, and otherwise the normal colors are set explicitly.
        if (player.knockout || player.waiver) {
            if (player.knockout) {
                waiver.setText("淘汰");
            } else {
                waiver.setText("弃权");
            }
            int color = ContextCompat.getColor(context, R.color.grey_C0);
            nickname.setTextColor(color);
            words.setTextColor(color);
            waiver.setVisibility(View.VISIBLE);
        } else {
            waiver.setVisibility(View.GONE);
            nickname.setTextColor(ContextCompat.getColor(context, R.color.black_2A));
            words.setTextColor(Color.parseColor("#24C7C9"));
        }

        content.addView(row);
    }
}
