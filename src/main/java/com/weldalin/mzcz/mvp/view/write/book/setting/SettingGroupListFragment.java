/*
 * Lists a book's setting groups and passes taps on them to a BookSettingCallback. onAttach takes
 * that callback from the parent fragment if it implements the interface, and otherwise from the
 * host context. bindViews then hands the callback to the card binder. The book id comes from the
 * arguments, and onActivityCreated asks the presenter for the groups. The answer replaces the
 * whole adapter list in showBookSettings.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.binder.BookSettingGroupBinder2;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.booksetting.BookSettingGroupListContract;
import com.weldalin.mzcz.booksetting.BookSettingGroupListPresenter;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;

/**
 * 码字_设定组列表
 */
public class SettingGroupListFragment extends BasePermissionFragment<BookSettingGroupListContract.BookSettingGroupListView, BookSettingGroupListContract.BookSettingGroupListBasePresenter, Object> implements BookSettingGroupListContract.BookSettingGroupListView {
    private static final String BOOK_ID_ARG = "BOOK_ID";

    public static SettingGroupListFragment newInstance(String bookId) {
        Bundle args = new Bundle();
        args.putString(BOOK_ID_ARG, bookId);
        SettingGroupListFragment fragment = new SettingGroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BookSettingGroupCardVo> adapter;

    /**
     * Set in onAttach; it stays null when neither the parent fragment nor the context implements
     * BookSettingCallback, and the binder then receives null.
     */
    private BookSettingCallback callback;
    private String bookId;

    // 设定组列表框架

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_write_book_setting_group_list, container, false);
    }

    protected void bindViews(@NonNull View view) {
        adapter = new MultiTypeListAdapter<>();
        // The binder keeps the callback value it is given here, which works because onAttach runs
        // before onViewCreated.
        adapter.register(BookSettingGroupCardVo.class, new BookSettingGroupBinder2(callback));

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BookSettingGroupListContract.BookSettingGroupListBasePresenter initPresenter() {
        return new BookSettingGroupListPresenter();
    }

    @Override
    public void showBookSettings(List<BookSettingGroupCardVo> cards, String error) {
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
        } else {
            // The whole list is replaced and fully redrawn, with no per-item diff.
            adapter.replaceItems(cards);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString(BOOK_ID_ARG);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // bookId may be null when no arguments were given, and it is passed to the presenter
        // unchanged.
        presenter.loadBookSettingGroups(bookId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment is checked first, so a parent that implements the interface takes
        // priority over the activity.
        if (parent instanceof BookSettingCallback){
            callback = (BookSettingCallback) parent;
        }else if (context instanceof BookSettingCallback){
            callback = (BookSettingCallback) context;
        }
    }

    @Override
    protected String getSubtitle() {
        return "码字设定组列表";
    }
}
