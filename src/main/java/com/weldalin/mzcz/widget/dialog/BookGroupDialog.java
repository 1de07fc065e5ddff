/*
 * Menu dialog offering rename and delete for a single book group passed in through the fragment
 * arguments. newInstance stores the group and onCreate reads it back. onViewReady wires the
 * rename, delete and cancel views to onClick, which forwards the group to the Callback resolved in
 * onAttach and then dismisses. The callback reference is dropped in onDestroy.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.utils.ViewUtils2;

public class BookGroupDialog extends BaseDialog implements View.OnClickListener {
    private static final String BOOK_GROUP_KEY = "BOOK_GROUP";

    public interface Callback {

        void onBookGroupRename(@NonNull BookGroupVo bookGroup);

        void onBookGroupDelete(@NonNull BookGroupVo bookGroup);
    }

    private BookGroupVo bookGroup;
    private Callback callback;

    /**
     * The group lives in the arguments so it is restored with the fragment; the key must match the
     * one read in onCreate.
     */
    public static BookGroupDialog newInstance(BookGroupVo bookGroup) {
        Bundle args = new Bundle();
        args.putParcelable(BOOK_GROUP_KEY, bookGroup);

        BookGroupDialog fragment = new BookGroupDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_book_group;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.rename).setOnClickListener(this);
        v.findViewById(R.id.delete).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // Checks the parent fragment before the host context. A dialog shown from a child fragment
        // manager therefore reports to that fragment, even if the activity also implements
        // Callback.
        if (parentFragment instanceof BookGroupDialog.Callback) {
            callback = (BookGroupDialog.Callback) parentFragment;
        } else {
            if (context instanceof BookGroupDialog.Callback) {
                callback = (BookGroupDialog.Callback) context;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap flagged as too fast returns without notifying or dismissing.
        if (ViewUtils2.isFastClick(v)) return;
        if (callback != null) {
            // Cancel has no case and falls through to dismiss; with no callback, every button just
            // closes the dialog.
            switch (v.getId()) {
                case R.id.rename:
                    callback.onBookGroupRename(bookGroup);
                    break;

                case R.id.delete:
                    callback.onBookGroupDelete(bookGroup);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // Stays null when no arguments were given.
            bookGroup = args.getParcelable(BOOK_GROUP_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released so the host is not referenced after destruction.
        callback = null;
    }
}
