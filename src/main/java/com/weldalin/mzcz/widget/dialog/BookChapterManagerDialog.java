/*
 * Bottom menu for a book's chapters, offering sync, volume management and sort. onAttach resolves
 * a ChapterManagerListener from the parent fragment or, failing that, from the host context.
 * onClick maps each view id to one callback. The cancel view has no case, so tapping it only
 * dismisses. Every tap that passes the fast-click check ends in dismiss.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 底部菜单：书籍章节菜单
 */
public class BookChapterManagerDialog extends BaseDialog implements View.OnClickListener {
    /** 书籍菜单，关于同步/卷管理/排序 */
    public interface ChapterManagerListener {
        void onSync();

        void onVolumeManager();

        void onChapterSort();
    }

    public static BookChapterManagerDialog newInstance() {
        BookChapterManagerDialog dialog = new BookChapterManagerDialog();
        return dialog;
    }

    /** 接口回调 */
    private ChapterManagerListener listener;

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_book_chapter_manager;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.sync).setOnClickListener(this);
        view.findViewById(R.id.volume).setOnClickListener(this);
        view.findViewById(R.id.sort).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment takes priority over the activity when both implement the listener.
        Fragment parent = getParentFragment();
        if (parent instanceof ChapterManagerListener) {
            listener = (ChapterManagerListener) parent;
        } else if (context instanceof ChapterManagerListener) {
            listener = (ChapterManagerListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Without a listener the switch is skipped and the tap only closes the menu.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.sync: {
                    listener.onSync();
                    break;
                }
                case R.id.volume: {
                    listener.onVolumeManager();
                    break;
                }
                // sort is the last case, so control leaves the switch here anyway.
                case R.id.sort: {
                    listener.onChapterSort();
                }
            }
        }

        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the host once the dialog is destroyed.
        listener = null;
    }
}
