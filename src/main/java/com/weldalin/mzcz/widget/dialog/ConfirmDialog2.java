/*
 * Shows a two-button confirmation dialog. Its title, subtitle and button labels travel in the
 * fragment arguments, are read back in onCreate and are applied to the views in onViewReady. A
 * click on yes or no reports a boolean, plus the caller's extra bundle, to a ConfirmListener.
 * Every click that passes the fast-click check dismisses the dialog. The listener is either set
 * directly or, at attach time, looked up from the parent fragment and then from the host context.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {
    public static ConfirmDialog2 newInstance(String title, String subtitle, Bundle extra) {
        // Defaults the button labels to the Chinese for OK and Cancel when the caller gives none.
        return newInstance(title, subtitle, "确定", "取消", extra);
    }

    public static ConfirmDialog2 newInstance(String title, String subtitle) {
        return newInstance(title, subtitle, null);
    }

    public static ConfirmDialog2 newInstance(String title, String subtitle, String ok, String cancel) {
        return newInstance(title, subtitle, ok, cancel, null);
    }

    /**
     * The values go into the arguments rather than fields so they survive the system re-creating
     * the fragment; extra may be null and is handed back unchanged in onConfirm.
     */
    public static ConfirmDialog2 newInstance(String title, String subtitle, String ok, String cancel, Bundle extra) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("SUBTITLE", subtitle);
        args.putString("YES", ok);
        args.putString("NO", cancel);
        args.putBundle("EXTRA", extra);
        ConfirmDialog2 fragment = new ConfirmDialog2();
        fragment.setArguments(args);
        return fragment;
    }

    private String title, subtitle, yesText, noText;
    private Bundle extra;

    private ConfirmListener confirmListener;

    public ConfirmDialog2() {
        super(1, false, true);
    }

    /**
     * Returns this for chaining; the listener lives only in a field, so a re-created instance has
     * to find one again through onAttach.
     */
    public ConfirmDialog2 setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener set before attach takes priority, and the parent fragment is preferred over
        // the host context; if neither implements the interface, the dialog still works but
        // reports nothing.
        if (confirmListener == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof ConfirmListener) {
                confirmListener = (ConfirmListener) parent;
            } else if (context instanceof ConfirmListener) {
                confirmListener = (ConfirmListener) context;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("TITLE");
            subtitle = args.getString("SUBTITLE");
            yesText = args.getString("YES");
            noText = args.getString("NO");
            extra = args.getBundle("EXTRA");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_group_quit;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);
        TextView yes = view.findViewById(R.id.yes);
        yes.setText(yesText);
        yes.setOnClickListener(this);
        TextView no = view.findViewById(R.id.no);
        no.setOnClickListener(this);
        no.setText(noText);
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click is dropped before any callback or dismiss.
        if (ViewUtils2.isFastClick(v)) return;
        if (confirmListener != null) {
            // The cancel view matches no case, so it closes the dialog without calling the
            // listener; no reports false and yes reports true.
            switch (v.getId()) {
                case R.id.no:
                    confirmListener.onConfirm(false, extra);
                    break;
                case R.id.yes:
                    confirmListener.onConfirm(true, extra);
                    break;
            }
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference keeps the destroyed dialog from holding its host.
        confirmListener = null;
    }

    public interface ConfirmListener {
        void onConfirm(boolean ok, Bundle extra);
    }
}
