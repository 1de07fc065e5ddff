/*
 * Asks for a name in a dialog whose OK button is enabled only while a length-tips view judges the
 * text valid against a limit of 10. On OK the trimmed name goes to a NameCallback, found at attach
 * time on the parent fragment or host context. The callback's return value decides whether the
 * dialog closes.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.WriteNameEditText;

public class NameInputDialog extends BaseDialog implements View.OnClickListener {
    public static NameInputDialog newInstance() {
        return new NameInputDialog();
    }

    private WriteNameEditText nameEdit;
    private TextLengthTipsView lengthTips;
    private TextView okButton;

    private NameCallback callback;

    public NameInputDialog() {
        super(1, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // There is no setter, so the callback is always resolved here, parent fragment first; if
        // neither implements NameCallback it stays null.
        Fragment parent = getParentFragment();
        if (parent instanceof NameCallback) {
            callback = (NameCallback) parent;
        } else if (context instanceof NameCallback) {
            callback = (NameCallback) context;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_create_setting_attr;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.name);
        lengthTips = view.findViewById(R.id.length);
        okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        // The bind call watches the edit text and reports validity, so the enabled state of OK
        // follows the current length as the user types.
        lengthTips.bind(this.nameEdit, 10, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean lengthValid) {
                okButton.setEnabled(lengthValid);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        // With no callback, neither cancel nor OK does anything, not even dismiss.
        if (callback != null) {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.ok:
                    // A non-null return keeps the dialog open with the entered text still in
                    // place.
                    if (callback.onCreate(nameEdit.getTrimName()) == null) {
                        dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed dialog keeps no reference to its host.
        callback = null;
    }

    public interface NameCallback {
        /** @return 为null时关闭对话框 */
        String onCreate(String name);
    }
}
