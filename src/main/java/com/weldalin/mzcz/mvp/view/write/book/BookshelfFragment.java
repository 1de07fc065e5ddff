/*
 * Shows the user's books and book groups in one of three display modes: a vertical list, a
 * three-column grid, or swipeable cards in a ViewPager. The mode is read from MMKV storage, and
 * list and grid share one RecyclerView with a MultiTypeListAdapter. Data comes from a
 * BookStorePresenter: card mode calls loadBooks and receives a full list through showBooks(List),
 * while list and grid call updateBookStores and receive Diffs, and each of those paths empties the
 * other container. Item binders and dialogs call back into this fragment, which opens activities
 * with request codes and, when onActivityResult sees RESULT_OK, refreshes through
 * showGroupUpdated. Multi-select in list and grid inflates an overlay from the grandparent
 * CommunityHost and keeps the chosen book ids in selectedIds until a confirmation or group-select
 * dialog answers.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.vo.BookBackupVo;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.data.bean.vo.BookKeyVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;
import com.weldalin.mzcz.data.binder.BookshelfGridBinder;
import com.weldalin.mzcz.data.binder.BookCreateBinder;
import com.weldalin.mzcz.data.binder.BookGroupBinder3;
import com.weldalin.mzcz.data.binder.BookCardBinder2;
import com.weldalin.mzcz.data.binder.BookCardBinder3;
import com.weldalin.mzcz.data.binder.BookGroupBinder4;
import com.weldalin.mzcz.adapter.FragmentListPagerAdapter;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.backup.filebackup.BookStoreContract2;
import com.weldalin.mzcz.backup.filebackup.BookStorePresenter;
import com.weldalin.mzcz.mvp.view.community.CommunityHost;
import com.weldalin.mzcz.mvp.view.write.book.chapter.BookChapterOutlineActivity;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingGroupListActivity;
import com.weldalin.mzcz.mvp.view.write.book.card.BookCardCreateFragment;
import com.weldalin.mzcz.mvp.view.write.book.card.BookCardFragment;
import com.weldalin.mzcz.mvp.view.write.book.card.BookGroupCardFragment;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.BookCardDialog;
import com.weldalin.mzcz.widget.dialog.BookGroupDialog;
import com.weldalin.mzcz.widget.dialog.BookGroupSelectDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.DeleteBookDialog;
import com.weldalin.mzcz.widget.dialog.InputTextDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书架
 */
