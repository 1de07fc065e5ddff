/*
 * Shows all inspirations as cards in a two-column grid and keeps them in step with edits. reload
 * asks the presenter for the list, sorted when the parent sheet says so, and passes the adapter's
 * current items along. The presenter answers through showInspirations with a Diffs object, which
 * is applied to the adapter. The create button opens the editor, and a successful return reloads.
 * The sort button reverses the shown order locally, and showParentError forwards errors to the
 * parent sheet.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.InspirationCardVo;
import com.weldalin.mzcz.data.binder.InspirationCardBinder;
import com.weldalin.mzcz.inspiration.presenter.InspirationListContract;
import com.weldalin.mzcz.inspiration.presenter.InspirationListPresenter;
import com.weldalin.mzcz.mvp.view.write.book.InspirationSheetFragment;
import com.weldalin.mzcz.widget.FixGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 灵感列表
 */
public class InspirationListFragment
        extends BasePermissionFragment<InspirationListContract.InspirationListContractView, InspirationListContract.InspirationListContractPresenter, Object>
        implements InspirationListContract.InspirationListContractView, InspirationListCallback, View.OnClickListener {
    /**
     * Shared by the create flow; only this code together with RESULT_OK triggers a reload.
     */
    private static final int REQUEST_CODE_WRITE = 10;
    private MultiTypeListAdapter<InspirationCardVo> adapter;
    private RecyclerView recyclerView;

    public static InspirationListFragment newInstance() {
        return new InspirationListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_write_book_inspiration_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixGridLayoutManager(view.getContext(), 2));
        adapter = new MultiTypeListAdapter<>();
        // Each InspirationCardVo in the adapter is drawn by InspirationCardBinder, which is handed
        // this fragment.
        adapter.register(InspirationCardVo.class, new InspirationCardBinder(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so adapter is already set when reload reads its items.
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_WRITE) {
                reload();
            }
        }
    }

    /**
     * 按父页面的排序方式重新加载灵感列表
     */
    public void reload() {
        // The parent must be an InspirationSheetFragment or absent: any other fragment type makes
        // this cast throw, and no parent means unsorted.
        InspirationSheetFragment parent = (InspirationSheetFragment) getParentFragment();
        boolean sorted = parent != null && parent.isSorted();
        // The current items go along with the sort flag; the reply comes back as a Diffs through
        // showInspirations.
        presenter.loadInspirations(sorted, adapter.getItems());
    }

    @Override
    public void showInspirations(Diffs<InspirationCardVo> diffs, String error) {
        // When showError returns true for the error, the list is left exactly as it was.
        if (showError(error)) return;
        diffs.submitList(adapter);
    }

    @Override
    public void showParentError(String error) {
        Fragment parent = getParentFragment();
        // Errors reach the parent's showModifyFragment only when the parent is an
        // InspirationSheetFragment; otherwise they are dropped.
        if (parent instanceof InspirationSheetFragment) {
            ((InspirationSheetFragment) parent).showModifyFragment(error);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Create opens the editor without an id but with the same request code, so a saved new
        // inspiration also triggers a reload.
        if (id == R.id.create) {
            WriteInspirationActivity.start(this, REQUEST_CODE_WRITE);
        } else if (id == R.id.sort) {
            reverseList();
        }
    }

    //----- 排序 -----
    private void reverseList() {
        // Reverses a copy of the adapter's list off the main thread, then installs it and redraws
        // every item on the main thread. The parent's sort flag is not changed, so the next reload
        // applies that order again.
        List<InspirationCardVo> items = new ArrayList<>(adapter.getItems());
        // The copy is taken on the calling thread, so the background step never touches the
        // adapter's own list.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                Collections.reverse(items);
                return VoidResult.INSTANCE;
            }
        }.runCalc(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult empty) {
                adapter.replaceItems(items);
                adapter.notifyAllChanged();
            }
        });
    }
    
    @Override
    public InspirationListContract.InspirationListContractPresenter initPresenter() {
        return new InspirationListPresenter();
    }
}
