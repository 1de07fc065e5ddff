/*
 * A two-button confirmation dialog whose title, subtitle and button texts travel in the fragment
 * arguments, so onCreate reads them back and they survive recreation. Every factory method ends in
 * newInstanceFull, filling in the default button texts or a null extra bundle. A click on yes or
 * no reports the choice, with the caller's extra bundle, to the listener, and then the dialog
 * dismisses itself.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set either through setListener or, if still null at attach time, from the parent fragment or
     * the host context. Only the last two are found again after the framework recreates the
     * dialog, because this field is not stored in the arguments.
     */
    private ConfirmListener listener;

    private String title;
    private String subtitle;
    private String yesText;
    private String noText;
    private Bundle extra;

    public interface ConfirmListener {
        void onConfirm(boolean confirm, Bundle extra);
    }

    public ConfirmDialog() {
        super(DialogFragment.STYLE_NO_TITLE, false, true);
    }

    public static ConfirmDialog newInstanceSimple(String title, String subtitle) {
        return newInstance(title, subtitle, null);
    }

    public static ConfirmDialog newInstance(String title, String subtitle, Bundle extra) {
        // The default button texts are the fixed Chinese OK and Cancel labels.
        return newInstanceFull(title, subtitle, "确定", "取消", extra);
    }

    public static ConfirmDialog newInstanceWithButtons(String title, String subtitle, String yesText, String noText) {
        return newInstanceFull(title, subtitle, yesText, noText, null);
    }

    public static ConfirmDialog newInstanceFull(String title, String subtitle, String yesText, String noText, Bundle extra) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("SUBTITLE", subtitle);
        args.putString("YES", yesText);
        args.putString("NO", noText);
        // A null extra is stored as a null entry and comes back as null in onCreate, and listeners
        // receive it unchanged.
        args.putBundle("EXTRA", extra);

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so it can be chained after a factory call, before the dialog is shown.
     */
    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            title = b.getString("TITLE");
            subtitle = b.getString("SUBTITLE");
            yesText = b.getString("YES");
            noText = b.getString("NO");
            extra = b.getBundle("EXTRA");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // An explicitly set listener wins; after that the parent fragment is tried before the host
        // context.
        if (listener == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof ConfirmListener) {
                listener = (ConfirmListener) parent;
            } else if (context instanceof ConfirmListener) {
                listener = (ConfirmListener) context;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onViewReady(Context context, View v) {
        // The cancel view only gets the click listener and has no case in onClick, so it dismisses
        // without reporting anything.
        v.findViewById(R.id.cancel).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.title)).setText(title);
        ((TextView) v.findViewById(R.id.subtitle)).setText(subtitle);
        TextView yes = v.findViewById(R.id.yes);
        yes.setText(yesText);
        yes.setOnClickListener(this);
        TextView no = v.findViewById(R.id.no);
        no.setOnClickListener(this);
        no.setText(noText);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_comfirm;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            switch (v.getId()) {
                case R.id.yes:
                    listener.onConfirm(true, extra);
                    break;
                case R.id.no:
                    listener.onConfirm(false, extra);
                    break;
            }
        }
        // Runs for every click that passes the fast-click guard, whether or not a listener exists.
        dismiss();
    }
}
