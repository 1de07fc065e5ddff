/*
 * A two-button confirm dialog whose title, subtitle, button labels, optional subtitle highlight
 * and an opaque extra Bundle are packed into fragment arguments by newInstance and read back in
 * onCreate. onViewReady renders them, and each yes or no tap reports the choice plus the same
 * extra Bundle to the host found in onAttach before dismissing. Because everything travels in
 * arguments, the dialog can be rebuilt by the fragment manager without losing its text.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 不太严谨的二次确定弹框
 */
public class ConfirmBadlyDialog extends BaseDialog implements View.OnClickListener {

    public static ConfirmBadlyDialog newInstance(String title, String subtitle, String yes, String no) {
        // Delegates with a null extra, so the listener later receives null.
        return newInstance(title, subtitle, yes, no, null);
    }

    public static ConfirmBadlyDialog newInstanceWithDefaultButtons(String title, String subtitle) {
        // Only the button labels get defaults; the title and subtitle are passed through
        // unchanged.
        return newInstance(title, subtitle, "确定", "取消");
    }

    public static ConfirmBadlyDialog newInstance(String title, String subtitle, String yes, String no, Bundle extra) {
        // A color of 0 with a null range means no highlight is stored at all.
        return newInstance(title, subtitle, yes, no, 0, null, extra);
    }

    /**
     * @param highColor  高亮颜色
     * @param highLights 高亮的下标 [start, end)
     */
    public static ConfirmBadlyDialog newInstance(String title, String subtitle, String yes, String no,
                                                 int highColor, int[] highLights, Bundle extra) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("SUBTITLE", subtitle);
        args.putString("YES", yes);
        args.putString("NO", no);
        // Color and range are written only together. When highLights is null, onViewReady falls
        // back to plain subtitle text and highColor is ignored.
        if (highLights != null) {
            args.putInt("HIGH_COLOR", highColor);
            args.putIntArray("HIGH_LIGHTS", highLights);
        }
        // extra may be null; it is handed back to the listener untouched, letting the caller tell
        // apart several confirms that share one listener.
        args.putBundle("EXTRA", extra);

        ConfirmBadlyDialog dialog = new ConfirmBadlyDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public interface ConfirmListener {
        /**
         * @param confirmed 确认或取消
         * @param extra 额外的参数
         */
        void onConfirmBadly(boolean confirmed, @Nullable Bundle extra);
    }

    private ConfirmListener listener;

    private String titleText;
    private String subtitleText;
    private String yesLabel;
    private String noLabel;
    private int highlightColor;
    private int[] highlightRange;
    private Bundle extraArgs;

    private TextView titleView;
    private TextView subtitleView;
    private TextView yesView;
    private TextView noView;

    public ConfirmBadlyDialog() {
        super(1, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is preferred over the host context. With neither implementing
        // ConfirmListener, the buttons still close the dialog but nothing is reported.
        Fragment fragment = getParentFragment();
        if (fragment instanceof ConfirmListener) {
            listener = (ConfirmListener) fragment;
        } else if (context instanceof ConfirmListener) {
            listener = (ConfirmListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (listener != null) {
            // The cancel view has no case here, so tapping it dismisses without any callback,
            // unlike yes and no, which both report.
            switch (v.getId()) {
                case R.id.yes:
                    listener.onConfirmBadly(true, extraArgs);
                    break;
                case R.id.no:
                    listener.onConfirmBadly(false, extraArgs);
                    break;
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored by the framework on recreation, so reading them here repopulates
        // the fields each time the fragment is created.
        Bundle args = getArguments();
        if (args != null) {
            titleText = args.getString("TITLE");
            subtitleText = args.getString("SUBTITLE");
            yesLabel = args.getString("YES");
            noLabel = args.getString("NO");
            // getInt returns 0 when no highlight was stored, but highlightColor is only used when
            // highlightRange is non-null.
            highlightColor = args.getInt("HIGH_COLOR");
            highlightRange = args.getIntArray("HIGH_LIGHTS");
            extraArgs = args.getBundle("EXTRA");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_comfirm_badly;
    }

    @Override
    public void onViewReady(Context context, View view) {
        titleView = view.findViewById(R.id.title);
        titleView.setText(titleText);
        subtitleView = view.findViewById(R.id.subtitle);
        if (highlightRange != null) {
            // highlightRange[0] and [1] must lie within the subtitle, with start not after end.
            // For example, {2, 5} on the text "Delete all" colours "let", indices 2 to 4.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(subtitleText);
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);
            stringBuilder.setSpan(highlightSpan, highlightRange[0], highlightRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subtitleView.setText(stringBuilder);
        } else {
            subtitleView.setText(subtitleText);
        }

        // Cancel only closes the dialog; see onClick.
        view.findViewById(R.id.cancel).setOnClickListener(this);

        yesView = view.findViewById(R.id.yes);
        yesView.setOnClickListener(this);
        yesView.setText(yesLabel);

        noView = view.findViewById(R.id.no);
        noView.setOnClickListener(this);
        noView.setText(noLabel);
    }
}
