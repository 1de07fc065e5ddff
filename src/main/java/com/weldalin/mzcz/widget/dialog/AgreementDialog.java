/*
 * Shows a consent dialog whose body text carries two clickable ranges, each opening a web page in
 * WebActivity, and whose yes and no buttons report the choice through OnAgreementListener before
 * dismissing. The listener comes from setListener or, if none was set, from the parent fragment or
 * else the host context at attach time. onDestroy clears it.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.text.span.ClickSpan;
import com.weldalin.mzcz.utils.ViewUtils2;

@SuppressWarnings("ConstantConditions")
public class AgreementDialog extends BaseDialog implements View.OnClickListener {
    private OnAgreementListener listener;

    public AgreementDialog() {
        super(1, false, true);
    }

    /**
     * cancelable(false) is applied only here, so a dialog built with the bare constructor does not
     * get it.
     */
    public static AgreementDialog newInstance() {
        AgreementDialog dialog = new AgreementDialog();
        dialog.cancelable(false);
        return dialog;
    }

    /**
     * Returns this for chaining. A listener set here before attach wins, because onAttach only
     * fills the field while it is null. A dialog recreated by the system loses it and falls back
     * to the lookup in onAttach.
     */
    public AgreementDialog setListener(OnAgreementListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_agreement;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the activity context, so a fragment host that
        // implements the interface takes precedence.
        if (listener == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof OnAgreementListener) {
                listener = (OnAgreementListener) parent;
            } else if (context instanceof OnAgreementListener) {
                listener = (OnAgreementListener) context;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps return here, before both the callback and dismiss, so one burst of
        // taps reports at most once.
        if (ViewUtils2.isFastClick(view)) return;

        if (listener != null) {
            switch (view.getId()) {
            case R.id.no:
                listener.onAgreement(false);
                break;
            case R.id.yes:
                listener.onAgreement(true);
                break;
            }
        }
        // Runs for either button even when no listener is set, so the dialog always closes after
        // an accepted click.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference so the destroyed dialog no longer holds the parent fragment or
        // activity.
        listener = null;
    }

    @Override
    public void onViewReady(Context context, View root) {
        ((TextView) root.findViewById(R.id.title)).setText("协议与政策");
        TextView subtitle = root.findViewById(R.id.subtitle);
        SpannableStringBuilder text = new SpannableStringBuilder("　　感谢您信任并使用青禾 产品，在您使用青禾APP服务前，请认真阅读《用户协议》和《隐私政策》的全部内容，以了解用户权利义务和个人信息处理规则。如您同意，即表示您已阅读并同意全部条款，请点击“同意”开始接受我们的服务。");
        // the spans cover 《用户协议》 and 《隐私政策》 in the text above
        text.setSpan(new ClickSpan((widget, span) -> {
            // requireContext throws if the span is tapped while the dialog is not attached.
            WebActivity.start(requireContext(), "https://www.app.example/agreement/user_service/");
        }), 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickSpan((widget, span) -> {
            WebActivity.start(requireContext(), "https://www.app.example/agreement/user_privacy/");
        }), 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(text);
        // LinkMovementMethod routes touches on the text to its clickable spans. Without it, the
        // two ranges would show but not react.
        subtitle.setMovementMethod(LinkMovementMethod.getInstance());
        root.findViewById(R.id.yes).setOnClickListener(this);
        root.findViewById(R.id.no).setOnClickListener(this);
    }

    public interface OnAgreementListener {
        void onAgreement(boolean yes);
    }
}
