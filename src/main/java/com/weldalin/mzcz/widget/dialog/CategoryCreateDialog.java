/*
 * A no-title dialog that collects a category name and passes it to a listener taken from the
 * parent fragment or the host context. Once the view is ready, the length tips view watches the
 * input and switches the OK button on or off, and OK hands the current text to the listener's
 * onCreate.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.filter.LetterOnlyFilter;
import com.weldalin.mzcz.widget.TextLengthTipsView;

public class CategoryCreateDialog extends BaseDialog implements View.OnClickListener {

    private CategoryNameListener listener;

    private TextView okButton;
    private TextLengthTipsView lengthTips;
    private EditText categoryInput;

    public interface CategoryNameListener {
        void onCreate(String name);
    }

    public CategoryCreateDialog() {
        super(DialogFragment.STYLE_NO_TITLE, false, true);
    }

    public static CategoryCreateDialog newInstance() {
        return new CategoryCreateDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the host context, so a dialog shown from a
        // fragment that implements the interface reports there even when its activity also
        // implements it.
        Fragment parent = getParentFragment();
        if (parent instanceof CategoryNameListener) {
            listener = (CategoryNameListener) parent;
        } else if (context instanceof CategoryNameListener) {
            listener = (CategoryNameListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the dialog keeps no reference to its parent fragment or activity after
        // destruction.
        listener = null;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        categoryInput = v.findViewById(R.id.category);
        lengthTips = v.findViewById(R.id.length);
        okButton = v.findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        // The tips view reports validity for the bound input, with 5 passed as its length
        // argument; the OK button's enabled state follows each report.
        lengthTips.bind(categoryInput, 5, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean valid) {
                okButton.setEnabled(valid);
            }
        });
        categoryInput.setFilters(new InputFilter[]{new LetterOnlyFilter()});
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_create_book_category;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // With no listener resolved, neither button does anything, cancel included. OK does not
        // dismiss the dialog here; it only passes on the raw input text.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.ok:
                    listener.onCreate(categoryInput.getText().toString());
                    break;
            }

        }
    }
}
