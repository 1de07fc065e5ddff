/*
 * Lists friend groups so the user can pick one. In MODE_SELECT the pick is returned to the caller;
 * in MODE_SELECT_MOVE the friend identified by uid is moved into that group first. The uid, mode
 * and current group id arrive as extras, and the current group is marked selected when the list
 * loads. A pick in select mode returns at once, while move mode waits for the presenter's
 * moveToFriendGroup result before returning the same way.
 */
package com.weldalin.mzcz.mvp.view.community.friend.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;
import com.weldalin.mzcz.data.binder.FriendGroupMoveBinder;
import com.weldalin.mzcz.friend.group.GroupCardContract;
import com.weldalin.mzcz.friend.group.GroupCardPresenterImpl;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.List;

/**
 * 功能：选择好友分组 / 移动好友到分组
 */
public class FriendGroupMoveActivity extends BaseActivity<GroupCardContract.View2, GroupCardContract.Presenter, Object>
        implements GroupCardContract.View2, FriendGroupSelectListener {

    private static final String MODE_EXTRA = "p_m";

    public static final int MODE_SELECT = 1;

    public static final int MODE_SELECT_MOVE = 2;

    private RecyclerView recyclerView;
    private MultiTypeListAdapter<FriendGroupCardVo> adapter;
    private FriendGroupMoveBinder cardBinder;
    private String uid;
    private int mode;
    private Long groupId;

    /**
     * These keys serve both as launch extras and as result extras; RESULT_UID and RESULT_GROUP_ID
     * are read back in onCreate.
     */
    public static final String RESULT_GROUP_NAME = "s_g_n";
    public static final String RESULT_GROUP_ID = "s_g_i";
    public static final String RESULT_UID = "s_uid";

    public static void start(FDActivity context, int requestCode, int mode, String uid, Long groupId) {
        context.startActivityForResult(new Intent(context, FriendGroupMoveActivity.class)
                .putExtra(FriendGroupMoveActivity.MODE_EXTRA, mode)
                .putExtra(FriendGroupMoveActivity.RESULT_UID, uid)
                .putExtra(FriendGroupMoveActivity.RESULT_GROUP_ID, groupId)
                , requestCode);
    }

    @Override
    protected GroupCardContract.Presenter initPresenter() {
        return new GroupCardPresenterImpl();
    }

    @Override
    protected void initViews() {
        adapter = new MultiTypeListAdapter<>();
        cardBinder = new FriendGroupMoveBinder(this);
        adapter.register(FriendGroupCardVo.class, cardBinder);
        recyclerView = findViewById(R.id.rv);
        recyclerView.addItemDecoration(new DividerDecoration(this));
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra(RESULT_UID);
        // Without a uid the screen closes before any layout is set or any groups are loaded.
        if (StringUtils3.isEmpty(uid)) {
            finish();
            return;
        }
        // A missing mode falls back to MODE_SELECT, and a missing group id falls back to 0.
        mode = getIntent().getIntExtra(MODE_EXTRA, MODE_SELECT);
        groupId = getIntent().getLongExtra(RESULT_GROUP_ID, 0L);
        setContentView(R.layout.activity_friend_group_move);
        presenter.loadGroupCards();
    }

//================================== M V P  (实现) ====================================================================//


    @Override
    public void showFriendGroups(List<FriendGroupCardVo> groups, String message) {
        if (showError(message)) {
            return;
        }
        for (FriendGroupCardVo card : groups) {
            // Marks the caller's current group as selected, passing false where a successful move
            // passes true, and stops at the first match. If no card matches, nothing is
            // preselected.
            if (card.id.equals(groupId)) {
                cardBinder.setSelectedCard(card, false);
                break;
            }
        }
        adapter.replaceItems(groups);
        adapter.notifyDataSetChangedSafely();
    }

//=================================== M V P  (调 P ) ==================================================================//

    @Override
    public void onSelect(FriendGroupCardVo vo) {
        // Any mode other than these two constants ignores the pick.
        if (mode == MODE_SELECT) {
            returnGroup(vo);
        } else if (mode == MODE_SELECT_MOVE) {
            presenter.moveToGroup(uid, vo);
        }
    }

    private void returnGroup(FriendGroupCardVo vo) {
        // The result reuses the launching intent, so it still carries the uid and mode extras, and
        // RESULT_GROUP_ID now holds the picked group instead of the one passed in.
        setResult(Activity.RESULT_OK, getIntent()
                .putExtra(FriendGroupMoveActivity.RESULT_GROUP_NAME, vo.name)
                .putExtra(FriendGroupMoveActivity.RESULT_GROUP_ID, vo.id)
        );
        // Closing is posted so it runs after the current callback returns.
        recyclerView.post(this::onBackPressed);
    }

    @Override
    public void moveToFriendGroup(FriendGroupCardVo vo, String message) {
        if (showError(message)) {
            return;
        }
        // Only a successful move marks the new card and returns it; on an error the screen stays
        // open.
        cardBinder.setSelectedCard(vo, true);
        returnGroup(vo);
    }
}
