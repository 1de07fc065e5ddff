/*
 * Asks the user to confirm deleting one book, carrying the BookKeyVo given to newInstance as a
 * Parcelable argument. onCreate restores that object, and onViewReady puts its shortened name in
 * the prompt and wires both buttons. On delete, onClick hands the same object back to the host
 * found in onAttach. Every accepted click closes the dialog, and onDestroy drops the host
 * reference.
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
import com.weldalin.mzcz.data.bean.vo.BookKeyVo;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;

public class DeleteBookDialog extends BaseDialog implements View.OnClickListener{

    public static DeleteBookDialog newInstance(BookKeyVo bookKeyVo) {
        Bundle args = new Bundle();
        args.putParcelable("mBookKeyVo", bookKeyVo);
        DeleteBookDialog fragment = new DeleteBookDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnDeleteBookListener {
        void onDeleteBook(BookKeyVo bookKeyVo);
    }

    private OnDeleteBookListener listener;

    private BookKeyVo bookKey;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_bookshelf_delete_book;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public void onViewReady(Context context, View v) {
        TextView title = v.findViewById(R.id.title);
        // bookKey must already have been restored by onCreate. Its name is passed through
        // StringUtils3.ellipsize with limit 10 and suffix "..." before filling the prompt's format
        // string.
        title.setText(context.getString(R.string.bookshelf_delete_book_tips, StringUtils3.ellipsize(bookKey.name, 10, "...")));
        v.findViewById(R.id.delete).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment is checked first, so a dialog shown from a child fragment manager
        // reports to that fragment rather than to the activity.
        if (parentFragment instanceof OnDeleteBookListener) {
            listener = (OnDeleteBookListener) parentFragment;
        } else if (context instanceof OnDeleteBookListener) {
            listener = (OnDeleteBookListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A rejected fast click returns before dismiss, so one delete cannot be reported twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.delete) {
                listener.onDeleteBook(bookKey);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bookKey = args.getParcelable("mBookKeyVo");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference after destruction stops the dialog from holding on to its host.
        listener = null;
    }
}
