/*
 * Menu dialog for one bookshelf group card. The card arrives as a Parcelable in the fragment
 * arguments and is read back in onCreate. When the user taps sort, batch, rename or delete, the
 * card goes to the Callback found in onAttach. The callback is looked up on the parent fragment
 * first and the host context second, and is cleared in onDestroy. Every tap that passes the
 * fast-click check ends by dismissing the dialog, including cancel, which has no case of its own.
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
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.ViewUtils2;

public class BookGroupCardMoreDialog extends BaseDialog implements View.OnClickListener {
    private static final String BOOK_GROUP_CARD_KEY = "BOOK_GROUP_CARD";

    public interface Callback {

        void onBookGroupSort(@NonNull BookGroupCardVo bookGroupCard);

        void onBookGroupRename(@NonNull BookGroupCardVo bookGroupCard);

        void onBookGroupDelete(@NonNull BookGroupCardVo bookGroupCard);

        void onBookGroupBatch(@NonNull BookGroupCardVo bookGroupCard);
    }

    private BookGroupCardVo bookGroupCard;
    private Callback callback;

    /**
     * The card is kept in the arguments Bundle, not only in a field, so it is restored when the
     * fragment is recreated; onCreate reads it back under the same key.
     */
    public static BookGroupCardMoreDialog newInstance(BookGroupCardVo bookGroupCard) {
        Bundle args = new Bundle();
        args.putParcelable(BOOK_GROUP_CARD_KEY, bookGroupCard);

        BookGroupCardMoreDialog fragment = new BookGroupCardMoreDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_book_group_more;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.sort).setOnClickListener(this);

        View batch =  v.findViewById(R.id.batch);
        // Reads the stored bookshelf display setting, with 3 as the default when nothing is
        // stored. For 3 the batch entry is hidden and gets no listener, so the batch case in
        // onClick can only fire for other values.
        int display = MMKVHelper.get("SP_BOOKSHELF_DISPLAY", 3);
        if (display == 3) {
            batch.setVisibility(View.GONE);
        } else {
            batch.setOnClickListener(this);
        }

        v.findViewById(R.id.rename).setOnClickListener(this);
        v.findViewById(R.id.delete).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment takes priority over the host context; if neither implements Callback
        // the field stays null and taps only dismiss.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof Callback) {
            callback = (Callback) parentFragment;
        } else {
            if (context instanceof Callback) {
                callback = (Callback) context;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick flags return here, so they neither reach the callback
        // nor dismiss the dialog.
        if (ViewUtils2.isFastClick(v)) return;
        if (callback != null) {
            // Ids without a case, such as cancel, fall out of the switch and reach dismiss.
            switch (v.getId()) {
                case R.id.sort:
                    callback.onBookGroupSort(bookGroupCard);
                    break;
                case R.id.batch:
                    callback.onBookGroupBatch(bookGroupCard);
                    break;
                case R.id.rename:
                    callback.onBookGroupRename(bookGroupCard);
                    break;
                case R.id.delete:
                    callback.onBookGroupDelete(bookGroupCard);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // Restores the card stored by newInstance; without arguments the field stays null.
            bookGroupCard = args.getParcelable(BOOK_GROUP_CARD_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference stops the destroyed dialog from holding its host; onAttach sets
        // it again if the fragment is attached anew.
        callback = null;
    }
}
