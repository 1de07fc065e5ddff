/*
 * Shows the stored writing backgrounds in a three-column grid and returns the one the user picks.
 * onCreate asks the presenter to load the list, and showWriteBackground pre-selects the background
 * currently in use before filling the adapter. The confirm button stays disabled until an item is
 * tapped. Confirming then returns the binder's selection under BACKGROUND_OWN.
 */
package com.weldalin.mzcz.mvp.view.write.book.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.WriteBackgroundVo;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.data.binder.WriteBackgroundBinder;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.writebackground.WriteBackgroundContract;
import com.weldalin.mzcz.writebackground.WriteBackgroundPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;

import skin.support.content.res.SkinCompatResources;

import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class WriteBackgroundOwnActivity extends BaseActivity<WriteBackgroundContract.WriteBackgroundView, WriteBackgroundContract.WriteBackgroundBasePresenter, Object> implements WriteBackgroundContract.WriteBackgroundView, View.OnClickListener, OnItemClickListener<WriteBackgroundVo> {
    public static final String BACKGROUND_OWN = "BACKGROUND_OWN";

    private RecyclerView recyclerView;
    private MultiTypeListAdapter<WriteBackgroundVo> adapter;
    /**
     * Kept so the activity can read and set the selection, which the binder holds rather than the
     * activity.
     */
    private WriteBackgroundBinder binder;
    private View titleRightView;

    public static void start(Activity activity, int request) {
        activity.startActivityForResult(new Intent(activity, WriteBackgroundOwnActivity.class), request);
    }
    
    @Override
    protected WriteBackgroundContract.WriteBackgroundBasePresenter initPresenter() {
        return new WriteBackgroundPresenter();
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.rv);
        findViewById(R.id.back).setOnClickListener(this);
        titleRightView = findViewById(R.id.titleRight);
        // Disabled until onItemClick runs, so no result can be returned before the user taps an
        // item.
        titleRightView.setEnabled(false);
        titleRightView.setOnClickListener(this);
        adapter = new MultiTypeListAdapter<>();
        binder = new WriteBackgroundBinder(this);
        adapter.register(WriteBackgroundVo.class, binder);
        recyclerView.setLayoutManager(new FixGridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initStatusBar() {
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
        } else {
            ImmersionBar.with(this)
                    .statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg))
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        } 
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.titleRight) {
            // Returns whatever the binder holds as selected at the moment of the tap.
            setResult(RESULT_OK, new Intent().putExtra(BACKGROUND_OWN, binder.getSelected()));
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_background_own);
        presenter.loadWriteBackgrounds();
    }

    @Override
    public void showWriteBackground(List<WriteBackgroundVo> list, String message) {
        // A non-null message means loading failed: the error is shown and the list is not used.
        if (message != null) {
            SnackbarUtils.showError(this, message);
            return;
        }
        // Marks the background currently saved as selected, matched by equals, and stops at the
        // first match.
        WriteBackgroundVo current = WriteBackgroundVo.load();
        for (WriteBackgroundVo background : list) {
            if (current.equals(background)) {
                binder.setSelected(background);
                break;
            }
        }
        adapter.replaceItems(list);
        adapter.refresh();
    }

    @Override
    public void onItemClick(me.drakeet.multitype.ItemViewBinder adapter, WriteBackgroundVo background) {
        // This only enables confirm, because the selection itself is tracked by the binder.
        titleRightView.setEnabled(true);
    }
}
