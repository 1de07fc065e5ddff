/*
 * Bottom sheet that offers copy and coverage actions and hands the chosen one to a host. The host
 * is found in onAttach, first the parent fragment and then the context, and is dropped again in
 * onDestroy. Each accepted tap first notifies that host, if any, and then dismisses the sheet.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class ChapterDiffMoreDialog extends BaseDialog implements View.OnClickListener {

    public static ChapterDiffMoreDialog newInstance() {
        return new ChapterDiffMoreDialog();
    }

    /**
     * Implemented by the parent fragment or the host context; each method is called once per
     * matching tap, just before the sheet closes.
     */
    public interface Listener {
        void onCopy();
        void onCoverage();
    }

    private Listener listener;

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_chapter_diff_more;
    }

    /**
     * Left empty on purpose, overriding the base class hook so it does nothing here.
     */
    @Override
    protected void onContextReady(Context context) {
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.copy).setOnClickListener(this);
        view.findViewById(R.id.coverage).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the context, so a fragment host wins even when its
        // activity also implements Listener. If neither implements it, listener stays null and
        // taps only dismiss.
        Fragment fragment = getParentFragment();
        if (fragment instanceof Listener) {
            listener = (Listener) fragment;
        } else if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        
        // With no host, the switch is skipped but the dismiss below still runs.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.copy:
                    listener.onCopy();
                    break;
                case R.id.coverage:
                    listener.onCoverage();
                    break;
                default:
                    break;
            }
        }
        // Runs for every tap that passed the fast-click check, including cancel, so the sheet
        // always closes after one choice.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the host reference so the destroyed dialog no longer points at its fragment or
        // activity.
        listener = null;
    }
}
