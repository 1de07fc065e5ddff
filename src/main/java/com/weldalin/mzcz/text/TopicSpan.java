/*
 * Stores the topic text without its # marks. When applied, it adds a red ForegroundColorSpan and a
 * ClickableMentionSpan over the same start..end range, giving the range link styling and making
 * RichTextHelper's touch handler treat it as clickable.
 */
package com.weldalin.mzcz.text;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * 话题文本
 */
public class TopicSpan extends RichSpanBase {

    public String topic;

    public TopicSpan(String topic, int start, int end) {
        super(start, end);
        this.topic = topic;
    }

    @Override
    public void applySpan(SpannableStringBuilder ssb) {
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableMentionSpan(new ClickableMentionSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick(View widget, ClickableMentionSpan span) {
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
