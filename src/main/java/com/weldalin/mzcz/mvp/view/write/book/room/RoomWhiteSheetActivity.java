/*
 * Shows the room whitelist items in a list and lets each item's binder call back here. The
 * presenter loads the items at creation. Checking an item is allowed only when the privilege check
 * passes for the current number of checked items. Each change is handed to the presenter to save.
 */
package com.weldalin.mzcz.mvp.view.write.book.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.RoomWhite;
import com.weldalin.mzcz.data.binder.RoomWhiteBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.ui.roomwhite.RoomWhiteContract;
import com.weldalin.mzcz.ui.roomwhite.RoomWhitePresenterImpl;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import skin.support.content.res.SkinCompatResources;

import java.util.List;

import skin.support.annotation.Skinable;

/**
 * 小黑屋界面之房间白名单
 */
@Skinable
public class RoomWhiteSheetActivity extends BaseActivity<RoomWhiteContract.RoomWhiteView, RoomWhiteContract.RoomWhitePresenter, Object>
        implements RoomWhiteContract.RoomWhiteView, RoomWhiteCallback {
    public static void start(Context context) {
        Intent starter = new Intent(context, RoomWhiteSheetActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, which Android
        // requires for starting an activity from outside an activity task.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    private MultiTypeListAdapter<RoomWhite> adapter;

    @Override
    protected void initViews() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        adapter = new MultiTypeListAdapter<>();
        // The binder gets this activity as its RoomWhiteCallback, so its checks and updates land
        // in canSelectRoomWhite and updateRoomWhite.
        adapter.register(RoomWhite.class, new RoomWhiteBinder(this));
        rv.setAdapter(adapter);
    }

    @Override
    public boolean canSelectRoomWhite() {
        // Counts the items checked right now and passes that count to the "black_home" privilege
        // check; an empty list checks with 0.
        int size = 0;
        for (RoomWhite item : adapter.getItems()) {
            if (item.check) size++;
        }
        return UserPrivilegeManager.getInstance().checkPrivilege(this, "black_home", size);
    }

    @Override
    public void initStatusBar() {//夜间模式
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
        } else {
            // Night mode: the status bar takes the skin's bg color with light icons instead of the
            // base styling.
            ImmersionBar.with(this).statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg)).statusBarDarkFont(false).init();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_white_sheet);
        // Loads after the layout is set; the result or error comes back through showRoomWhites.
        presenter.loadRoomWhites();
    }

    @Override
    public void showRoomWhites(List<RoomWhite> list, String error) {
        // On error only the snackbar shows, and the list keeps its previous items.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        adapter.replaceItems(list);
        adapter.refresh();
    }

    @Override
    public void updateRoomWhite(RoomWhite item) {
        // Saving is left to the presenter; the list itself is not changed here.
        presenter.saveRoomWhite(item);
    }

    @Override
    protected RoomWhiteContract.RoomWhitePresenter initPresenter() {
        return new RoomWhitePresenterImpl();
    }
}
