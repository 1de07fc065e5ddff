/*
 * Shows a fixed help dialog from the dialog_chapter_diff_help layout whose two buttons, cancel and
 * yes, both just close it. No result is reported to the caller, so opening it has no side effects
 * beyond display.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class ChapterDiffHelpDialog extends BaseDialog implements View.OnClickListener {

    public static ChapterDiffHelpDialog newInstance() {
        return new ChapterDiffHelpDialog();
    }

    public ChapterDiffHelpDialog() {
        super(1, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_chapter_diff_help;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.yes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2 reports as too fast are dropped, so a quick double tap cannot call
        // dismiss twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        
        // Both ids share one branch because neither choice carries meaning here; any other id
        // falls through and leaves the dialog open.
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.yes:
                dismiss();
                break;
        }
    }
}
