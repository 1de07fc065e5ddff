/*
 * Centered dialog that shows the history record explanation string with five result keywords
 * colored inside it. Each keyword is located by its first occurrence in the string, and a
 * two-character span is set from there, so only the first appearance of each keyword is colored.
 * The confirm button dismisses the dialog unless the tap is rejected as a fast repeat.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

public class SpellingHistoryExplainDialog extends BaseDialog {

    public SpellingHistoryExplainDialog() {
        super(Gravity.CENTER, false, true);
    }

    public static SpellingHistoryExplainDialog newInstance() {
        SpellingHistoryExplainDialog explainDialog = new SpellingHistoryExplainDialog();
        return explainDialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_history_record_explain;
    }

    @Override
    public void onViewReady(Context context, View view) {
        TextView explainView = view.findViewById(R.id.text_explain);
        String txt = getContext().getResources().getString(R.string.spelling_history_record_expalain_txt);

        SpannableStringBuilder builder = new SpannableStringBuilder(txt);

        ForegroundColorSpan winTxtSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_2dbcff));
        // Three of the five keywords share this grey resource, but each needs its own span object,
        // because setting the same span instance again on a builder only moves it.
        ForegroundColorSpan endTxtSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.grey_B0));
        ForegroundColorSpan passiveTxtSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ff5400));
        ForegroundColorSpan knockoutTxtSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.grey_B0));
        ForegroundColorSpan quitTxtSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.grey_B0));

        // Each lookup returns only the first match, and the spans below require every keyword to
        // be present in the string resource as exactly two characters.
        int startWinIndex = txt.indexOf("胜利");
        int startEndIndex = txt.indexOf("完赛");
        int startPassiveIndex = txt.indexOf("消极");
        int startQuitIndex = txt.indexOf("弃权");
        int startKnockoutIndex = txt.indexOf("淘汰");

        // The end offset is start + 2, so a keyword found at index 10 colors characters 10 and 11,
        // with 12 as the exclusive end.
        builder.setSpan(winTxtSpan, startWinIndex, startWinIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(endTxtSpan, startEndIndex, startEndIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(quitTxtSpan, startQuitIndex, startQuitIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(knockoutTxtSpan, startKnockoutIndex, startKnockoutIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(passiveTxtSpan, startPassiveIndex, startPassiveIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        explainView.setText(builder);

        view.findViewById(R.id.yes).setOnClickListener(v -> {
            // Taps that ViewUtils2.isFastClick flags are ignored, so dismiss runs only for
            // accepted taps.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            dismiss();
        });
    }
}
