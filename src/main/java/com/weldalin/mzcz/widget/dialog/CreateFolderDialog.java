/*
 * Asks for a new folder name in a dialog and hands the typed text to an OnCreateListener when OK
 * is tapped. The listener is looked up at attach time, from the parent fragment first and then the
 * host context, and it is dropped in onDestroy. OK is enabled only while TextLengthTipsView
 * reports the input length as valid against a limit of 20.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;

public class CreateFolderDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameInput;
    private TextLengthTipsView lengthTips;
    private TextView okButton;

    private OnCreateListener listener;

    public static CreateFolderDialog newInstance() {
        return new CreateFolderDialog();
    }

    public CreateFolderDialog() {
        super(STYLE_NO_TITLE, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Looked up again on every attach. If neither the parent fragment nor the context
        // implements OnCreateListener, the listener stays null and OK only dismisses.
        Fragment f = getParentFragment();
        if (f instanceof OnCreateListener) {
            listener = (OnCreateListener) f;
        } else if (context instanceof OnCreateListener) {
            listener = (OnCreateListener)context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            // Only OK reports the name. The text is passed exactly as typed, with no trimming
            // here.
            if (v.getId() == R.id.ok) {
                listener.onCreate(nameInput.getText().toString());
            }
        }
        // Runs for both cancel and OK, and also when there is no listener.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the parent fragment or activity once the dialog is destroyed.
        listener = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_chapter_create_folder;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        nameInput = v.findViewById(R.id.folder);
        lengthTips = v.findViewById(R.id.length);
        okButton = v.findViewById(R.id.ok);

        okButton.setOnClickListener(this);
        // 20 is the length limit given to the tips view. Each validity change it reports enables
        // or disables OK.
        lengthTips.bind(nameInput, 20, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean lengthValid) {
                okButton.setEnabled(lengthValid);
            }
        });
    }

    public interface OnCreateListener {
        void onCreate(String name);
    }
}
