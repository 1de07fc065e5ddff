/*
 * Bottom sheet of actions for one book. newInstance stores the BookCardVo under BOOK_CARD_KEY,
 * onCreate reads it back, and onViewReady fills in the cover, name and word count and wires each
 * action view to onClick. onAttach picks the host that implements BookListView, preferring the
 * parent fragment over the activity. onClick forwards the tapped action to that host with the book
 * id, the whole card or a BookKeyVo built from it, and then dismisses. onDestroy drops the host
 * reference.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookKeyVo;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 底部菜单：书籍操作
 */
public class BookCardDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Argument key shared by newInstance and onCreate; both must use the same string.
     */
    private static final String BOOK_CARD_KEY = "BookCard";

    private BookListView listener;
    private BookCardVo bookCard;

    public static BookCardDialog newInstance(BookCardVo bookCard) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BOOK_CARD_KEY, bookCard);
        BookCardDialog dialog = new BookCardDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_book_card;
    }

    @Override
    public void onViewReady(Context context, View view) {
        ImageView cover = view.findViewById(R.id.cover);
        TextView name = view.findViewById(R.id.name);
        TextView words = view.findViewById(R.id.words);
        TextView write = view.findViewById(R.id.write);

        GlideImageLoader2.loadCover(getContext(), cover, bookCard.cover);
        name.setText(bookCard.name);
        words.setText(bookCard.totalWords);

        // A null lastWriteChapterId means nothing has been written yet, so the button reads "start
        // writing"; otherwise it reads "continue writing".
        write.setText(bookCard.lastWriteChapterId == null ? "开始码字" : "继续码字");
        write.setOnClickListener(this);
        view.findViewById(R.id.chapter).setOnClickListener(this);
        view.findViewById(R.id.setting).setOnClickListener(this);
        view.findViewById(R.id.group).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.setup).setOnClickListener(this);
        view.findViewById(R.id.stat).setOnClickListener(this);
        view.findViewById(R.id.out).setOnClickListener(this);
    }

    /**
     * The parent fragment is checked first, so a dialog shown from a fragment reports to that
     * fragment even when the activity also implements BookListView.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent instanceof BookListView) {
            listener = (BookListView) parent;
        } else if (context instanceof BookListView) {
            listener = (BookListView) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookCard = arguments.getParcelable(BOOK_CARD_KEY);
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // When no host implements BookListView, a tap only dismisses the sheet.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.write: {
                    // lastWriteChapterId is passed on unchanged, including null, so the host can
                    // tell a fresh start from a resumed one.
                    listener.onBookWrite(bookCard.id, bookCard.lastWriteChapterId);
                    break;
                }
                case R.id.chapter: {
                    listener.onBookChapter(bookCard.id);
                    break;
                }
                case R.id.delete: {
                    // delete, group and out pass a BookKeyVo built from the card, while stat
                    // passes the whole card.
                    listener.onBookDelete(BookKeyVo.from(bookCard));
                    break;
                }
                case R.id.group: {
                    listener.onBookMoveGroup(BookKeyVo.from(bookCard));
                    break;
                }
                case R.id.setting: {
                    listener.onBookSetting(bookCard.id);
                    break;
                }
                case R.id.setup: {
                    listener.onBookSetup(bookCard.id);
                    break;
                }
                case R.id.stat: {
                    listener.onBookStat(bookCard);
                    break;
                }
                case R.id.out: {
                    listener.onBookOut(BookKeyVo.from(bookCard));
                    break;
                }
            }
        }

        // The dismiss sits outside the listener check, so every tap that passes the fast-click
        // check closes the sheet.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference stops the dialog from holding on to the host after it is
        // destroyed.
        listener = null;
    }
}
