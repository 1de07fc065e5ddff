/*
 * A confirm dialog like ConfirmBadlyDialog with an extra tips line. newInstance packs the title,
 * content, tips, labels, optional content highlight and an extra Bundle into arguments, and
 * onCreate reads them back. onViewReady fills the views, and a yes or no tap reports the choice
 * and the extra Bundle to the host resolved in onAttach before dismissing. Because the state lives
 * in arguments, a recreated fragment renders the same text.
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
 * 带提示的二次确定弹框
 */
public class ConfirmWithTipsDialog extends BaseDialog implements View.OnClickListener {

    public static ConfirmWithTipsDialog newInstance(String title, String content, String tips) {
        // Supplies default button labels; title, content and tips stay as given, and extra is
        // null.
        return newInstance(title, content, tips, "确定", "取消");
    }

    public static ConfirmWithTipsDialog newInstance(String title, String content, String tips, String yes, String no) {
        return newInstance(title, content, tips, yes, no, null);
    }

    public static ConfirmWithTipsDialog newInstance(String title, String content, String tips, String yes, String no, Bundle extra) {
        // Delegates with color 0 and a null range, so no highlight is applied.
        return newInstance(title, content, tips, yes, no, 0, null, extra);
    }

    /**
     * @param highColor  高亮颜色
     * @param highLights 高亮的下标 [start, end)
     */
    public static ConfirmWithTipsDialog newInstance(String title, String content, String tips, String yes, String no,
                                                 int highColor, int[] highLights, Bundle extra) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("CONTENT", content);
        args.putString("TIPS", tips);
        args.putString("YES", yes);
        args.putString("NO", no);
        // Color and range are stored only when a range is given, and the highlight applies to
        // content, never to tips.
        if (highLights != null) {
            args.putInt("HIGH_COLOR", highColor);
            args.putIntArray("HIGH_LIGHTS", highLights);
        }
        // extra is opaque here and is returned as-is in both yes and no callbacks; it may be null.
        args.putBundle("EXTRA", extra);

        ConfirmWithTipsDialog dialog = new ConfirmWithTipsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The callback is named onConfirmBadly like ConfirmBadlyDialog's, but this is a separate
     * interface, so a host must implement this one to be notified.
     */
    public interface ConfirmWithTipsListener {
        /**
         * @param confirmed 确认或取消
         * @param extra 额外的参数
         */
        void onConfirmBadly(boolean confirmed, @Nullable Bundle extra);
    }

    private ConfirmWithTipsListener listener;

    private String titleText;
    private String contentText;
    private String tipsText;
    private String yesLabel;
    private String noLabel;
    private int highlightColor;
    private int[] highlightRange;
    private Bundle extraArgs;

    private TextView titleView;
    private TextView contentView;
    private TextView tipsView;
    private TextView yesView;
    private TextView noView;

    public ConfirmWithTipsDialog() {
        super(1, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins over the host context. Without either, taps just close the
        // dialog.
        Fragment fragment = getParentFragment();
        if (fragment instanceof ConfirmWithTipsListener) {
            listener = (ConfirmWithTipsListener) fragment;
        } else if (context instanceof ConfirmWithTipsListener) {
            listener = (ConfirmWithTipsListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (listener != null) {
            // The cancel view has no case, so it closes the dialog without calling the listener.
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
        // Arguments survive fragment recreation, so these fields are rebuilt from them on every
        // create.
        Bundle args = getArguments();
        if (args != null) {
            titleText = args.getString("TITLE");
            contentText = args.getString("CONTENT");
            tipsText = args.getString("TIPS");
            yesLabel = args.getString("YES");
            noLabel = args.getString("NO");
            // Returns 0 when no highlight was stored; it is read only when highlightRange is
            // non-null.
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
        return R.layout.dialog_comfirm_badly_tips;
    }

    @Override
    public void onViewReady(Context context, View view) {
        titleView = view.findViewById(R.id.title);
        titleView.setText(titleText);
        contentView = view.findViewById(R.id.content);
        if (highlightRange != null) {
            // highlightRange must fit inside contentText with start not after end. For example,
            // {0, 3} colours the first three characters.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(contentText);
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);
            stringBuilder.setSpan(highlightSpan, highlightRange[0], highlightRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(stringBuilder);
        } else {
            contentView.setText(contentText);
        }
        tipsView = view.findViewById(R.id.tips);
        // A null tips string shows an empty line; no highlight is applied here.
        tipsView.setText(tipsText);

        view.findViewById(R.id.cancel).setOnClickListener(this);

        yesView = view.findViewById(R.id.yes);
        yesView.setOnClickListener(this);
        yesView.setText(yesLabel);

        noView = view.findViewById(R.id.no);
        noView.setOnClickListener(this);
        noView.setText(noLabel);
    }
}
