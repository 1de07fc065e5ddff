/*
 * Shows a confirm dialog whose title, subtitle and confirm label are passed through fragment
 * arguments, along with an optional Bundle that is handed back on confirm. The listener is taken
 * in onAttach from a parent fragment or else the host activity, or set with setListener, and is
 * cleared in onDestroy. Every button closes the dialog; only the yes button calls onConfirm.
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

/**
 * 简单提示对话框
 */
public class SimpleAlertDialog extends BaseDialog implements View.OnClickListener {
    
    public static SimpleAlertDialog newInstance(String title, String subtitle, Bundle extra) {
        // Supplies the default confirm label.
        return newInstance(title, subtitle, "确定", extra);
    }
    
    public static SimpleAlertDialog newInstance(String title, String subtitle) {
        // The cast picks the Bundle overload above, so this form also gets the default label and
        // not a null one.
        return newInstance(title, subtitle, (Bundle) null);
    }
    
    public static SimpleAlertDialog newInstance(String title, String subtitle, String okText) {
        // Passes a null extra, so onConfirm receives null.
        return newInstance(title, subtitle, okText, null);
    }
    
    public static SimpleAlertDialog newInstance(String title, String subtitle, String okText, Bundle extra) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("SUBTITLE", subtitle);
        args.putString("OK", okText);
        args.putBundle("EXTRA", extra);
        SimpleAlertDialog fragment = new SimpleAlertDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    public interface OnConfirmListener {
        void onConfirm(Bundle extra);
    }
    
    private String title, subtitle;
    private String okText;
    /**
     * Not kept in the arguments, so a dialog recreated by the system only has the listener that
     * onAttach finds.
     */
    private SimpleAlertDialog.OnConfirmListener listener;
    private Bundle extra;
    
    public SimpleAlertDialog() {
        super(1, false, false);
    }
    
    public SimpleAlertDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 注意，Fragment必须先于Activity回调
        Fragment fragment = getParentFragment();
        // The parent fragment takes precedence over the activity; when neither implements the
        // interface, any listener given through setListener is kept.
        if (fragment instanceof OnConfirmListener) {
            listener = (OnConfirmListener) fragment;
        } else {
            // Fragment找不到，就去Acitvity找
            if (context instanceof OnConfirmListener) {
                listener = (OnConfirmListener) context;
            } 
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released so the dialog no longer references its caller once destroyed.
        listener = null;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("TITLE");
            subtitle = arguments.getString("SUBTITLE");
            okText = arguments.getString("OK");
            extra = arguments.getBundle("EXTRA");
        }
    }
    
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // Without a listener, the yes button just closes the dialog like cancel.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.yes: listener.onConfirm(extra); break;
            }
        }
        dismiss();
    }
    
    @Override
    public void onViewReady(Context context, View view) {
        TextView textView = view.findViewById(R.id.title);
        textView.setText(title);
        
        textView = view.findViewById(R.id.subtitle);
        textView.setText(subtitle);
        
        view.findViewById(R.id.cancel).setOnClickListener(this);
        textView = view.findViewById(R.id.yes);
        textView.setText(okText);
        textView.setOnClickListener(this);
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_alert;
    }
}
