/*
 * Lets the user pick one of two spelling match modes, words or time, with words selected when the
 * view is built, and reports the choice to a SpellingModeListener found at attach time. The two
 * mode views act as a pair of mutually exclusive toggles through their selected state. OK maps
 * that state to a mode number before closing. The subtitle shows a fee line with the amount part
 * colored.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

public class SpellingMatchDialog extends BaseDialog implements View.OnClickListener {
    public static SpellingMatchDialog newInstance() {
        return new SpellingMatchDialog();
    }

    private TextView wordsMode, timeMode;
    private SpellingModeListener listener;

    public SpellingMatchDialog() {
        super(1, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins over the host context; if neither implements the listener, OK
        // still closes the dialog without reporting.
        Fragment parent = getParentFragment();
        if (parent instanceof SpellingModeListener) {
            listener = (SpellingModeListener) parent;
        } else if (context instanceof SpellingModeListener) {
            listener = (SpellingModeListener) context;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_match;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        TextView subtitle = view.findViewById(R.id.subtitle);
        String text = String.format(Locale.CHINA, "快速匹配，开赛后需支付%s墨石/每次", "4");
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        // The span end is exclusive: in the formatted text, index 11 is the 4, so 11 to 14 covers
        // the amount and the two-character unit after it. Changing the fee's length or the wording
        // before it would shift the colored range.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA15")), 11, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(s);
        wordsMode = view.findViewById(R.id.modeWords);
        wordsMode.setOnClickListener(this);
        // Words mode starts selected, so pressing OK without any other tap reports the words mode.
        wordsMode.setSelected(true);
        timeMode = view.findViewById(R.id.modeTime);
        timeMode.setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.modeWords:
                // Tapping the mode that is already selected changes nothing; tapping the other one
                // swaps both flags, so exactly one stays selected.
                if (!wordsMode.isSelected()) {
                    wordsMode.setSelected(true);
                    timeMode.setSelected(false);
                }
                break;
            case R.id.modeTime:
                if (!timeMode.isSelected()) {
                    wordsMode.setSelected(false);
                    timeMode.setSelected(true);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                if (listener != null) {
                    // Time mode maps to 1 and words mode to 2; since one of the two is always
                    // selected, no other value is sent.
                    int mode = timeMode.isSelected() ? 1 : 2;
                    listener.onModeSelected(mode);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed dialog no longer holds its host.
        listener = null;
    }

    public interface SpellingModeListener {
        void onModeSelected(@SpellingMode int mode);
    }
}
