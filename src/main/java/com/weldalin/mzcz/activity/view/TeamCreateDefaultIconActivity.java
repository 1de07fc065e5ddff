/*
 * Lists the default team icon URLs passed in the launching intent in a four-column grid. A tap
 * remembers that URL and opens a full-size confirmation screen. When the confirmation returns OK,
 * the remembered URL is sent back to this screen's caller under RESULT_CHECK_ICON and the screen
 * closes. TeamCreateActivity reads that extra when its REQUEST_PICK_IMAGE request completes.
 */
package com.weldalin.mzcz.activity.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.activity.view.team.GuildIconBinder;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.group.presenter.GuildIconPresenter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建战队默认头像列表页
 */
public class TeamCreateDefaultIconActivity extends BaseActivity
        implements SimpleItemClickListener {

    /**
     * Request code for the confirmation screen; only this code is handled in onActivityResult.
     */
    private static final int REQUEST_CHECK_ICON = 1;

    private MultiTypeListAdapter<String> iconAdapter;

    /**
     * Read by TeamCreateActivity, which uses the same literal key.
     */
    public static final String RESULT_CHECK_ICON = "result_check_icon";

    /**
     * The URL from the most recent tap; it is what gets returned when the confirmation succeeds.
     */
    private String selectedIcon;

    public static void start(CoreActivity activity, List<String> list, int requestCode) {
        // The list is copied into an ArrayList, the type putStringArrayListExtra requires.
        activity.startActivityForResult(new Intent(activity, TeamCreateDefaultIconActivity.class)
                .putStringArrayListExtra("iconList", new ArrayList<>(list))
        , requestCode);
    }

    @Override
    protected void initViews() {
        ArrayList<String> iconList = getIntent().getStringArrayListExtra("iconList");
        iconAdapter = new MultiTypeListAdapter<>(iconList);
        // The binder is given this activity, whose onItemClick handles taps on icons.
        iconAdapter.register(String.class, new GuildIconBinder(this));
        RecyclerView avatarRecycler = findViewById(R.id.recyclerView);
        avatarRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        avatarRecycler.setAdapter(iconAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHECK_ICON:
                    // Reuses the launching intent as the result, so the result also carries the
                    // "iconList" extra.
                    Intent result = getIntent();
                    result.putExtra(RESULT_CHECK_ICON, selectedIcon);
                    setResult(RESULT_OK, result);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_create_default_icon);
    }

    @Override
    public void onItemClick(View target, int position) {
        if (ViewUtils2.isFastClick(target)) {
            return;
        }
        // Stored before launching, so the value returned matches the icon the user confirms.
        selectedIcon = iconAdapter.getItemAt(position);
        TeamCreateDefaultIconCheckActivity.start(mActivity, iconAdapter.getItemAt(position), REQUEST_CHECK_ICON);
    }

    @Override
    protected GuildIconPresenter initPresenter() {
        return new GuildIconPresenter();
    }
}
