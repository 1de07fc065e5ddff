/*
 * Marks one @name range by adding a red ForegroundColorSpan and a ClickableMentionSpan over the
 * same start..end range. The click handler either passes userId and userName to the caller's
 * listener or, with no listener, opens the user's homepage through HomepageActivity.
 * RichTextHelper creates these spans only for names that match an entry in the supplied UserAt
 * list, so userId comes from that entry.
 */
package com.weldalin.mzcz.text;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import common.helper.app.util.ActivityStack;

public class MentionSpan extends RichSpanBase {

    /** 被@的人用户ID */
    private String userId;
    /** 被@的人用户名 */
    private String userName;
    /** 点击被@用户时回调 */
    private OnMentionClickListener clickListener;

    /**
     * @param clickListener 当点击被@用户时回调
     */
    public MentionSpan(String userId, String userName, int start, int end, @Nullable OnMentionClickListener clickListener) {
        super(start, end);
        this.userId = userId;
        this.userName = userName;
        this.clickListener = clickListener;
    }

    @Override
    public void applySpan(SpannableStringBuilder ssb) {
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableMentionSpan((v, span) -> {
            // A supplied listener always takes precedence. The default homepage jump needs a
            // non-empty userId, a current activity and ensureLogin() returning true. Otherwise
            // the click does nothing.
            if (clickListener != null) {
                clickListener.onMentionClick(userId, userName);
            } else {
                // 未设置点击回调时，默认进入用户主页
                if (TextUtils.isEmpty(userId)) return;

                // The login check is given the top activity from ActivityStack, while the homepage
                // itself is started from the clicked view's context.
                FDActivity activity = ActivityStack.getInstance().getTopActivity();
                if (activity == null) return;
                if (SessionManager.getInstance().ensureLogin(activity)) {
                    HomepageActivity.start(v.getContext(), userId);
                }
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Setting this listener replaces the default homepage jump entirely, including its login
     * check.
     */
    public interface OnMentionClickListener {
        void onMentionClick(String userId, String userName);
    }
}
