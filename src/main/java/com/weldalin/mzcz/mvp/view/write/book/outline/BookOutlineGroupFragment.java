/*
 * Shows one book's outline cards as a vertical list. newInstance stores the book id in the
 * argument bundle, onCreate reads it back, and onActivityCreated asks the presenter for that
 * book's cards. The presenter replies through showOutlineCards, which either shows an error
 * snackbar or swaps the whole list. The callback host is resolved in onAttach, which Android calls
 * before the view is built, so the binder created in initRecyclerView receives it. The parent
 * fragment wins over the activity when both could serve.
 */
package com.weldalin.mzcz.mvp.view.write.book.outline;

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
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;
import com.weldalin.mzcz.data.binder.BookOutlineBinder;
import com.weldalin.mzcz.ui.book.outline.BookOutlineCardListContract.CardsPresenter;
import com.weldalin.mzcz.ui.book.outline.BookOutlineCardListContract.CardsView;
import com.weldalin.mzcz.ui.book.outline.BookOutlineCardsPresenter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;

public class BookOutlineGroupFragment extends BasePermissionFragment<CardsView,CardsPresenter,Object> implements CardsView {
    /**
     * Bundle key that newInstance writes and onCreate reads; the two must agree or bookId stays
     * null.
     */
    private static final String EXTRA_BOOK_ID = "BOOK_ID";

    /**
     * Passing the id through setArguments lets the framework restore it when it recreates the
     * fragment, which a constructor argument would not survive.
     */
    public static BookOutlineGroupFragment newInstance(String bookId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_BOOK_ID, bookId);

        BookOutlineGroupFragment fragment = new BookOutlineGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String bookId;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BookOutlineCardVo> adapter;
    /**
     * Stays null when neither the parent fragment nor the activity implements OutlineCardCallback,
     * and that null is then handed to the binder.
     */
    private OutlineCardCallback host;

    @Override
    protected String getSubtitle() {
        return "码字大纲列表";
    }

    @Override
    public CardsPresenter initPresenter() {
        return new BookOutlineCardsPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_write_book_setting_group_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapter exists before the load is requested; bookId may
        // be null if the fragment was created without arguments.
        presenter.loadOutlineCards(bookId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // Checked before the activity so that, when nested inside BookOutlineHomeFragment, card
        // events go to that fragment.
        if (parent instanceof OutlineCardCallback) {
            host = (OutlineCardCallback) parent;
        } else {
            if (context instanceof OutlineCardCallback) {
                host = (OutlineCardCallback) context;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString(EXTRA_BOOK_ID);
        }
    }

    private void initRecyclerView(View root) {
        adapter = new MultiTypeListAdapter<>();
        // Relies on host already being set, which holds because onAttach runs before
        // onViewCreated.
        adapter.register(BookOutlineCardVo.class, new BookOutlineBinder(host));

        recyclerView = root.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showOutlineCards(List<BookOutlineCardVo> cards, String error) {
        // On error the current list is left as it is and cards is ignored.
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
            return;
        }
        // The whole list is replaced, not merged, so each load must return the complete set of
        // cards.
        adapter.replaceItems(cards);
        adapter.notifyDataSetChangedSafely();
    }
}
