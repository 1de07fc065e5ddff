/*
 * Turns plain text into styled rich text for a TextView: @mentions that match a supplied UserAt
 * list become clickable MentionSpans, and bracketed codes become EmojiSpans. Every public setter
 * funnels into applyRichTextFull, which stamps the view with a caller tag and then parses and
 * applies spans, either in a BackgroundTask or inline before setText. That tag is shared state: a
 * background result is shown only if the view still carries the same tag, so a rebound view does
 * not receive stale text. The same singleton also serves as each view's touch listener, detecting
 * short taps and dispatching them to ClickableSpans.
 */
package com.weldalin.mzcz.text;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.discuss.UserAt;
import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 由{@link TextView#setText(CharSequence)} 封装{@link SpannableStringBuilder}内容
 */
@SuppressLint("ClickableViewAccessibility")
public class RichTextHelper implements View.OnTouchListener {

    /**
     * Holder idiom: the single instance is created lazily and once, when getInstance() first
     * touches this nested class.
     */
    private static class SingletonHolder {
        private static final RichTextHelper instance = new RichTextHelper();
    }

    /**
     * Requires two or more non-space characters between the # marks plus a trailing space; for
     * "#abc# hi", group(1) is "abc" and the match covers "#abc# ".
     */
    private static final String TOPIC_REGEX = "#(\\S{2,})# ";
    private static final String MENTION_REGEX = "@(\\S{2,}) ";
    /**
     * For "[a][b]" the lazy quantifier gives two matches, "[a]" and "[b]", rather than one; the
     * whole token, brackets included, becomes the face code.
     */
    private static final String EMOJI_REGEX = "\\[\\S+?]"; // [\S+?] 最小匹配
    /**
     * Each pattern is compiled on the first call of its find method and reused after that.
     */
    private Pattern topicPattern;
    private Pattern mentionPattern;
    private Pattern emojiPattern;

    private RichTextHelper() {}

    public static RichTextHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 设置数据更新 {@link View#setTag(Object tag)} 准备异步任务{@link #applySpans(TextView, SpannableStringBuilder, UserAt[], MentionSpan.OnMentionClickListener)} 执行完成，更新UI {@link TextView#setText(CharSequence)}
     *
     * @param tag 标签数据，用于更新前验证
     */
    public void setRichText(TextView view, Object tag, String text) {
        setRichTextFull(view, tag, text, null, null, true);
    }
    /**
     * @see #setRichText(TextView, Object, String)
     * @param ats 当前@的人
     */
    public void setRichTextWithMentions(TextView view, Object tag, String text, @Nullable UserAt[] ats) {
        setRichTextFull(view, tag, text, ats, null, true);
    }
    /**
     * @see #setRichText(TextView, Object, String)
     * @param mentionClickListener 当点击被@用户时回调
     */
    public void setRichTextWithListener(TextView view, Object tag, String text, @Nullable UserAt[] ats, @Nullable MentionSpan.OnMentionClickListener mentionClickListener) {
        setRichTextFull(view, tag, text, ats, mentionClickListener, true);
    }
    /**
     * @see #setRichText(TextView, Object, String)
     * @param ats 当前@的人
     * @param mentionClickListener 当点击被@用户时回调 为null时，使用默认处理方法
     * @param async 是否异步更新UI
     */
    public void setRichTextFull(TextView view, Object tag, String text, @Nullable UserAt[] ats, @Nullable MentionSpan.OnMentionClickListener mentionClickListener, boolean async) {
        // Null text returns without touching the view, so its text and tag stay as before.
        if (text == null) return;
        // Blank text is set as-is, and the tag is updated so pending results for the view are dropped.
        if (text.trim().isEmpty()) {
            tagView(view, tag);
            view.setText(text);
        } else {
            applyRichTextFull(new SpannableStringBuilder(text), view, tag, ats, mentionClickListener, async);
        }
    }

    /**
     * 应用样式 {@link View#setTag(Object tag)} 准备异步任务{@link #applySpans(TextView, SpannableStringBuilder, UserAt[], MentionSpan.OnMentionClickListener)} 执行完成，更新UI {@link TextView#setText(CharSequence)}
     *
     * @param tag 标签数据，用于更新前验证
     */
    public void applyRichText(SpannableStringBuilder ssb, TextView view, Object tag, @Nullable UserAt[] ats) {
        applyRichTextFull(ssb, view, tag, ats, null, true);
    }
    /**
     * @see #applyRichText(SpannableStringBuilder, TextView, Object, UserAt[])
     * @param mentionClickListener 当点击被@用户时回调 为null时，使用默认处理方法
     * @param async 是否异步更新UI
     */
    public void applyRichTextFull(SpannableStringBuilder ssb, TextView view, Object tag, @Nullable UserAt[] ats, @Nullable MentionSpan.OnMentionClickListener mentionClickListener, boolean async) {
        // The tag is stored before any work starts, so a later call on the same view replaces it
        // and makes this call's background result fail the check in success().
        tagView(view, tag);
        if (async) {
            // 执行异步任务
            new BackgroundTask<SpannableStringBuilder>() {
                @Override
                public SpannableStringBuilder task() {
                    // Spans are added to the same builder that is then handed to success(); the
                    // original ssb object is what gets shown.
                    applySpans(view, ssb, ats, mentionClickListener);
                    return ssb;
                }
            }.runIO(new BackgroundTask.TaskCallback<SpannableStringBuilder>() {
                @Override
                public void success(SpannableStringBuilder builder) {
                    // The result is set only when the tag captured for this call still matches the
                    // view's current tag according to StringUtils3.isEqual; otherwise the builder
                    // is discarded.
                    if (view != null && StringUtils3.isEqual(tag, view.getTag())) {
                        view.setText(builder);
                    }
                }

                @Override
                public void fail(Throwable throwable) {
                    // Failures are only printed, so the view keeps whatever text it showed before.
                    throwable.printStackTrace();
                }
            });
        } else {
            // 非异步更新
            applySpans(view, ssb, ats, mentionClickListener);
            // On this path parsing runs on the caller's thread, and the result is set with no tag
            // check.
            view.setText(ssb);
        }
    }

    /**
     * 创建表情样式列表
     */
    public List<RichSpanBase> parseSpans(TextView view, String text) {
        // Only emoji spans are collected here, and they are returned without being applied to any
        // text.
        List<RichSpanBase> spans = new ArrayList<>();
        // The cast truncates the float text size, so 42.7 px becomes a size of 42.
        findEmojis(spans, text, (int) view.getTextSize());
        return spans;
    }

    /**
     * 应用样式
     */
    private void applySpans(TextView view, SpannableStringBuilder ssb, @Nullable UserAt[] ats, @Nullable MentionSpan.OnMentionClickListener mentionClickListener) {
        List<RichSpanBase> spans = new ArrayList<>();
        // Matching runs on a String snapshot; setSpan adds markup without changing characters, so
        // the match offsets stay valid while spans are applied.
        String text = ssb.toString();

        // 解析需要应用的样式
        findMentions(spans, text, ats, mentionClickListener);
        // All ranges are collected first, mentions before emojis, and applied afterwards in that
        // order.
        findEmojis(spans, text, (int) view.getTextSize());

        // 应用样式
        for (RichSpanBase span : spans) {
            span.applySpan(ssb);
        }
    }

    /**
     * 查找#话题#
     */
    private void findTopics(List<RichSpanBase> spans, String text) {
        if (topicPattern == null) {
            topicPattern = Pattern.compile(TOPIC_REGEX);
        }
        Matcher matcher = topicPattern.matcher(text);
        while(matcher.find()) {
            // group(1) is the topic without its # marks, while the span range covers both marks
            // and the trailing space.
            spans.add(new TopicSpan(matcher.group(1), matcher.start(), matcher.end()));
        }
    }

    /**
     * 查找@某人
     */
    private void findMentions(List<RichSpanBase> spans, String text, UserAt[] mentions, @Nullable MentionSpan.OnMentionClickListener mentionClickListener) {
        // 确定有人，才去匹配@
        if (mentions == null || mentions.length == 0) {
            // Without a UserAt list nothing counts as a mention, so @words stay plain text.
            return;
        }
        if (mentionPattern == null) {
            mentionPattern = Pattern.compile(MENTION_REGEX);
        }
        Matcher matcher = mentionPattern.matcher(text);
        while(matcher.find()) {
            // 验证 被匹配 到的人是否有@过
            String name = matcher.group(1);
            for (UserAt user : mentions) {
                // Only listed names become spans, and the first user with an equal name supplies
                // the id; for "@Ann hi" with Ann in the list, the span covers "@Ann " at 0..5.
                if (name.equals(user.getName())) {
                    spans.add(new MentionSpan(user.getId(), name, matcher.start(), matcher.end(), mentionClickListener));
                    break;
                }
            }
        }
    }

    /**
     * 查找表情
     */
    private void findEmojis(List<RichSpanBase> spans, String text, int size) {
        if (emojiPattern == null) {
            emojiPattern = Pattern.compile(EMOJI_REGEX);
        }
        Matcher matcher = emojiPattern.matcher(text);
        while (matcher.find()) {
            String faceCode = matcher.group();
            // Every bracketed token becomes an EmojiSpan here, holding the application context;
            // unknown codes are dropped later, when applySpan finds no face.
            spans.add(new EmojiSpan(BaseApp.getInstance(), size, faceCode, matcher.start(), matcher.end()));
        }
    }

    // <editor-fold desc="点击事件的问题：setOnTouchListener - onTouch()">

    /*
        解决：使用Tag记录按下的时间，抬起时根据时间差判断是否为点击
    */

    /**
     * The touch listener is attached only while the view has no tag yet, which means on its first
     * rich-text call. The tag is set before parsing so a later call's tag wins over this one.
     */
    private void tagView(TextView view, Object tag) {
        if (view.getTag() == null) {
            attachTouchListener(view);
        }
        view.setTag(tag);
    }

    /**
     * A View holds one OnTouchListener, so this replaces any listener set on the view before.
     */
    private void attachTouchListener(TextView textView) {
        // 防止ClickableSpan冲突
        textView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 手指落下屏幕的时候
                // The press time is stored under the R.id.pcc key, apart from the plain tag that
                // the result check uses.
                view.setTag(R.id.pcc, System.currentTimeMillis()); // 在touch时，设置一个tag，点击时去tag
                break;

            case MotionEvent.ACTION_MOVE: // 手指在屏幕上移动的时候一直触发
                // 移动时 - 不处理
                view.setTag(R.id.pcc, null);
                break;

            case MotionEvent.ACTION_CANCEL:
                // 取消时 - 不处理
                return false;

            case MotionEvent.ACTION_UP:  // 手指离开屏幕的时候
                // 抬起时 - 验证时间差是否在一个较低的范围内(是否有点击时长)，检查是否有时间差进行处理
                Object tag = view.getTag(R.id.pcc);
                // A tap counts only when the up event comes less than 200 ms after the down: down
                // at 1000 and up at 1150 gives 150 and proceeds, while up at 1200 gives 200 and
                // returns false.
                if (tag == null || System.currentTimeMillis() - (long) tag >= 200L) {
                    return false;
                }
                // Clearing the time keeps a second up event from reusing the same press.
                view.setTag(R.id.pcc, null);

                // 计算点击的位置
                int x = (int) event.getX();
                int y = (int) event.getY();
                TextView widget = (TextView) view;
                // Screen-relative touch points become layout coordinates by removing padding and
                // adding scroll; y=60 with top padding 10 and scrollY 30 gives layout y=80.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // The line under y is found first, then the character offset nearest x on that
                // line.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // 获取点击点的所有ClickableSpan(包含子类，如ClickableMentionSpan)
                Spanned spanned = Spannable.Factory.getInstance().newSpannable(widget.getText());
                ClickableSpan[] spans = spanned.getSpans(off, off, ClickableSpan.class);

                // 单独的处理ClickSpan.
                if (spans.length != 0) {
                    // Only the first span found is clicked, and the touch is consumed; any other
                    // spans at the same offset receive no click.
                    spans[0].onClick(widget);
                    return true;
                }

                // 执行OnClickListener
                if (!view.isClickable()) {
                    view.callOnClick();
                }
                break;
        }
        // Returning false lets the view's own touch handling still see the event.
        return false;
    }

    // </editor-fold>
}
