/*
 * Collects one line of text in a dialog that is configured entirely through its arguments Bundle.
 * newInstance packs the title, subtitle, initial content, hint, length limit, button text, a
 * layout flag and an optional extra Bundle. onCreate unpacks them into fields, and onViewReady
 * binds them to the views. On OK, the trimmed non-empty text and the extra Bundle go to an
 * OnInputContentListener found on the parent fragment or the host context. The current text is
 * written back into the arguments on save, so a recreated dialog starts with what was typed.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.WriteNameEditText;

public class InputTextDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Argument keys. KEY_EXTRA holds a caller Bundle that is passed back untouched alongside the
     * result.
     */
    private static final String KEY_TITLE = "T";
    private static final String KEY_SUBTITLE = "S_T";
    private static final String KEY_CONTENT = "C";
    private static final String KEY_HINT = "C_H";
    private static final String KEY_LENGTH = "L";
    private static final String KEY_BUTTON_TEXT = "B_T";
    private static final String KEY_NAME_ENABLED = "N_E";
    private static final String KEY_EXTRA = "E";

    private String title;
    private String subtitle;
    private String content;
    private String hint;
    /**
     * 0 means no limit was given: the length tips are hidden and a limit of 20 is still attached
     * to the input.
     */
    private int maxLength;
    private String buttonText;
    /**
     * Chooses the layout in getLayoutRes. It stays false until onCreate reads it from the
     * arguments.
     */
    private boolean nameMode;

    private TextView okView;
    private WriteNameEditText nameEdit;
    private TextLengthTipsView lengthTips;

    private OnInputContentListener listener;

    public InputTextDialog() {
        super(1, false, true);
    }

    @Override
    public int getLayoutRes() {
        return nameMode ? R.layout.dialog_input_text_name : R.layout.dialog_input_text;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // There is no setter here, so the parent fragment, then the context, is the only source of
        // the listener.
        Fragment parent = getParentFragment();
        if (parent instanceof OnInputContentListener) {
            listener = (OnInputContentListener) parent;
        } else if (context instanceof OnInputContentListener) {
            listener = (OnInputContentListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) return;

        // With no listener, the switch is skipped and any button just dismisses, even with empty
        // text.
        if (listener != null) {
            switch (view.getId()) {
            // Cancel only falls through to dismiss, without a callback.
            case R.id.cancel:
                break;
            case R.id.ok:
                String content = nameEdit.getTrimName();
                // An empty trimmed value returns before dismiss, so the dialog stays open.
                if (content.isEmpty()) return;

                // extra is null when no extra Bundle was passed to newInstance.
                listener.onInputContent(content, getArguments() != null ? getArguments().getBundle(KEY_EXTRA) : null);
                break;
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE);
            subtitle = bundle.getString(KEY_SUBTITLE);
            content = bundle.getString(KEY_CONTENT);
            hint = bundle.getString(KEY_HINT);
            // getInt yields 0 when the key is absent, which selects the no-limit case.
            maxLength = bundle.getInt(KEY_LENGTH);
            buttonText = bundle.getString(KEY_BUTTON_TEXT);
            nameMode = bundle.getBoolean(KEY_NAME_ENABLED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stores the trimmed text under KEY_CONTENT in the same arguments Bundle, which
            // onCreate reads back as the initial content after recreation.
            bundle.putString(KEY_CONTENT, nameEdit.getTrimName());
        }
    }

    /**
     * Defaults to nameMode true and no extra Bundle.
     */
    public static InputTextDialog newInstance(String title, String subtitle, String content, String hint, int maxLength, String buttonText) {
        return newInstance(title, subtitle, content, hint, maxLength, buttonText, true, null);
    }

    /**
     * Same as the full factory with no extra Bundle.
     */
    public static InputTextDialog newInstance(String title, String subtitle, String content, String hint, int maxLength, String buttonText, boolean nameMode) {
        return newInstance(title, subtitle, content, hint, maxLength, buttonText, nameMode, null);
    }

    public static InputTextDialog newInstance(String title, String subtitle, String content, String hint, int maxLength, String buttonText, boolean nameMode, Bundle extra) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_SUBTITLE, subtitle);
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_HINT, hint);
        bundle.putInt(KEY_LENGTH, maxLength);
        bundle.putString(KEY_BUTTON_TEXT, buttonText);
        bundle.putBoolean(KEY_NAME_ENABLED, nameMode);
        // With no extra, the key is left out, so getBundle(KEY_EXTRA) later returns null.
        if (extra != null) {
            bundle.putBundle(KEY_EXTRA, extra);
        }

        InputTextDialog dialog = new InputTextDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View root) {
        ((TextView) root.findViewById(R.id.title)).setText(title);
        ((TextView) root.findViewById(R.id.subtitle)).setText(subtitle);
        nameEdit = root.findViewById(R.id.content);
        nameEdit.setText(content);
        // Places the cursor after any prefilled text.
        nameEdit.setSelection(nameEdit.length());
        nameEdit.setHint(hint);
        okView = root.findViewById(R.id.ok);
        okView.setOnClickListener(this);
        okView.setText(buttonText);
        lengthTips = root.findViewById(R.id.length);
        // For example, maxLength 0 attaches a limit of 20, while maxLength 30 attaches 30.
        // onLengthChange re-enables OK, and onLengthValid sets OK's enabled state to the reported
        // validity.
        this.lengthTips.attach(nameEdit, maxLength == 0 ? 20 : maxLength, new TextLengthTipsView.LengthChangeListener() {
            @Override
            public void onLengthChange() {
                okView.setEnabled(true);
            }

            @Override
            public void onLengthValid(boolean valid) {
                okView.setEnabled(valid);
            }
        });
        // Only the tips view is hidden; the limit attached above still applies to the input.
        if (maxLength == 0) {
            lengthTips.setVisibility(View.GONE);
        }
        root.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * 输入框内容选择监听
     */
    public interface OnInputContentListener {
        /**
         * 输入框内容选择回调
         *
         * @param content 输入框内容
         */
        void onInputContent(String content, @Nullable Bundle extra);
    }
}
