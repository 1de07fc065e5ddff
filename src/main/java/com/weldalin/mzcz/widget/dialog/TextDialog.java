/*
 * Shows a text dialog with a title, a body, an optional tip line and one action button, all passed
 * through fragment arguments; one range of the body can be colored. onAttach looks for an
 * OnOkListener on the parent fragment or else the activity. The ok button reports the dialog's
 * fragment tag to that listener, so one listener can tell several dialogs apart. Every button
 * closes the dialog.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class TextDialog extends BaseDialog implements View.OnClickListener {
    public static TextDialog newInstance(String title, String content, String btnText) {
        // No tip line and no highlight.
        return newInstance(title, content, null, btnText);
    }
    
    public static TextDialog newInstance(String title, String content, String tips, String btnText) {
        return newInstance(title, content, tips, btnText, 0, null);
    }
    
    /**
     * highLights holds the start and end indices into content of the one colored range. The color
     * and the range are stored only when highLights is non-null, so highColor alone has no effect.
     * For example, content "Pay 30 coins" with highLights {4, 6} colors "30".
     */
    public static TextDialog newInstance(String title, String content, String tips, String btnText,
                                         int highColor, int[] highLights) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_TIPS, tips);
        args.putString(KEY_BTN_TEXT, btnText);
        if (highLights != null) {
            args.putInt(KEY_HIGH_COLOR, highColor);
            args.putIntArray(KEY_HIGH_LIGHTS, highLights);
        }
        TextDialog fragment = new TextDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    public interface OnOkListener {
        void onOk(String tag);
    }
    
    protected static final String KEY_TITLE = "TITLE";
    protected static final String KEY_CONTENT = "CONTENT";
    protected static final String KEY_TIPS = "TIPS";
    protected static final String KEY_BTN_TEXT = "BTN_TEXT";
    protected static final String KEY_HIGH_COLOR = "HIGH_COLOR";
    protected static final String KEY_HIGH_LIGHTS = "HIGH_LIGHTS";
    private String title, content, tips, btnText;
    private int[] highLights;
    
    private OnOkListener listener;
    public TextDialog() {
        super(1, false, true);
    }
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 注意，Fragment必须先于Activity回调
        Fragment fragment = getParentFragment();
        // The parent fragment takes precedence over the activity; if neither implements the
        // interface, the listener stays null and ok only closes the dialog.
        if (fragment instanceof OnOkListener) {
            listener = (OnOkListener) fragment;
        } else {
            // Fragment找不到，就去Acitvity找
            if (context instanceof OnOkListener) {
                listener = (OnOkListener) context;
            } 
        }
    }
    
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.ok) {
            if (listener != null) {
                // The tag is the one given when the dialog was shown, and may be null.
                listener.onOk(getTag());
            }
        }
        dismiss();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the dialog closes at once and leaves its fields unset.
        if (arguments == null) {
            dismiss();
            return ;
        }
        title = arguments.getString(KEY_TITLE);
        content = arguments.getString(KEY_CONTENT);
        tips = arguments.getString(KEY_TIPS);
        btnText = arguments.getString(KEY_BTN_TEXT);
        highLights = arguments.getIntArray(KEY_HIGH_LIGHTS);
    }
    
    @Override
    public void onViewReady(Context context, View view) {
        TextView textView = view.findViewById(R.id.title);
        textView.setText(title);
        
        textView = view.findViewById(R.id.content);
        // Only the first two entries are read. They must lie within content's length with start
        // not after end, or setSpan throws.
        if (highLights != null) {
            // The color key was written together with the range, so it is present whenever
            // highLights is.
            int color = getArguments().getInt(KEY_HIGH_COLOR);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            builder.setSpan(span, highLights[0], highLights[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText(content);
        }
        
        // The tip view is made visible only when a tip was given; otherwise it keeps the
        // visibility set in the layout.
        if (tips != null) {
            textView = view.findViewById(R.id.tips);
            textView.setText(tips);
            textView.setVisibility(View.VISIBLE);
        }
        
        textView = view.findViewById(R.id.ok);
        textView.setText(btnText);
        textView.setOnClickListener(this);
        
        // Cancel only closes the dialog, because onClick calls the listener for the ok id alone.
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_text;
    }
}
