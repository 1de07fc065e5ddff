/*
 * Centered notice showing the minimum and maximum word counts for word-count spelling, read from
 * the arguments that newInstance stores. Both buttons only dismiss the dialog, and nothing is
 * reported back to the caller.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

/**
 * 字数拼字设置范围弹窗
 */
public class SpellingWordsRangeDialog extends BaseDialog implements BaseView, View.OnClickListener{

    public static SpellingWordsRangeDialog newInstance(int minWords, int maxWords) {
        Bundle bundle = new Bundle();
        bundle.putInt("minWords", minWords);
        bundle.putInt("maxWords", maxWords);

        SpellingWordsRangeDialog ssDialog = new SpellingWordsRangeDialog();
        ssDialog.setArguments(bundle);
        return ssDialog;
    }

    /**
     * Private, so callers go through newInstance, which supplies the minWords and maxWords
     * arguments that onViewReady reads.
     */
    private SpellingWordsRangeDialog() {
        super(Gravity.CENTER, false, true);
    }

    @Override
    public void onViewReady(Context context, View view) {
        ((TextView)view.findViewById(R.id.minWords)).setText(String.format(Locale.CHINA , "%d字", requireArguments().getInt("minWords")));
        ((TextView)view.findViewById(R.id.maxWords)).setText(String.format(Locale.CHINA , "%d字", requireArguments().getInt("maxWords")));

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.yes).setOnClickListener(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_extremity_words_range;
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm share this handler, so either one dismisses the dialog unless the tap
        // is rejected as a fast repeat.
        if (ViewUtils2.isFastClick(v)) { return; }
        dismiss();
    }
}
