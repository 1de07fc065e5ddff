/*
 * Shows the settings of one group as a list, under a name header that navigates back. The group id
 * and name arrive as arguments, the host that handles card clicks is found on attach, the list is
 * built when the view is created, and the first load is asked of the presenter in
 * onActivityCreated. The presenter answers through showBookSettings, which either shows an error
 * or replaces all adapter items. setCardInfo switches the page to another group after the view
 * exists.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.binder.BookSettingCardBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.booksetting.BookSettingListContract2;
import com.weldalin.mzcz.booksetting.BookSettingListPresenter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;

public class BookSettingListFragment extends BasePermissionFragment<BookSettingListContract2.BookSettingListView, BookSettingListContract2.BookSettingListBasePresenter, Object> implements BookSettingListContract2.BookSettingListView, View.OnClickListener {

    /**
     * Set from arguments in onCreate and possibly replaced by setCardInfo; refresh reads both
     * fields each time it runs.
     */
    private String cardId;
    private String cardName;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BookSettingListFragment.
     */
    public static BookSettingListFragment newInstance(String id, String name) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", name);
        BookSettingListFragment fragment = new BookSettingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView nameView;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BookSettingCardVo> adapter;

    /**
     * Receives card clicks via the binder; stays null if neither the parent fragment nor the
     * activity implements BookSettingCallback.
     */
    private BookSettingCallback host;

    /**
     * Needs the views from initViews; runs from onActivityCreated, which follows onViewCreated,
     * and from posted setCardInfo calls.
     */
    private void refresh() {
        nameView.setText(cardName);
        presenter.loadBookSettings(cardId);
    }

    protected void initViews(View view) {
        nameView = view.findViewById(R.id.name);
        nameView.setOnClickListener(this);

        adapter = new MultiTypeListAdapter<>();
        // host is already set here, since onAttach comes before view creation in the fragment
        // lifecycle.
        adapter.register(BookSettingCardVo.class, new BookSettingCardBinder(host));

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Before the view exists only the fields change and the refresh in onActivityCreated uses
     * them; afterwards the refresh is posted to the list so it runs later on the UI thread.
     */
    public void setCardInfo(String id, String name) {
        cardId = id;
        cardName = name;
        if (recyclerView != null) {
            recyclerView.post(() -> {
                refresh();
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /**
     * The parent fragment is checked first, so when hosted by the setting home fragment it handles
     * clicks even if the activity also implements the interface.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BookSettingCallback) {
            host = (BookSettingCallback) parentFragment;
        } else if (context instanceof BookSettingCallback) {
            host = (BookSettingCallback) context;
        }
    }

    @Override
    protected String getSubtitle() {
        return "码字设定列表";
    }

    @Override
    public void onClick(View v) {
        // Pops the back stack of the manager holding this fragment; when added by the home
        // fragment's child manager, this returns to the previous page.
        if (nameView == v) {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public BookSettingListContract2.BookSettingListBasePresenter initPresenter() {
        return new BookSettingListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys "id" and "name" must match those written by newInstance.
        Bundle args = this.getArguments();
        if (args != null) {
            cardId = args.getString("id");
            cardName = args.getString("name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_write_book_setting_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void showBookSettings(List<BookSettingCardVo> list, String errorMessage) {
        // On error the current items stay and only a snackbar is shown.
        if (errorMessage != null) {
            SnackbarUtils.showError(getActivity(), errorMessage);
            return;
        }
        // The whole list is replaced and redrawn at once.
        adapter.replaceItems(list);
        adapter.notifyDataSetChanged();
    }
}
