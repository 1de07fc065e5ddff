/*
 * Shows a guild's members with an add-friend action on each row and applies the outcome of each
 * friend request to the tapped row. onCreate reads the group code, finishes if it is empty, and
 * otherwise asks the presenter to load members, which arrive in showMembers and fill the adapter.
 * A tap on add-friend stores the member in pendingMember and opens FollowUserActivity for a
 * result. onActivityResult turns the returned verify flag into a follow status and redraws that
 * one row with a payload.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.binder.GuildMemberAddFriendBinder;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.group.presenter.GuildMemberListContract;
import com.weldalin.mzcz.group.presenter.GuildMemberListPresenter;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.List;

import me.drakeet.multitype.Items;

public class GuildAddFriendActivity extends BaseActivity<GuildMemberListContract.View, GuildMemberListContract.Presenter, Object>
        implements GuildMemberListContract.View, GuildMemberFollowCallback, View.OnClickListener, GuildMemberAddFriendBinder.AddFriendListener {
    /** {@link #groupCode} */
    private static final String EXTRA_GROUP_CODE = "group_code";
    
    /**
     * Request code for the FollowUserActivity launch; onActivityResult acts only on results that
     * carry it.
     */
    private static final int friendRequestCode = 10;
    
    /**
     * Uses startActivity rather than startActivityForResult, so the caller gets nothing back from
     * this screen.
     */
    public static void start(FDActivity activity, String groupCode) {
        activity.startActivity(new Intent(activity, GuildAddFriendActivity.class)
                .putExtra(EXTRA_GROUP_CODE, groupCode));
    }
    
    private String groupCode;
    private MultiTypeListAdapter<GuildMemberVo> adapter;
    
    /**
     * Member whose friend request is in progress. addFriend sets it and onActivityResult reads and
     * clears it, so a second tap before the result returns replaces the first member.
     */
    private GuildMemberVo pendingMember;

    @Override
    protected GuildMemberListContract.Presenter initPresenter() {
        return new GuildMemberListPresenter();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.search).setOnClickListener(this);
        
        adapter = new MultiTypeListAdapter<>(new Items());
        // The binder gets this activity as its AddFriendListener, which is how row taps reach
        // addFriend.
        adapter.register(GuildMemberVo.class, new GuildMemberAddFriendBinder(this));
        
        // With the item animator removed, the payload refreshes in follow redraw a row without
        // change animations.
        RecyclerView rv = findViewById(R.id.rv);
        //noinspection ConstantConditions
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    public void addFriend(GuildMemberVo member) {
        // Stored before the launch so the later result can be matched to this row.
        pendingMember = member;
        FollowUserActivity.start(this, friendRequestCode, member.uid);
    }

    @Override
    public void follow(final GuildMemberVo vo, @FollowStatus final int status) {
        // A negative index means the member is not in the adapter, and nothing is changed.
        int index = adapter.indexOfItem(vo);
        if (index > -1) {
            // The status is written to the adapter's own item, and the Integer 10 payload asks for
            // a partial rebind of that row instead of a full one.
            adapter.getItem(index).followStatus = status;
            adapter.notifyPayload(index, Integer.valueOf(10));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == friendRequestCode) {
            // A pending member is required because follow(int) passes pendingMember straight into
            // follow(vo, status).
            if (resultCode == Activity.RESULT_OK && data != null && pendingMember != null) {
                boolean validate = data.getBooleanExtra("param_friend_add_verify", false);
                // A true "param_friend_add_verify" extra gives status 3, and false or absent gives
                // 1.
                follow(validate ? 3 : 1);
                // Cleared after use, so a later result that has no new addFriend call is ignored.
                pendingMember = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.search) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            // The fragment is added over R.id.root, not swapped in, so the list stays underneath
            // it. commitAllowingStateLoss lets the commit run even after the state has been saved,
            // but the transaction can then be lost on restore.
            tx.add(R.id.root, GuildMemberSearchFragment.newInstance(groupCode));
            tx.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // With no group code there is nothing to load, so the activity finishes before any layout
        // is inflated.
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }
        
        setContentView(R.layout.activity_group_add_friend, -1);
        
        presenter.loadMembers(groupCode);
    }
    
    @Override
    public void showMembers(List<GuildMemberVo> list, String error) {
        // When showError reports an error, the current list is kept unchanged.
        if (showError(error)) {
            return;
        }
        adapter.replaceItems(list);
        adapter.notifyDataSetChangedSafely();
    }

    /**
     * Overload used by onActivityResult that applies the status to the pending member.
     */
    public void follow(@FollowStatus int status) {
        follow(pendingMember, status);
    }
}
