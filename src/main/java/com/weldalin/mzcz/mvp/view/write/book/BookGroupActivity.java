/*
 * Shows the books of one book group in one of three layouts, chosen from the stored
 * "SP_BOOKSHELF_DISPLAY" value: 1 a vertical list, 2 a three-column grid, 3 a paged cover view.
 * onCreate resolves the group id and asks the presenter for the group; showBookGroupCard then
 * stores it in groupCard and reloads the books. The list layouts also support multi-select with
 * batch move and delete. Chosen book ids are kept in selectedBookIds between the tap and the later
 * dialog callback that sends them to the presenter. Each change that succeeds calls
 * setResult(RESULT_OK) so the screen that started this one can reload.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookBackupVo;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.data.bean.vo.BookKeyVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;
import com.weldalin.mzcz.data.binder.BookCardBinder2;
import com.weldalin.mzcz.data.binder.BookshelfGridBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.adapter.FragmentListPagerAdapter;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.backup.filebackup.BookShelfContract;
import com.weldalin.mzcz.backup.filebackup.BookShelfPresenterImpl;
import com.weldalin.mzcz.mvp.view.write.book.card.BookCardFragment;
import com.weldalin.mzcz.mvp.view.write.book.card.BookGroupCardFragment;
import com.weldalin.mzcz.mvp.view.write.book.chapter.BookChapterOutlineActivity;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingGroupListActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.BlockIndicator;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.BookCardDialog;
import com.weldalin.mzcz.widget.dialog.BookGroupCardMoreDialog;
import com.weldalin.mzcz.widget.dialog.BookGroupSelectDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.InputTextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍分组
 */