public class BookshelfFragment extends BaseBannerFragment<BookStoreContract2.BookStoreView, BookStoreContract2.BookStoreBasePresenter, Object>
        implements BookStoreContract2.BookStoreView, BookListView, InputTextDialog.OnInputContentListener, View.OnClickListener, BookGroupSelectDialog.OnSelectBookGroupListener, BookGroupDialog.Callback, ConfirmBadlyDialog.ConfirmListener, DeleteBookDialog.OnDeleteBookListener {
    /** 创建书籍 */
    private static final int REQUEST_CREATE_BOOK = 10;
    /** 编辑书籍分组 */
    private static final int REQUEST_BOOK_GROUP = 20;
    /** 书籍章节 */
    private static final int REQUEST_BOOK_CHAPTER = 30;
    /** 书籍设置 */
    private static final int REQUEST_BOOK_SETUP = 40;
    /**
     * The result of this request is read from the lower-case "book_id" extra, while the chapter
     * and setup results read "BOOK_ID".
     */
    private static final int REQUEST_BOOK_EDIT = 50;
    /** 文件备份 */
    private static final int REQUEST_BOOK_BACKUP = 60;
    /** 排序 */
    private static final int REQUEST_BOOK_SORT = 70;

    /**
     * Saved-state key for the ViewPager's current page; onViewStateRestored copies it into
     * pendingCardPosition.
     */
    private static final String KEY_CARD_POSITION = "CARD_POSITION";

    /** 显示模式：1 列表，2 网格，3 卡片 */
    private int displayMode;

    /**
     * Takes no arguments; the display mode is read later in initView.
     */
    public static BookshelfFragment newInstance() {
        return new BookshelfFragment();
    }

    /**
     * Both managers are kept once created, so switching between list and grid reuses them instead
     * of building new ones each time.
     */
    private RecyclerView.LayoutManager linearManager;
    private RecyclerView.LayoutManager gridManager;
    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BookStoreVo> bookAdapter;
    /**
     * A value of -1 means nothing to restore. It is set by onViewStateRestored and consumed by
     * showBooks(List), because the pager has no pages to select until data arrives.
     */
    private int pendingCardPosition = -1;

    /**
     * Inflates the ViewStub for the current mode and, on the first call for that container,
     * creates the pager or the recycler with its adapter. Later calls only swap the layout manager
     * and toggle visibility between the two containers.
     */
    private void setupList() {
        View container = requireView();
        ViewStub vs;
        if (displayMode != 3) {
            container.setBackgroundColor(Color.TRANSPARENT);
            vs = container.findViewById(R.id.bookshelfListVS);
        } else {
            // Card mode draws a background on the whole container; list and grid clear it to
            // transparent.
            container.setBackgroundResource(R.drawable.bg_home);
            vs = container.findViewById(R.id.bookshelfCardVS);
        }
        // vs is null once its stub has already been replaced by its layout, so a container is
        // never inflated twice.
        if (vs != null) vs.inflate();
        if (displayMode == 3) {
            if (pagerAdapter == null) {
                pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), new ArrayList<>());
                viewPager = container.findViewById(R.id.vp);
                // Keeps two pages on each side of the current one alive, so neighbouring cards are
                // not recreated on every swipe.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(pagerAdapter);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            viewPager.setVisibility(View.VISIBLE);
        } else {
            if (bookAdapter == null) {
                recyclerView = container.findViewById(R.id.rv);

                RecyclerView.LayoutManager layoutManager;
                if (displayMode == 1) {
                    // The chained assignment also stores the manager in its field, so the reuse
                    // branch below can pick it up after a mode switch.
                    layoutManager = linearManager = new FixLinearLayoutManager(getContext());
                } else {
                    layoutManager = gridManager = new FixGridLayoutManager(getContext(), 3);
                }
                recyclerView.setLayoutManager(layoutManager);

                bookAdapter = new MultiTypeListAdapter<>();

                // The linker reads displayMode at bind time, so the same adapter binds groups with
                // BookGroupBinder4 in list mode and BookGroupBinder3 in grid mode.
                bookAdapter.register(BookGroupVo.class)
                        .to(new BookGroupBinder4(this), new BookGroupBinder3(this))
                        .withClassLinker((position, vo) -> displayMode == 1 ? BookGroupBinder4.class : BookGroupBinder3.class);

                bookAdapter.register(BookCardVo.class)
                        .to(new BookCardBinder3(this), new BookCreateBinder(this), new BookCardBinder2(this), new BookshelfGridBinder(this))
                        .withClassLinker((position, vo) -> {
                            // A card with a null id is the create entry. For example, in grid mode
                            // a null id binds BookCreateBinder and an id of "a" binds
                            // BookshelfGridBinder; in list mode they bind BookCardBinder3 and
                            // BookCardBinder2.
                            if (vo.id == null) {
                                return displayMode == 1 ? BookCardBinder3.class : BookCreateBinder.class;
                            } else {
                                return displayMode == 1 ? BookCardBinder2.class : BookshelfGridBinder.class;
                            }
                        });

                recyclerView.setAdapter(bookAdapter);
            } else {
                // The adapter already exists here, so only the layout manager changes. A grid
                // manager is created lazily if the fragment started in list mode, and a linear one
                // if it started in grid mode.
                RecyclerView.LayoutManager layoutManager;
                if (displayMode == 1) {
                    if (linearManager == null) {
                        linearManager = new FixLinearLayoutManager(getContext());
                    }
                    layoutManager = linearManager;
                } else {
                    if (gridManager == null) {
                        gridManager = new FixGridLayoutManager(getContext(), 3);
                    }
                    layoutManager = gridManager;
                }
                recyclerView.setLayoutManager(layoutManager);
            }
            if (viewPager != null) {
                viewPager.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the card behind the current pager page only in card mode. Group pages, the create
     * page, other modes and any exception while reading the page, such as an index with no page,
     * all give null.
     */
    public BookCardVo getSelectedCard() {
        if (displayMode == 3 && pagerAdapter != null) {
            try {
                BaseBannerFragment fragment = (BaseBannerFragment) pagerAdapter.getItems().get(viewPager.getCurrentItem());
                if (fragment instanceof BookCardFragment) {
                    return ((BookCardFragment) fragment).getBookCard();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    // ----------------------- Multi Select -----------------------
    // 多选
    private TextView selectAllView;
    private TextView detailView;
    /**
     * Holds the ids chosen by a batch action or a single move until the dialog answers in
     * onConfirmBadly ("batchDelete") or onSelectBookGroup.
     */
    private List<String> selectedIds;
    /**
     * Set in onAttach from the grandparent fragment and cleared in onDetach; while it is null,
     * setMultiSelect does nothing.
     */
    private CommunityHost host;

    /**
     * A result of true means multi-select was on and has now been turned off.
     */
    public boolean exitMultiSelectIfNeeded() {
        if (isMultiSelect()) {
            setMultiSelect(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        // Multi-select has no separate flag: it is on exactly while the overlay's select-all view
        // is held.
        return selectAllView != null;
    }

    /**
     * Card mode returns at once. Entering inflates the overlay and wires its buttons, including
     * the detail button in grid mode only. Leaving clears the overlay with layout 0 and drops the
     * view references, which turns isMultiSelect false.
     */
    private void setMultiSelect(boolean multiSelect) {
        if (displayMode == 3) {
            return;  // 卡片模式不支持多选
        }
        if (host != null) {
            if (multiSelect) {
                View view = ViewUtils2.addTopPadding(host.inflateOverlay(R.layout.fragment_bookshelf_multi_select));
                selectAllView = view.findViewById(R.id.selectAll);
                selectAllView.setOnClickListener(this);
                view.findViewById(R.id.close).setOnClickListener(this);
                view.findViewById(R.id.batchMove).setOnClickListener(this);
                view.findViewById(R.id.batchDelete).setOnClickListener(this);

                if (displayMode == 2) {
                    // 详情只对网格模式开启
                    view.findViewById(R.id.detailDivider).setVisibility(View.VISIBLE);
                    detailView = view.findViewById(R.id.detail);
                    detailView.setVisibility(View.VISIBLE);
                    detailView.setOnClickListener(this);
                }
            } else {
                host.inflateOverlay(0);
                selectAllView = null;
                detailView = null;
            }
            // The payload is evaluated after the fields change, so binders receive the new state
            // and can show or hide their check marks without a full rebind.
            bookAdapter.notifyItemRangeChanged(0, bookAdapter.getItemCount(), isMultiSelect());
            onMultiSelectChange();
        }
    }

    /**
     * The list is created on first use and cleared afterwards, so earlier selections never leak
     * into a new action.
     */
    private void clearSelectedIds() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        } else {
            selectedIds.clear();
        }
    }

    /**
     * Collects checked cards in adapter order; the create entry is included if it is checked.
     */
    private List<BookCardVo> getCheckedCards() {
        List<BookCardVo> list = new ArrayList<>();
        for (BookStoreVo vo : bookAdapter.getItems()) {
            if (vo instanceof BookCardVo) {
                BookCardVo card = (BookCardVo) vo;
                if (card.isCheck) list.add(card);
            }
        }
        return list;
    }

    @Override
    public void onMultiSelectChange() {
        // cardCount counts every BookCardVo, including the create entry with a null id. checkedCount counts the
        // checked ones. With 6 cards and 6 checked, the button reads "取消全选". With 6 and 5 checked,
        // it reads "全选". With no cards, 0 == 0 also gives "取消全选".
        int cardCount = 0;
        int checkedCount = 0;
        for (BookStoreVo vo : bookAdapter.getItems()) {
            // 包含创建
            if (vo instanceof BookCardVo) {
                cardCount++;
                if (((BookCardVo) vo).isCheck) {
                    checkedCount++;
                }
            }
        }
        // The label is only touched while the overlay exists.
        if (selectAllView != null) {
            selectAllView.setText(cardCount == checkedCount ? "取消全选" : "全选");
            selectAllView.setSelected(cardCount == checkedCount);

            if (detailView != null) {
                // Detail opens one card's dialog, so it is enabled only when exactly one card is
                // checked.
                detailView.setEnabled(checkedCount == 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Select-all skips the fast-click check. Any other view returns early when isFastClick
        // reports a repeated tap.
        if (v == selectAllView) {
            toggleSelectAll();
        } else if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.close:
                setMultiSelect(false);
                break;
            case R.id.detail:
                // Detail uses the first checked card in adapter order and leaves multi-select
                // whether or not one was found.
                BookCardVo card = null;
                for (BookStoreVo vo : bookAdapter.getItems()) {
                    if (vo instanceof BookCardVo) {
                        BookCardVo cardVo = (BookCardVo) vo;
                        if (cardVo.isCheck) {
                            card = cardVo;
                            break;
                        }
                    }
                }
                if (card != null) {
                    showBookAction(card);
                }
                setMultiSelect(false);
                break;
            case R.id.batchDelete:
                // The ids are copied into selectedIds before the dialog opens, because the answer
                // arrives later in onConfirmBadly, which reads them there.
                List<BookCardVo> listDelete = getCheckedCards();
                if (!listDelete.isEmpty()) {
                    clearSelectedIds();
                    for (BookCardVo cardVo : listDelete) {
                        selectedIds.add(cardVo.id);
                    }
                    Bundle bundle = new Bundle();
                    // The "what" tag routes the dialog's answer to the right branch in
                    // onConfirmBadly.
                    bundle.putString("what", "batchDelete");
                    ConfirmBadlyDialog.newInstance("删除书籍", "书籍删除后不可恢复，是否仍要删除？", "取消", "删除", bundle).show(getChildFragmentManager());
                } else {
                    SnackbarUtils.showDefault(getActivity(), "请先选择书籍");
                }
                break;
            case R.id.batchMove:
                List<BookCardVo> listMove = getCheckedCards();
                if (!listMove.isEmpty()) {
                    clearSelectedIds();
                    for (BookCardVo cardVo : listMove) {
                        selectedIds.add(cardVo.id);
                    }
                    // The chosen group is reported to onSelectBookGroup, which hands selectedIds
                    // to the presenter.
                    BookGroupSelectDialog.newInstance(false).show(getChildFragmentManager());
                } else {
                    SnackbarUtils.showDefault(getActivity(), "请先选择书籍");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results never trigger a refresh or a message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CREATE_BOOK:
                // A null bookId reloads without marking any card. An id makes list and grid clear
                // that card's isStatBookValue before updating.
                showGroupUpdated((String) null);
                SnackbarUtils.showSuccess(getActivity(), "创建成功");
                break;
            case REQUEST_BOOK_GROUP:
                showGroupUpdated((String) null);
                break;
            case REQUEST_BOOK_CHAPTER:
                showGroupUpdated(data.getStringExtra("BOOK_ID"));
                break;
            case REQUEST_BOOK_SETUP:
                showGroupUpdated(data.getStringExtra("BOOK_ID"));
                SnackbarUtils.showSuccess(getActivity(), "保存成功");
                break;
            case REQUEST_BOOK_EDIT:
                // When the result carries DELETE=true, the refresh is followed by opening the
                // chapter outline for that same book id.
                final String bookId = data.getStringExtra("book_id");
                showGroupUpdated(bookId);
                if (data.getBooleanExtra("DELETE", false)) {
                    onBookChapter(bookId);
                }
                break;
            case REQUEST_BOOK_BACKUP:
                showGroupUpdated((String) null);
                SnackbarUtils.showSuccess(getActivity(), "导入成功，已创建新书籍");
                break;
            case REQUEST_BOOK_SORT:
                showGroupUpdated((String) null);
                break;
        }
    }

    @Override
    protected String getTitle() {
        return "书架";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to the base class; the view is set up in initView.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is searched two levels up. If there is no parent, or the grandparent is not a
        // CommunityHost, host stays null and multi-select stays unavailable.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            parentFragment = parentFragment.getParentFragment();
        }
        if (parentFragment instanceof CommunityHost) {
            host = (CommunityHost) parentFragment;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        ViewUtils2.addTopPadding(view.findViewById(R.id.container));
        // With nothing stored, the default is 3, so the shelf opens in card mode.
        displayMode = (Integer) MMKVHelper.get("SP_BOOKSHELF_DISPLAY", Integer.valueOf(3));
        setupList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 记录卡片位置，数据加载后恢复
        if (viewPager != null) {
            // The position is saved only once the pager has been created, meaning card mode was
            // shown at some point.
            outState.putInt(KEY_CARD_POSITION, viewPager.getCurrentItem());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CARD_POSITION)) {
            // The position is held until showBooks(List) has filled the pager.
            pendingCardPosition = savedInstanceState.getInt(KEY_CARD_POSITION);
        }
    }

    // 切换书架显示模式
    public void setDisplayMode(int mode) {
        // Choosing the current mode does nothing, so setupList and any reload are skipped.
        if (mode == displayMode) return;
        displayMode = mode;
        setupList();

        if (displayMode == 3) {
            // The target container is loaded only when it is empty. Because showBooks(Diffs)
            // empties the pager and showBooks(List) empties the list adapter, switching between
            // card mode and the other modes normally reloads, while switching between list and
            // grid keeps the items.
            if (pagerAdapter.getCount() == 0) {
                presenter.loadBooks(null);
            }
        } else {
            if (bookAdapter.isItemsEmpty()) {
                // The current, empty items are passed so the presenter can produce Diffs against
                // them.
                presenter.updateBookStores(bookAdapter.getItems());
            }
        }
    }

    @Override
    public BookStoreContract2.BookStoreBasePresenter initPresenter() {
        return new BookStorePresenter();
    }

    @Override
    public void showBooks(String errorMsg) {
        SnackbarUtils.showError(getActivity(), errorMsg);
    }

    @Override
    public void showBook(BookCardVo card) {
        // Refreshes, in place, each card fragment whose card equals the given one; group pages and
        // the create page are not touched.
        for (BaseBannerFragment bf : pagerAdapter.getItems()) {
            if (bf instanceof BookCardFragment) {
                BookCardFragment cf = (BookCardFragment) bf;
                if (card.equals(cf.getBookCard())) {
                    cf.showBookCard(card);
                }
            }
        }
    }

    @Override
    public void showBookAction(BookStoreVo vo) {
        if (vo instanceof BookGroupVo) {
            BookGroupDialog.newInstance((BookGroupVo) vo).show(getChildFragmentManager());
        } else if (vo instanceof BookCardVo) {
            BookCardDialog.newInstance((BookCardVo) vo).show(getChildFragmentManager());
        }
    }

    @Override
    public void showBooks(List<BookStoreVo> books) {
        // The extra slot is for the create page appended last. For example, two books and one
        // group give four pages, with the create page at index 3.
        List<BaseBannerFragment> list = new ArrayList<>(books.size() + 1);
        for (BookStoreVo vo : books) {
            if (vo instanceof BookCardVo) {
                list.add(BookCardFragment.newInstance((BookCardVo) vo));
            } else if (vo instanceof BookGroupVo) {
                list.add(BookGroupCardFragment.newInstance((BookGroupVo) vo));
            }
        }
        list.add(BookCardCreateFragment.newInstance());
        pagerAdapter.setItems(list);
        // The position is restored after setItems so the index exists; the false argument skips
        // the scroll animation.
        if (pendingCardPosition != -1) {
            // 恢复保存的卡片位置
            viewPager.setCurrentItem(pendingCardPosition, false);
            pendingCardPosition = -1;
        }

        // Clearing the list adapter makes isItemsEmpty true, so a later switch to list or grid
        // reloads it.
        if (bookAdapter != null && bookAdapter.getItemCount() != 0) {
            bookAdapter.clearItems();
            bookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBooks(Diffs<BookStoreVo> diffs) {
        // Applies the presenter's computed changes to the list adapter.
        diffs.submitList(bookAdapter);

        if (pagerAdapter != null && pagerAdapter.getCount() != 0) {
            pagerAdapter.setItems(Collections.emptyList());
        }
    }

    @Override
    public void showGroupUpdated(@Nullable String bookId) {
        // Card mode reloads everything through loadBooks with the id. List and grid mark the
        // matching card, then ask the presenter to update from the current items.
        if (displayMode == 3) {
            presenter.loadBooks(bookId);
        } else {
            if (bookId != null) {
                for (BookStoreVo vo : bookAdapter.getItems()) {
                    if (vo instanceof BookCardVo) {
                        BookCardVo card = (BookCardVo) vo;
                        if (card.id != null && card.id.equals(bookId)) {
                            card.isStatBookValue = false;
                        }
                    }
                }
            }
            presenter.updateBookStores(bookAdapter.getItems());
        }
    }

    @Override
    public void onBookCreate() {
        CreateBookActivity.start(this, REQUEST_CREATE_BOOK);
    }

    @Override
    public void onBookGroup(BookGroupVo group) {
        BookGroupActivity.start(this, REQUEST_BOOK_GROUP, group);
    }

    @Override
    public void onBookGroupRename(@NonNull BookGroupVo groupVo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BookGroup", groupVo);
        // The group travels in the bundle so onInputContent knows which group to save with the new
        // name.
        InputTextDialog.newInstance("重命名分组",
                "书籍分组帮你更好的管理书架",
                groupVo.name,
                "请输入分组名称", 0,
                "确定",
                true,
                bundle).show(getChildFragmentManager());
    }

    @Override
    public void onBookGroupDelete(@NonNull BookGroupVo groupVo) {
        Bundle bundle = new Bundle();
        bundle.putString("what", "onBookGroupDelete");
        bundle.putParcelable("BookGroup", groupVo);
        ConfirmBadlyDialog.newInstance("解散分组", "分组解散不会删除书籍", "取消", "解散", bundle).show(getChildFragmentManager());
    }

    @Override
    public void onConfirmBadly(boolean confirm, @Nullable Bundle bundle) {
        // Work proceeds only when confirm is false; a missing bundle or "what" tag ends it.
        if (confirm) return;
        if (bundle == null) return;
        String what = bundle.getString("what");
        if (what == null) return;
        switch (what) {
            case "onBookGroupDelete":
                presenter.deleteBookGroup((BookGroupVo) bundle.getParcelable("BookGroup"));
                break;
            case "onBookDelete":
                // A book entered in an activity gets a second dialog built on the same bundle with
                // hasActivity switched off. The first answer opens that dialog, and the second
                // answer reaches deleteBooks with the single id.
                if (bundle.getBoolean("hasActivity")) {
                    bundle.putBoolean("hasActivity", false);
                    ConfirmBadlyDialog.newInstance("删除参赛书籍",
                            "该书籍为参赛书籍，删除后无法恢复，将视为自动放弃本次比赛，是否仍要删除？",
                            "取消", "删除", bundle).show(getChildFragmentManager());
                } else {
                    presenter.deleteBooks(new String[]{bundle.getString("bookId")});
                }
                break;
            case "batchDelete":
                // The ids captured when batch delete was pressed are sent in one call.
                presenter.deleteBooks(CollectionUtils.toStringArray(selectedIds));
                break;
        }
    }

    @Override
    public void onBookDelete(BookKeyVo vo) {
        DeleteBookDialog.newInstance(vo).show(getChildFragmentManager());
    }

    @Override
    public void onDeleteBook(BookKeyVo vo) {
        // The book is looked up only to read hasActivity; if none is found, no dialog opens.
        Book book = BookDao.getInstance().findAnyByBookId(vo.id);
        if (book != null) {
            Bundle bundle = new Bundle();
            bundle.putString("what", "onBookDelete");
            bundle.putBoolean("hasActivity", book.hasActivity);
            bundle.putString("bookId", vo.id);
            ConfirmBadlyDialog.newInstance("删除书籍", "书籍删除后不可恢复，是否仍要删除？", "取消", "删除", bundle).show(getChildFragmentManager());
        }
    }

    /**
     * Flips the select-all state and writes it to every BookCardVo, including the create entry. It
     * then rebinds items with the multi-select payload and recomputes the label.
     */
    private void toggleSelectAll(){
        selectAllView.setSelected(!selectAllView.isSelected());
        if (selectAllView.isSelected()) {
            for (BookStoreVo vo : bookAdapter.getItems()) {
                if (vo instanceof BookCardVo) {
                    ((BookCardVo) vo).isCheck = true;
                }
            }
            selectAllView.setText("取消全选");
        } else {
            for (BookStoreVo vo : bookAdapter.getItems()) {
                if (vo instanceof BookCardVo) {
                    ((BookCardVo) vo).isCheck = false;
                }
            }
            selectAllView.setText("全选");
        }
        bookAdapter.notifyItemRangeChanged(0, bookAdapter.getItemCount(), isMultiSelect());
        onMultiSelectChange();
    }

    @Override
    public void onBookMoveGroup(BookKeyVo vo) {
        // A single move reuses the batch path with one id, so onSelectBookGroup handles both
        // cases.
        clearSelectedIds();
        selectedIds.add(vo.id);
        BookGroupSelectDialog.newInstance(false).show(getChildFragmentManager());
    }

    @Override
    public void showMultiSelect(BookCardVo card) {
        // Any item with a null id stops the loop with a hint and leaves multi-select off. With
        // only the create entry shown, this is what happens.
        for (BookStoreVo vo : bookAdapter.getItems()) {
            String id = vo.id;
            if (id == null) {
                SnackbarUtils.showDefault(getActivity(), "您还没有创建书籍哦~");
                return;
            }
            if (card != null && id.equals(card.id)) {
                // The passed card is checked and every other card is unchecked, so multi-select
                // starts with just the long-pressed book selected.
                card.isCheck = true;
            } else {
                if (vo instanceof BookCardVo) {
                    ((BookCardVo) vo).isCheck = false;
                }
            }
        }
        setMultiSelect(true);
    }

    @Override
    public void onBookChapter(String bookId) {
        BookChapterOutlineActivity.start(this, REQUEST_BOOK_CHAPTER, bookId);
    }

    @Override
    public void onBookWrite(String bookId, String chapterId) {
        // Writing opens the same chapter outline as onBookChapter, for the given book.
        onBookChapter(bookId);
    }

    @Override
    public void onBookSetup(String bookId) {
        BookSetupActivity.start(this, REQUEST_BOOK_SETUP, bookId);
    }

    @Override
    public void onBookSetting(String bookId) {
        // Started without a request code, so no onActivityResult refresh follows; the same holds
        // for onBookStat and onBookOut.
        BookSettingGroupListActivity.start(getContext(), bookId);
    }

    @Override
    public void onBookStat(BookCardVo card) {
        BookStatActivity.start(getContext(), card);
    }

    // 导出备份
    @Override
    public void onBookOut(BookKeyVo vo) {
        BookBackupActivity.start(getContext(), new BookBackupVo(vo.id, vo.name));
    }

    @Override
    public void moveBookToGroup(String msg) {
        // A null message means the move succeeded: multi-select ends and the shelf reloads.
        if (msg != null) {
            SnackbarUtils.showError(getActivity(), msg);
        } else {
            setMultiSelect(false);
            showGroupUpdated((String) null);
        }
    }

    @Override
    public void onSelectBookGroup(BookGroupCardVo groupCardVo) {
        // selectedIds was filled either by batch move or by onBookMoveGroup before this dialog
        // opened.
        presenter.moveBooksToGroup(selectedIds, groupCardVo);
    }

    @Override
    public void deleteBooks(String msg) {
        // A null message means the deletion succeeded; otherwise the error is shown and the
        // selection stays.
        if (msg != null) {
            SnackbarUtils.showError(getActivity(), msg);
        } else {
            setMultiSelect(false);
            showGroupUpdated((String) null);
            SnackbarUtils.showSuccess(getActivity(), "书籍删除成功");
        }
    }

    @Override
    public void showGroupCreated(String msg) {
        if (msg != null) {
            SnackbarUtils.showError(getActivity(), msg);
        } else {
            SnackbarUtils.showSuccess(getActivity(), "创建成功");
        }
    }

    /**
     * The shelf reloads only after a successful rename; false leaves it unchanged.
     */
    public void refreshIfNeeded(boolean renameSuccess) {
        if (renameSuccess) {
            showGroupUpdated((String) null);
        }
    }

    // ------------------------ InputTextDialog.OnInputContentListener ------------------------

    @Override
    public void onInputContent(String text, @Nullable Bundle bundle) {
        // The group comes from the bundle set in onBookGroupRename; a missing bundle passes a null
        // group to saveBookGroup.
        BookGroupVo groupVo = bundle == null ? null : bundle.getParcelable("BookGroup");
        presenter.saveBookGroup(groupVo, text);
    }

    public void openBookBackup() {
        // Its result is handled under REQUEST_BOOK_BACKUP, which reloads the shelf and reports the
        // import.
        BookBackupActivity.start(this, REQUEST_BOOK_BACKUP);
    }

    public void openBookSort() {
        // Its result is handled under REQUEST_BOOK_SORT, which reloads the shelf in the new order.
        BookSortActivity.start(this, REQUEST_BOOK_SORT);
    }
}
