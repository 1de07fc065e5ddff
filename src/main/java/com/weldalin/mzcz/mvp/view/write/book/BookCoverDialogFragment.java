/*
 * Shows a dialog that slides in from the bottom and has save, change and cancel buttons; the first
 * two are passed on to a BookCoverListener. The listener is looked up when the dialog attaches,
 * with the parent fragment checked before the host context. It is dropped again on detach, so a
 * click after that reaches nobody. Every click that gets past the fast-click filter dismisses the
 * dialog.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class BookCoverDialogFragment extends BaseDialog implements View.OnClickListener {

    public static BookCoverDialogFragment newInstance() {
        return new BookCoverDialogFragment();
    }

    /**
     * Null when neither the parent fragment nor the host implements BookCoverListener, so each
     * call through it checks for null first.
     */
    private BookCoverListener listener;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_book_cover;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public void onViewReady(Context context, View contentView) {
        contentView.findViewById(R.id.save).setOnClickListener(this);
        contentView.findViewById(R.id.change).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment instanceof BookCoverListener) {
            listener = (BookCoverListener) fragment;
        } else if (context instanceof BookCoverListener) {
            listener = (BookCoverListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeated tap is ignored completely, so the dialog also stays open for it.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.save) {
            if (listener != null) {
                listener.saveImage();
            }
        } else if (id == R.id.change) {
            if (listener != null) {
                listener.changeCover();
            }
        }
        // Cancel also reaches this line; it has no listener call, so it only closes the dialog.
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
