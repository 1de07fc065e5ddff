/*
 * Shows the default guild icons in a four-column grid, loaded by the presenter. Tapping one
 * records its icon and opens a confirmation screen with request code 1. When that screen returns
 * RESULT_OK, the recorded icon goes back to the caller under RESULT_CHECK_ICON and this screen
 * finishes.
 */
package com.weldalin.mzcz.mvp.view.write.guild.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.guild.GuildIconVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.group.presenter.GuildIconContract;
import com.weldalin.mzcz.group.presenter.GuildIconPresenter;
import com.weldalin.mzcz.mvp.view.write.guild.binder.GuildIconBinder;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class GuildCreateDefaultIconActivity extends BaseActivity<GuildIconContract.View2, GuildIconContract.Presenter, Object>
        implements GuildIconContract.View2, SimpleItemClickListener {

    /**
     * Extra key that GuildCreateActivity reads to get the chosen icon.
     */
    public static final String RESULT_CHECK_ICON = "result_check_icon";
    private static final int REQUEST_CHECK_ICON = 1;

    /**
     * Icon of the most recently tapped item. It is set before the check screen opens, because the
     * check screen sends no icon back itself.
     */
    private String selectedIcon;
    private MultiTypeListAdapter<GuildIconVo> adapter;

    @Override
    protected GuildIconPresenter initPresenter() {
        return new GuildIconPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_create_default_icon);
    }

    public static void start(CoreActivity activity, int requestCode) {
        Intent intent = new Intent(activity, GuildCreateDefaultIconActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(GuildIconVo.class, new GuildIconBinder(this));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Only page 1 is requested, and no other call loads further pages.
        presenter.loadGuildIcons(1);
    }

    @Override
    public void getGuildIconList(List<GuildIconVo> data, String error) {
        if (!showError(error)) {
            // Items are appended to the adapter; when an error is reported the grid stays as it
            // was.
            adapter.addAllItems(data);
            adapter.notifyDataSetChangedSafely();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHECK_ICON) { // 点击确认，回到创建公会页面
                // The launching intent is reused to carry the result rather than building a new
                // one.
                Intent intent = getIntent();
                intent.putExtra(RESULT_CHECK_ICON, selectedIcon);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (ViewUtils2.isFastClick(v)) return;
        // For example, tapping position 3 stores that item's guildIcon and passes the whole item
        // to the check screen.
        selectedIcon = adapter.getItemAt(position).guildIcon;
        GuildCreateDefaultIconCheckActivity.start(mActivity, adapter.getItemAt(position), REQUEST_CHECK_ICON);
    }

}
