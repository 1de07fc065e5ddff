/*
 * Bottom menu of bookshelf actions that passes each tapped option to a Listener and then closes.
 * newInstance stores the current display mode and an optional book in the arguments, and onCreate
 * reads them back. onViewReady uses them to decide which options are shown and wired:
 * book-specific entries need a book, batch is hidden in card mode, and the option for the current
 * display mode is hidden.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.BookKeyVo;
import com.weldalin.mzcz.mvp.view.write.book.rank.BookRankActivity;
import com.weldalin.mzcz.utils.ViewUtils2;

public class BookShelfMenuDialog extends BaseDialog implements View.OnClickListener {
    /**
     * displayMode uses 1 for list, 2 for grid and 3 for card, the same numbers onClick passes to
     * setDisplayMode; keyVo may be null, which hides the book-specific options.
     */
    public static BookShelfMenuDialog newInstance(int displayMode, BookKeyVo keyVo) {
        Bundle args = new Bundle();
        // 当前显示模式
        args.putInt(DISPLAY_KEY, displayMode);
        // 书籍
        args.putParcelable("mBookKeyVo", keyVo);
        BookShelfMenuDialog dialog = new BookShelfMenuDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private static final String DISPLAY_KEY = "BOOK_DISPLAY";
    private BookKeyVo bookKey;
    private int displayMode;
    private Listener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Same lookup order as the group picker: parent fragment first, then host context; with
        // neither, taps only close the menu.
        Fragment parent = getParentFragment();
        if (parent instanceof Listener) {
            this.listener = (Listener) parent;
        }
        else if (context instanceof Listener) {
            this.listener = (Listener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A click flagged by ViewUtils2.isFastClick returns early, so it neither reaches the
        // listener nor closes the menu.
        if (ViewUtils2.isFastClick(v)) return;
        // Every dispatch, including the ranking screen launch, happens only with a listener
        // attached; cancel and unmatched ids fall to default and just close the menu.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.in:
                    listener.onBookIn();
                    break;
                case R.id.out:
                    listener.moveOut(bookKey);
                    break;
                case R.id.sort:
                    listener.onSort();
                    break;
                case R.id.batch:
                    listener.onBatch();
                    break;
                case R.id.create:
                    listener.onBookCreate();
                    break;
                case R.id.delete:
                    listener.onBookDelete(bookKey);
                    break;
                case R.id.displayList:
                    listener.setDisplayMode(1);
                    break;
                case R.id.displayGrid:
                    listener.setDisplayMode(2);
                    break;
                case R.id.displayCard:
                    listener.setDisplayMode(3);
                    break;
                case R.id.group:
                    listener.group(bookKey);
                    break;
                case R.id.bookRank:
                    // 精品榜单
                    BookRankActivity.start(requireContext());
                    break;
                default:
            }
        }
        // Runs after the listener call for every click that passed the fast-click check, whether
        // or not a listener exists.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without a stored mode the menu acts as if list mode (1) were active and hides the
            // list option.
            displayMode = arguments.getInt(DISPLAY_KEY, 1);
            // A null bookKey hides move-out, group and delete in onViewReady, so those listener
            // methods never receive null from this menu.
            bookKey = arguments.getParcelable("mBookKeyVo");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener in onDestroy drops the reference to the parent fragment or
        // activity.
        this.listener = null;
    }

    @Override
    public void onViewReady(Context context, View contentView) {
        View v;
        // 精品榜单
        contentView.findViewById(R.id.bookRank).setOnClickListener(this);
        // 创建书籍
        contentView.findViewById(R.id.create).setOnClickListener(this);
        // 导入
        v = contentView.findViewById(R.id.in);
        v.setOnClickListener(this);
        // 移到书架：仅在有书籍时显示
        v = contentView.findViewById(R.id.out);
        // Options that don't apply are set to GONE instead of just left without a listener, so the
        // menu shows only what applies.
        if (bookKey != null) {
            v.setOnClickListener(this);
        } else {
            v.setVisibility(View.GONE);
        }
        // 排序
        v = contentView.findViewById(R.id.sort);
        v.setOnClickListener(this);
        // 批量操作
        v = contentView.findViewById(R.id.batch);
        // Batch is offered in list and grid modes but removed in card mode (3).
        if (displayMode != 3) {
            v.setOnClickListener(this);
        } else {
            // 卡片模式下隐藏批量操作
            v.setVisibility(View.GONE);
        }
        // 移动到分组：仅在有书籍时显示
        v = contentView.findViewById(R.id.group);
        if (bookKey != null) {
            v.setOnClickListener(this);
        } else {
            v.setVisibility(View.GONE);
        }
        // 显示模式：隐藏当前模式对应的选项
        TextView displayListView = contentView.findViewById(R.id.displayList);
        TextView displayGridView = contentView.findViewById(R.id.displayGrid);
        TextView displayCardView = contentView.findViewById(R.id.displayCard);
        // Example: in grid mode (2) the grid option is removed while list and card stay clickable,
        // calling setDisplayMode(1) or setDisplayMode(3).
        switch (displayMode) {
            case 1:
                displayListView.setVisibility(View.GONE);
                displayGridView.setOnClickListener(this);
                displayCardView.setOnClickListener(this);
                break;
            case 2:
                displayListView.setOnClickListener(this);
                displayGridView.setVisibility(View.GONE);
                displayCardView.setOnClickListener(this);
                break;
            case 3:
                displayListView.setOnClickListener(this);
                displayGridView.setOnClickListener(this);
                displayCardView.setVisibility(View.GONE);
                break;
        }
        // 删除：仅在有书籍时显示
        v = contentView.findViewById(R.id.delete);
        if (bookKey != null) {
            v.setOnClickListener(this);
        } else {
            v.setVisibility(View.GONE);
        }
        // 取消
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_home_without_book;
    }

    public interface Listener {
        /** 排序 */
        void onSort();
        /** 批量操作 */
        void onBatch();
        /** 导入 */
        void onBookIn();
        /** 创建 */
        void onBookCreate();
        /** 删除 */
        void onBookDelete(BookKeyVo keyVo);
        /** 修改显示模式 */
        void setDisplayMode(int mode);
        /** 移动到分组 */
        void group(BookKeyVo keyVo);
        /** 移除到书架 */
        void moveOut(BookKeyVo keyVo);
    }
}
