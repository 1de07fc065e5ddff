/*
 * Action menu for an item with two choices, recover or delete, reported through a Callback taken
 * from the parent fragment or the host context. A boolean argument only switches the recover
 * button's label between a chapter wording and an outline wording. The callback methods take no
 * arguments, so the receiver must already know which item is meant.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class ChapterTrashDialog extends BaseDialog implements View.OnClickListener {

    private Callback listener;

    /**
     * The Boolean is unboxed into a primitive, so the caller must pass a non-null value; unboxing
     * null throws NullPointerException.
     */
    public static ChapterTrashDialog newInstance(Boolean isChapter) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChapter", isChapter);
        ChapterTrashDialog chapterTrash = new ChapterTrashDialog();
        chapterTrash.setArguments(bundle);
        return chapterTrash;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof Callback) {
            listener = (Callback) parentFragment;
        } else {
            if (context instanceof Callback) {
                listener = (Callback) context;
            }
        }
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_book_chapter_outline_trash;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public void onViewReady(Context context, View v) {
        // Defaults to true, the chapter wording, when the key is missing; this label is the only
        // effect of the flag.
        boolean isChapter = getArguments().getBoolean("isChapter", true);
        ((TextView)v.findViewById(R.id.recover)).setText(isChapter? "恢复章节" : "恢复大纲");
        v.findViewById(R.id.delete).setOnClickListener(this);
        v.findViewById(R.id.recover).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (listener != null) {
            // Recover and delete notify the listener; cancel falls out of the switch and only
            // dismisses.
            switch (v.getId()) {
                case R.id.recover:
                    listener.onRecover();
                    break;

                case R.id.delete:
                    listener.onDelete();
            }
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the dialog no longer references its host once destroyed.
        listener = null;
    }

    public interface Callback {

        void onRecover();

        void onDelete();
    }
}
