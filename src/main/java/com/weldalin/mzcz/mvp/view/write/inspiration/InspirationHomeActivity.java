/*
 * Lists inspiration notes in a two-column grid and routes user actions to InspirationPresenter.
 * Loads, theme changes and deletes are sent to the presenter, which answers through
 * showInspirations, the three-argument changeTheme and the two-argument delete; each reply stops
 * early when showError returns true. The adapter's item list is the shared state: refresh hands it
 * to the presenter with the sort flag, the sort toggle reverses it in place, and a delete reply
 * removes one entry. Create and modify open WriteInspirationActivity for a result, and a RESULT_OK
 * return triggers another refresh.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.FDFragment;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.vo.InspirationCardVo;
import com.weldalin.mzcz.data.binder.InspirationCardBinder2;
import com.weldalin.mzcz.inspiration.presenter.InspirationContract;
import com.weldalin.mzcz.inspiration.presenter.InspirationPresenter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import java.util.Collections;
import java.util.List;

/**
 * 灵感便签首页
 */

public class InspirationHomeActivity extends BaseActivity<InspirationContract.InspirationContractView, InspirationContract.InspirationContractPresenter, Object>
        implements InspirationContract.InspirationContractView, InspirationActions, View.OnClickListener {
    /**
     * Request codes for the editor; onActivityResult refreshes the list on RESULT_OK for either
     * one.
     */
    private static final int REQUEST_CREATE = 10;
    private static final int REQUEST_MODIFY = 20;

    private RecyclerView recyclerView;
    private MultiTypeListAdapter<InspirationCardVo> adapter;
    private View sortButton;
    /**
     * True while the list is shown reversed; passed to the presenter on each refresh and mirrored
     * by the sort button's selected state.
     */
    private boolean sortReversed;

    public static void start(FDActivity activity) {
        activity.startActivity(new Intent(activity, InspirationHomeActivity.class));
    }

    public static void start(FDActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, InspirationHomeActivity.class), requestCode);
    }

    public static void start(FDFragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), InspirationHomeActivity.class), requestCode);
    }

    @Override
    protected InspirationContract.InspirationContractPresenter initPresenter() {
        return new InspirationPresenter();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setRightImage(R.drawable.icon_inspiration_home_more).setOnClickListener(this);
        // The returned view is kept so that updateSortButton can set its selected state;
        // updateSortButton needs initViews to have run first.
        sortButton = titleBar.setRightSecondImage(R.drawable.selector_inspiration_home_sort, this);

        findViewById(R.id.create).setOnClickListener(this);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixGridLayoutManager(this, 2));
        adapter = new MultiTypeListAdapter<>();
        adapter.register(InspirationCardVo.class, new InspirationCardBinder2(this));
        recyclerView.setAdapter(adapter);

        updateSortButton();
    }

    /**
     * Inside a BackgroundTask, flips the flag and reverses the adapter's current list in place,
     * then on success redraws the button and every item without asking the presenter to reload.
     * Example: items [A,B,C] with sortReversed false become [C,B,A] with sortReversed true.
     */
    private void toggleSortOrder() {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                sortReversed = !sortReversed;
                Collections.reverse(adapter.getItems());
                return VoidResult.INSTANCE;
            }
        }.runCalc(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult voidResult) {
                updateSortButton();
                adapter.notifyItemsChanged();
            }

            @Override
            public void fail(Throwable e) {
                showError(e.getMessage());
            }
        });
    }

    private void updateSortButton() {
        sortButton.setSelected(sortReversed);
    }

    /**
     * Sends the sort flag and the items now shown; the answer comes back in showInspirations.
     */
    private void refresh() {
        presenter.loadInspirations(sortReversed, adapter.getItems());
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When finishWhenUnLogin returns true, onCreate stops before the layout is set and before
        // any load.
        if (finishWhenUnLogin()) return;
        setContentView(R.layout.activity_inspiration_home);
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's own editor requests count; a cancelled edit leaves the list
        // untouched.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CREATE || requestCode == REQUEST_MODIFY)) {
            showSuccess("灵感便签内容已保存");
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create:
                WriteInspirationActivity.start(this, REQUEST_CREATE);
                break;
            case R.id.titleRight:
                InspirationSetupActivity.start(this);
                break;
            case R.id.titleRightSecond:
                toggleSortOrder();
                break;
        }
    }

    @Override
    public void showInspirations(Diffs<InspirationCardVo> data, String message) {
        // On error the current list stays as it is; otherwise the Diffs is submitted to the
        // adapter.
        if (showError(message)) return;
        data.submitList(adapter);
    }

    /**
     * The two-argument form is the request coming from the theme dialog. The three-argument form
     * is the presenter's reply, which reloads the whole list instead of patching one card.
     */
    @Override
    public void changeTheme(String inspirationId, Inspiration.Theme theme) {
        presenter.changeTheme(inspirationId, theme);
    }

    @Override
    public void changeTheme(String inspirationId, Inspiration.Theme theme, String message) {
        if (showError(message)) return;
        refresh();
    }

    @Override
    public void delete(String inspirationId) {
        presenter.deleteInspiration(inspirationId);
    }

    @Override
    public void delete(String inspirationId, String message) {
        if (showError(message)) return;
        SnackbarUtils.showSuccess(this, "删除成功");

        // Removes only the first card whose id matches and notifies just that position; with no
        // match nothing changes. Example: deleting "b" from [a,b,c] removes and notifies index 1.
        List<InspirationCardVo> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).inspirationId.equals(inspirationId)) {
                items.remove(i);
                adapter.notifyRemoved(i);
                break;
            }
        }
    }

    @Override
    public void modify(String inspirationId) {
        WriteInspirationActivity.start(this, REQUEST_MODIFY, inspirationId);
    }
}
