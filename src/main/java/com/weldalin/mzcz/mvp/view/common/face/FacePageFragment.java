/*
 * Shows one page of faces from a board as a seven-column grid and passes taps up to its parent
 * fragment. The page arrives through the fragment arguments. A loader presenter fetches its items
 * into a multi-type list adapter. Face taps and the delete cell are forwarded through the
 * FaceListener parent, with null meaning delete. A page of the RECENT board registers itself with
 * that parent once its view exists and unregisters on destroy, so the parent can call refresh
 * after a face is used.
 */
package com.weldalin.mzcz.mvp.view.common.face;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.presenter.face.FaceItemsContract;
import com.weldalin.mzcz.presenter.face.FaceItemsLoader;
import com.weldalin.mzcz.data.bean.doo.FaceBoard;
import com.weldalin.mzcz.data.bean.doo.FaceDelete;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.FacePage;
import com.weldalin.mzcz.data.binder.FaceDeleteBinder;
import com.weldalin.mzcz.data.binder.FaceItemBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;

import java.util.List;

public class FacePageFragment extends BasePermissionFragment<FaceItemsContract.FaceItemsView, FaceItemsContract.FaceItemsPresenter, Object> implements
        FaceItemsContract.FaceItemsView, OnItemClickListener<FaceItem>, FaceDeleteBinder.FaceDeleteListener {
    /**
     * Key under which newInstance stores the page and onCreate reads it back.
     */
    private static final String ARG_PAGE = "FACE_PAGE";

    private FacePage page;
    private MultiTypeListAdapter<FaceItem> itemAdapter;
    private FaceListener listener;

    /**
     * The page travels in the arguments bundle rather than a constructor, so the fragment manager
     * can recreate the fragment with the same page.
     */
    public static FacePageFragment newInstance(FacePage page) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PAGE, page);

        FacePageFragment fragment = new FacePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a parent fragment that implements FaceListener is used; a host activity is ignored,
        // and without such a parent, taps, deletes and the shared pool are all skipped.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof FaceListener) {
            listener = (FaceListener) parentFragment;
        }
    }

    @Override
    public void showItems(List<FaceItem> items, String err) {
        // On error the message is toasted and the items already shown are kept.
        if (err != null) {
            ToastUtils.show(getContext(), err);
            return;
        }
        itemAdapter.replaceItems(items);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getParcelable(ARG_PAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            // Clears the parent's recent-page reference so it stops refreshing this fragment after
            // destruction.
            if (page.faceBoard == FaceBoard.RECENT) {
                listener.setRecentPage(null);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Registration runs after initViews, so the adapter exists and a load has started before
        // the parent can call refresh.
        if (listener != null) {
            if (page.faceBoard == FaceBoard.RECENT) {
                listener.setRecentPage(this);
            }
        }
    }

    @Override
    public void onDeleteClick() {
        if (listener != null) {
            // Null tells the listener that the delete cell was tapped rather than a face.
            listener.onFaceSelected(null);
        }
    }

    /**
     * Reloads the same page; showItems then replaces the whole list.
     */
    public void refresh() {
        presenter.loadItems(page);
    }

    @Override
    public FaceItemsContract.FaceItemsPresenter initPresenter() {
        return new FaceItemsLoader();
    }

    private void initViews(View view) {
        itemAdapter = new MultiTypeListAdapter<>();
        // Two cell types: face cells report through onItemClick, and the delete cell reports
        // through onDeleteClick.
        itemAdapter.register(FaceItem.class, new FaceItemBinder(this));
        itemAdapter.register(FaceDelete.class, new FaceDeleteBinder(this));
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setItemAnimator(null);
        if (listener != null) {
            // Every page takes the parent's single pool, so grid cells created for one page can be
            // reused by another.
            rv.setRecycledViewPool(listener.getSharedPool());
        }
        // Seven cells per row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rv.setAdapter(itemAdapter);
        // 加载数据
        presenter.loadItems(page);
    }

    @Override
    public void onItemClick(me.drakeet.multitype.ItemViewBinder adapter, FaceItem item) {
        if (listener != null) {
            // Passes the tapped face on unchanged; the parent saves and inserts it.
            listener.onFaceSelected(item);
        }
    }
}