public class BookGroupActivity extends BaseActivity<BookShelfContract.BookShelfView, BookShelfContract.BookShelfPresenter, Object>
        implements BookShelfContract.BookShelfView, View.OnClickListener, BookGroupCardMoreDialog.Callback,
        InputTextDialog.OnInputContentListener, ConfirmBadlyDialog.ConfirmListener, BookGroupSelectDialog.OnSelectBookGroupListener,
        BookListView {
    /**
     * Intent extra carrying the whole group as a Parcelable; used by the Fragment start method.
     */
    public static final String BOOK_GROUP = "BOOK_GROUP";
    /**
     * Intent extra carrying only the group id; onCreate checks it before BOOK_GROUP.
     */
    public static final String BOOK_GROUP_ID = "BOOK_GROUP_ID";
    /** 章节Code */
    private static final int REQUEST_CODE_CHAPTER = 10;
    /** 设置Code */
    private static final int REQUEST_CODE_SETUP = 20;
    /**
     * Handled in onActivityResult like the other codes, but no launch in this class uses it.
     */
    private static final int REQUEST_CODE_VOLUME = 30;
    /** 排序Code */
    private static final int REQUEST_CODE_SORT = 40;

    /** 标题栏 */
    private TitleBar titleBar;
    /** 列表：列表、网格 */
    private TextView countView;
    private LinearLayout listWrapper;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BookCardVo> adapter;

    /** 封面 */
    private ViewPager viewPager;
    private BlockIndicator indicator;
    private FragmentListPagerAdapter pagerAdapter;

    /** 当前分组 */
    private BookGroupCardVo groupCard;
    /**
     * Read once in initViews and fixed for the activity's life; it decides which stub is inflated
     * and which views and adapter exist.
     */
    private int displayMode; // 1 列表, 2 网格, 3 封面
    /** 多选相关 */
    private View multiSelectView;
    private TextView selectAllView;
    private TextView detailView;
    /**
     * Ids captured when a batch or single move/delete starts, read later by onConfirmBadly or
     * onSelectBookGroup once the dialog answers.
     */
    private List<String> selectedBookIds;

    /**
     * Creates the list on first use, otherwise empties it, so ids from an earlier action never
     * leak into the next one.
     */
    private void clearSelectedIds() {
        if (selectedBookIds == null) {
            selectedBookIds = new ArrayList<>();
        } else {
            selectedBookIds.clear();
        }
    }

    /**
     * Marks the result OK so a caller that used startActivityForResult knows the group or its
     * books changed.
     */
    private void setResultOk() {
        setResult(RESULT_OK);
    }

    /**
     * 多选时选中的项
     */
    private List<BookCardVo> getCheckedCards() {
        // Collects only BookCardVo items whose isCheck is set; returns an empty list when nothing
        // is checked.
        List<BookCardVo> list = new ArrayList<>();
        for (BookStoreVo item : adapter.getItems()) {
            if (item instanceof BookCardVo) {
                if (((BookCardVo) item).isCheck) {
                    list.add((BookCardVo) item);
                }
            }
        }
        return list;
    }

    private void toggleSelectAll() {
        // Flips the button's selected state first, and the new state decides whether every card is
        // checked or unchecked.
        selectAllView.setSelected(!selectAllView.isSelected());
        if (selectAllView.isSelected()) {
            for (BookStoreVo item : adapter.getItems()) {
                if (item instanceof BookCardVo) {
                    ((BookCardVo) item).isCheck = true;
                }
            }
            selectAllView.setText("取消全选");
        } else {
            for (BookStoreVo item : adapter.getItems()) {
                if (item instanceof BookCardVo) {
                    ((BookCardVo) item).isCheck = false;
                }
            }
            selectAllView.setText("全选");
        }
        // Passes the current multi-select flag as the payload for every row so the binders can
        // redraw their check state.
        adapter.notifyRangeChangedWithPayloadSafely(0, adapter.getSize(), isMultiSelect());
        // Re-derives the button text and state from the actual counts, so they always follow the
        // cards' isCheck values.
        onMultiSelectChange();
    }

    /**
     * 设置书架标题
     */
    private void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    private void refresh() {
        // Sets the OK result before reloading, so every refresh also tells the caller something
        // changed.
        setResultOk();
        refreshList();
    }

    private void refreshList() {
        // Only the list and grid layouts create an adapter; in cover mode (3) it stays null, so
        // that path calls loadBook(null) instead of handing over adapter items.
        if (displayMode != 3) {
            presenter.loadBooks(adapter.getItems());
        } else {
            presenter.loadBook(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查
        String bookGroupId = getIntent().getStringExtra(BOOK_GROUP_ID);
        BookGroupVo bookGroup = null;
        if (bookGroupId == null) {
            bookGroup = getIntent().getParcelableExtra(BOOK_GROUP);
            if (bookGroup == null) {
                // With neither extra there is nothing to load, so the activity closes before any
                // layout is set.
                finish();
                return;
            }
            bookGroupId = bookGroup.id;
        }
        // 视图
        setContentView(R.layout.activity_book_group);
        if (bookGroup != null) {
            // Only the parcel carries a name; with an id alone the title is filled later from
            // groupCard.
            setTitleText(bookGroup.name);
        }
        // 数据
        presenter.loadGroup(bookGroupId);
    }

    @Override
    protected BookShelfContract.BookShelfPresenter initPresenter() {
        return new BookShelfPresenterImpl();
    }

    // region # view
    @Override
    protected void initViews() {
        // An unset preference falls back to 3, the cover layout.
        displayMode = (Integer) MMKVHelper.get("SP_BOOKSHELF_DISPLAY", 3);
        // 标题栏
        titleBar = findViewById(R.id.titleBar);
        // The right image is the "more" button; its click reaches onClick as R.id.titleRight.
        titleBar.setRightImage(R.drawable.selector_more).setOnClickListener(this);
        // 列表：列表、网格 OR 封面
        ViewStub stub;
        if (displayMode != 3) {
            // List and grid get a plain white window background; the cover layout sets its own
            // background further down.
            getWindow().getDecorView().setBackgroundColor(0xFFFFFFFF);
            stub = findViewById(R.id.listVS);
        } else {
            stub = findViewById(R.id.cardVS);
        }
        // Exactly one of the two stubs is inflated, so only the views of the chosen layout can be
        // found afterwards.
        stub.inflate();
        // 加载
        if (displayMode == 3) {
            indicator = findViewById(R.id.indicator);
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), new ArrayList<>());
            viewPager = findViewById(R.id.vp);
            // Keeps two pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            // The indicator follows paging by listening to the pager directly.
            viewPager.addOnPageChangeListener(indicator);
            ((ViewGroup) viewPager.getParent()).setBackgroundResource(R.drawable.bg_home);
        } else {
            countView = findViewById(R.id.count);
            listWrapper = findViewById(R.id.rvWrapper);
            recyclerView = findViewById(R.id.rv);
            // Mode 1 gets a linear manager; mode 2 gets a grid with 3 columns.
            recyclerView.setLayoutManager(displayMode == 1 ? new FixLinearLayoutManager(this) : new FixGridLayoutManager(this, 3));
            adapter = new MultiTypeListAdapter<>();
            adapter.register(BookCardVo.class)
                    .to(new BookCardBinder2(this), new BookshelfGridBinder(this))
                    .withClassLinker((position, item) -> displayMode == 1 ? BookCardBinder2.class : BookshelfGridBinder.class);
            recyclerView.setAdapter(adapter);
        }
    }
    // endregion

    @Override
    public void onMultiSelectChange() {
        // Example: 5 cards with 5 checked makes total equal checkCount, so the button reads
        // "取消全选"; with 1 checked it reads "全选" and detail turns on.
        int total = 0, checkCount = 0;
        for (BookStoreVo item : adapter.getItems()) {
            if (item instanceof BookCardVo) {
                total += 1;
                if (((BookCardVo) item).isCheck) checkCount += 1;
            }
        }
        // These views exist only after the multi-select bar was inflated in setMultiSelect;
        // detailView exists only in grid mode.
        if (selectAllView != null) {
            selectAllView.setText((total == checkCount) ? "取消全选" : "全选");
            selectAllView.setSelected(total == checkCount);
            if (detailView != null) {
                // Detail acts on a single book, so it is enabled only when exactly one card is
                // checked.
                detailView.setEnabled(checkCount == 1);
            }
        }
    }

    // region # presenter

    @Override
    public void onBookGroup(BookGroupVo vo) {
        // not use
    }

    @Override
    public void onBookCreate() {
        // not use
    }

    @Override
    public void showBooks(Diffs<BookCardVo> bookCardsDiff) {
        // The count label is updated only when submitList returns true.
        if (bookCardsDiff.submitList(adapter)) {
            countView.setText(getString(R.string.book_group_count, bookCardsDiff.list.size()));
        }
    }

    @Override
    public void showBooks(String error) {
        SnackbarUtils.showError(this, error);
    }

    @Override
    public void showBooks(List<BookCardVo> books) {
        // Builds one page fragment per item, in list order.
        List<BaseBannerFragment> fragments = new ArrayList<>(books.size() + 1);
        for (BookStoreVo item : books) {
            if (item instanceof BookCardVo) {
                fragments.add(BookCardFragment.newInstance((BookCardVo) item));
            } else if (item instanceof BookGroupVo) {
                fragments.add(BookGroupCardFragment.newInstance((BookGroupVo) item));
            }
        }
        // The indicator count is set from the fragments actually built, matching what the pager
        // will show.
        indicator.setCount(fragments.size());
        pagerAdapter.setItems(fragments);
    }

    @Override
    public void showBook(BookCardVo bookCard) {
        // Finds the page whose card equals the updated one and pushes the new data into it in
        // place.
        for (BaseBannerFragment fragment : pagerAdapter.getItems()) {
            if (fragment instanceof BookCardFragment) {
                BookCardFragment bookCardFragment = (BookCardFragment) fragment;
                BookCardVo old = bookCardFragment.getBookCard();
                if (bookCard.equals(old)) {
                    bookCardFragment.showBookCard(bookCard);
                }
            }
        }
    }

    @Override
    public void showBookGroupCard(BookGroupCardVo bookGroupCard, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            // The group card is stored here first; the more dialog, sort and rename all read it
            // later.
            groupCard = bookGroupCard;
            setTitleText(groupCard.name);
            // Loading the books waits until the group is known.
            refreshList();
        }
    }

    @Override
    public void showBookAction(BookStoreVo book) {
        BookCardDialog.newInstance((BookCardVo) book).show(getSupportFragmentManager());
    }

    @Override
    public void showMultiSelect(BookCardVo item) {
        // No adapter exists in cover mode, so multi-select is not available there.
        if (adapter == null) return;
        for (BookStoreVo it : adapter.getItems()) {
            // With a null item, as sent from onBookGroupBatch, every card is unchecked before the
            // bar opens.
            if (item != null && it.id.equals(item.id)) {
                item.isCheck = true;
            } else if (it instanceof BookCardVo) {
                ((BookCardVo) it).isCheck = false;
            }
        }
        setMultiSelect(true);
    }

    @Override
    public boolean isMultiSelect() {
        // Multi-select state is not stored separately; it is read from the bar's visibility, so
        // the bar must be shown or hidden before anything asks.
        return multiSelectView != null && multiSelectView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void rename(String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            // On success the title is re-read from groupCard, then the list is reloaded and the OK
            // result set.
            setTitleText(groupCard.name);
            refresh();
        }
    }

    @Override
    public void delete(String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            // 解散成功
            setResultOk();
            // The OK result is set before leaving so the caller reloads. The screen closes even
            // if multi-select is open.
            finish();
        }
    }

    /**
     * On success the bar is closed before reloading, so the rows are redrawn without check marks.
     */
    @Override
    public void deleteBooks(String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            setMultiSelect(false);
            refresh();
        }
    }

    /**
     * Same flow as deleteBooks: close multi-select, then reload and mark the result OK.
     */
    @Override
    public void moveBookToGroup(String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            setMultiSelect(false);
            refresh();
        }
    }
    // endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results trigger a reload; each of the four request codes refreshes, and setup
        // also shows a saved message.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHAPTER) {
                refresh();
            } else if (requestCode == REQUEST_CODE_SETUP) {
                refresh();
                SnackbarUtils.showSuccess(this, "保存成功");
            } else if (requestCode == REQUEST_CODE_VOLUME) {
                refresh();
            } else if (requestCode == REQUEST_CODE_SORT) {
                refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves multi-select; a second one closes the screen.
        if (isMultiSelect()) {
            setMultiSelect(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are dropped, which keeps dialogs from
        // opening twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            // region # option 选项
            case R.id.titleRight:
                // 更多
                BookGroupCardMoreDialog.newInstance(groupCard).show(getSupportFragmentManager());
                break;
            // endregion

            // region # multiSelect 多选
            case R.id.selectAll:
                // 全选、取消
                toggleSelectAll();
                break;
            case R.id.close:
                // 关闭
                setMultiSelect(false);
                break;
            case R.id.detail:
                // 详情(多选的一项)
                BookCardVo book = null;
                // Takes the first checked card; the button is enabled only when exactly one is
                // checked.
                for (BookCardVo it : adapter.getItems()) {
                    if (it.isCheck) {
                        book = it;
                        break;
                    }
                }
                if (book != null) {
                    showBookAction(book);
                }
                // Multi-select is closed whether or not a card was found.
                setMultiSelect(false);
                break;
            case R.id.batchDelete: {
                // 删除(批量)
                List<BookCardVo> books = getCheckedCards();
                if (books.isEmpty()) {
                    SnackbarUtils.showDefault(this, "请先选择书籍");
                } else {
                    // Ids are copied now because the confirm dialog answers later through
                    // onConfirmBadly, which reads selectedBookIds.
                    clearSelectedIds();
                    for (BookStoreVo item : books) {
                        selectedBookIds.add(item.id);
                    }
                    Bundle bundle = new Bundle();
                    // The "what" key tells onConfirmBadly which action this confirmation belongs
                    // to.
                    bundle.putString("what", "batchDelete");
                    ConfirmBadlyDialog.newInstance(
                            "删除书籍",
                            "书籍删除后不可恢复，是否仍要删除？",
                            "取消", "删除", bundle
                    ).show(getSupportFragmentManager());
                }
                break;
            }
            case R.id.batchMove:
                // 移动(批量)
                // 选择去哪个分组
                List<BookCardVo> books = getCheckedCards();
                if (books.isEmpty()) {
                    SnackbarUtils.showDefault(this, "请先选择书籍");
                } else {
                    // The chosen group arrives later in onSelectBookGroup, which moves the ids
                    // stored here.
                    clearSelectedIds();
                    for (BookStoreVo item : books) {
                        selectedBookIds.add(item.id);
                    }
                    BookGroupSelectDialog.newInstance(true).show(getSupportFragmentManager());
                }
                break;
            // endregion
        }
    }

    // region # single action 单个书籍操作

    @Override
    public void onBookWrite(String bookId, String volumeId) {
        // The volume id is ignored; writing opens the chapter outline for the book.
        onBookChapter(bookId);
    }

    @Override
    public void onBookChapter(String bookId) {
        // Started with a request code, so a return with RESULT_OK reloads the list.
        BookChapterOutlineActivity.start(this, REQUEST_CODE_CHAPTER, bookId);
    }

    @Override
    public void onBookSetting(String bookId) {
        // Started without a request code, so returning from settings never triggers a refresh.
        BookSettingGroupListActivity.start(this, bookId);
    }

    @Override
    public void onBookStat(BookCardVo bookCard) {
        BookStatActivity.start(this, bookCard);
    }

    @Override
    public void onBookSetup(String bookId) {
        BookSetupActivity.start(this, REQUEST_CODE_SETUP, bookId);
    }

    @Override
    public void onBookOut(BookKeyVo book) {
        // Only the book's id and name are handed over for backup.
        BookBackupActivity.start(this, new BookBackupVo(book.id, book.name));
    }

    @Override
    public void onBookDelete(BookKeyVo book) {
        // Deletes the single book right away, without the confirm dialog; the answer comes back
        // through deleteBooks(String).
        presenter.deleteBooks(new String[]{book.id});
    }

    @Override
    public void onBookMoveGroup(BookKeyVo book) {
        // Reuses the batch path: one id in selectedBookIds, then the group picker answers through
        // onSelectBookGroup.
        clearSelectedIds();
        selectedBookIds.add(book.id);
        BookGroupSelectDialog.newInstance(true).show(getSupportFragmentManager());
    }

    // endregion

    // region # single action 分组操作

    @Override
    public void onBookGroupRename(@NonNull BookGroupCardVo bookGroupCard) {
        // Opens a text dialog prefilled with the current name; the entered text returns through
        // onInputContent.
        InputTextDialog.newInstance(
                "重命名分组",
                "书籍分组帮你更好的管理书架",
                bookGroupCard.name,
                "请输入分组名称",
                0,
                "确定"
        ).show(getSupportFragmentManager());
    }

    @Override
    public void onBookGroupSort(@NonNull BookGroupCardVo bookGroupCard) {
        // Sorting uses the stored groupCard's id, not the card passed in.
        BookSortActivity.start(this, REQUEST_CODE_SORT, groupCard.id);
    }

    @Override
    public void onBookGroupDelete(@NonNull BookGroupCardVo bookGroupCard) {
        // Tagged "delete" so onConfirmBadly sends it to presenter.delete(); the presenter answers
        // through delete(String).
        Bundle b = new Bundle();
        b.putString("what", "delete");
        ConfirmBadlyDialog.newInstance(
                "解散分组",
                "分组解散不会删除书籍",
                "取消","解散",
                b
        ).show(getSupportFragmentManager());
    }

    @Override
    public void onBookGroupBatch(@NonNull BookGroupCardVo bookGroupCard) {
        // A null item opens multi-select with nothing checked.
        showMultiSelect(null);
    }

    @Override
    public void onInputContent(String content, @Nullable Bundle extra) {
        // 分组重命名
        presenter.rename(content);
    }

    @Override
    public void onConfirmBadly(boolean which, @Nullable Bundle extra) {
        // The action runs only when which is false and a tag bundle came back; String.valueOf
        // turns a missing tag into "null", which matches no case.
        if (!which && extra != null) {
            switch (String.valueOf(extra.getString("what"))) {
                case "delete":
                    // 删除分组
                    presenter.delete();
                    break;
                case "batchDelete":
                    // 批量删除书籍
                    presenter.deleteBooks(CollectionUtils.toStringArray(selectedBookIds));
                    break;
            }
        }
    }

    @Override
    public void onSelectBookGroup(BookGroupCardVo toBookGroupCard) {
        // 移动书到分组
        presenter.moveBookToGroup(selectedBookIds, toBookGroupCard);
    }

    // endregion

    /**
     * 【多选开关】
     */
    private void setMultiSelect(boolean multiSelect) {
        // Without an adapter (cover mode) multi-select is never shown.
        if (adapter == null) return;
        if (multiSelect) {
            // 打开
            if (multiSelectView == null) {
                // The bar is inflated only on first open; its listeners and the grid-only detail
                // button are wired once and kept for later opens.
                multiSelectView = ((ViewStub) findViewById(R.id.multiSelectWrapper)).inflate();
                selectAllView = findViewById(R.id.selectAll);
                selectAllView.setOnClickListener(this);
                findViewById(R.id.shadow).setVisibility(View.VISIBLE);
                findViewById(R.id.close).setOnClickListener(this);
                findViewById(R.id.batchMove).setOnClickListener(this);
                findViewById(R.id.batchDelete).setOnClickListener(this);
                // The detail button and its divider appear only in grid mode; in list mode
                // detailView stays null.
                if (displayMode == 2) {
                    findViewById(R.id.detailDivider).setVisibility(View.VISIBLE);
                    detailView = findViewById(R.id.detail);
                    detailView.setVisibility(View.VISIBLE);
                    detailView.setOnClickListener(this);
                }
            }
            countView.setVisibility(View.GONE);
            multiSelectView.setVisibility(View.VISIBLE);
            // Bottom padding keeps the last rows from being hidden behind the 49dp bar.
            listWrapper.setPadding(0, 0, 0, DisplayUtils.dpToPx(49));
        } else {
            // 关闭
            countView.setVisibility(View.VISIBLE);
            listWrapper.setPadding(0, 0, 0, 0);
            if (multiSelectView != null) {
                multiSelectView.setVisibility(View.GONE);
            }
        }
        // 通知全部卡片多选状态
        adapter.notifyRangeChangedWithPayloadSafely(0, adapter.getSize(), isMultiSelect());
        onMultiSelectChange();
    }

    // region # resource

    public static void start(Fragment fragment, int requestCode, BookGroupVo bookGroup) {
        // Sends the whole group and waits for a result, so this screen's RESULT_OK reaches the
        // calling fragment.
        fragment.startActivityForResult(new Intent(fragment.getContext(), BookGroupActivity.class).putExtra(BOOK_GROUP, bookGroup), requestCode);
    }

    public static void start(Context context, String bookGroupId) {
        // Sends only the id and expects no result; the title stays empty until the group has
        // loaded.
        context.startActivity(new Intent(context, BookGroupActivity.class).putExtra(BOOK_GROUP_ID, bookGroupId));
    }

    // endregion
}
