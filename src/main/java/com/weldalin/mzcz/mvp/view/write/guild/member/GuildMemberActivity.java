/*
 * Lists a guild's members together with a search row and title rows, and runs member-management
 * actions chosen from a more-actions dialog. onCreate checks the group code and calls refreshList;
 * the results arrive in showMembers together with a GuildInfo, whose flags decide what the dialog
 * offers. The online toggle switches between two presenter loads. The invite and delete screens
 * report back through onActivityResult: the selected uids are sent to the presenter for
 * invitation, while a successful delete reloads the list and sets membersChanged. On back,
 * membersChanged makes this screen return RESULT_OK to whoever started it for a result.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberSearchBinder;
import com.weldalin.mzcz.data.binder.GroupMemberTitleBinder;
import com.weldalin.mzcz.data.binder.GuildMemberBinder;
import com.weldalin.mzcz.group.presenter.GuildInviteContract;
import com.weldalin.mzcz.group.presenter.GuildMemberListPresenter2;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.MoreActionListener;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.write.guild.dialog.GroupMemberMoreDialog;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class GuildMemberActivity extends BaseActivity<GuildInviteContract.View2, GuildInviteContract.Presenter, Object>
        implements GuildInviteContract.View2, MoreActionListener, GroupMemberSearchBinder.OnSearchListener,
        GuildMemberBinder.OnMemberClickListener, View.OnClickListener {
    /** {@link #groupCode} */
    private static final String EXTRA_GROUP_CODE = "group_code";
    
    /**
     * The invite and delete request codes differ, so onActivityResult can tell the two child
     * screens apart.
     */
    private static final int inviteRequestCode = 10;
    private static final int deleteRequestCode = 20;

    /**
     * Started for a result, so the caller can learn through RESULT_OK that members were removed.
     */
    public static void start(FDActivity from, int requestCode, String groupCode) {
        from.startActivityForResult(new Intent(from, GuildMemberActivity.class)
                .putExtra(EXTRA_GROUP_CODE, groupCode), requestCode);
    }
    
    private String groupCode;
    /**
     * Replaced on each successful showMembers and null until the first one; until then the more
     * button does nothing.
     */
    private GuildInfo guildInfo;
    
    private ImageView onlineToggle;
    private MultiTypeListAdapter<BizMarker> adapter;
    private TextView memberOrderText;

    /**
     * Set only after the delete screen returns RESULT_OK, and read in onBackPressed.
     */
    private boolean membersChanged;

    @Override
    protected GuildInviteContract.Presenter initPresenter() {
        return new GuildMemberListPresenter2();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.titleRight).setOnClickListener(this);
        onlineToggle = findViewById(R.id.imageOnlineToggle);
        onlineToggle.setOnClickListener(this);

        adapter = new MultiTypeListAdapter<>(new Items());
        // Three item classes share one list, and each class is drawn by its own binder; the search
        // and member binders call back into this activity.
        adapter.register(GroupMemberSearchVo.class, new GroupMemberSearchBinder(this));
        adapter.register(GroupMemberTitleVo.class, new GroupMemberTitleBinder());
        adapter.register(GuildMemberVo.class, new GuildMemberBinder(this));

        RecyclerView rv = findViewById(R.id.rv);
        //noinspection ConstantConditions
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.setAdapter(adapter);
        
        memberOrderText = findViewById(R.id.textMemberOrder);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, because a result set
        // after finishing would not reach the caller.
        if (membersChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            // Sent through onBackPressed so the back button also returns the membersChanged
            // result.
            onBackPressed();
        } else if (id == R.id.imageOnlineToggle) {
            // The selected state is flipped first and then read to choose the load: selected uses
            // loadGuildInfo, unselected uses loadMembers, and the order label changes to match.
            onlineToggle.setSelected(!onlineToggle.isSelected());
            if (onlineToggle.isSelected()) {
                presenter.loadGuildInfo(groupCode);
                memberOrderText.setText("优先在线");
            } else {
                presenter.loadMembers(groupCode);
                memberOrderText.setText("默认排序");
            }
        } else if (id == R.id.titleRight) {
            // The dialog needs guildInfo's canInviteMember and manageable flags, so taps are
            // ignored until a load has succeeded.
            if (guildInfo == null) return;
            GroupMemberMoreDialog.newInstance(
                    guildInfo.canInviteMember(),
                    guildInfo.manageable())
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_guild_member, -1);
        refreshList();
    }

    // 会员
    
    @Override
    public void showMembers(GuildInfo guildInfo, List<BizMarker> list, String error) {
        if (showError(error)) {
            return;
        }
        // guildInfo and the list are replaced only when there is no error.
        this.guildInfo = guildInfo;
        adapter.replaceItems(list);
        adapter.notifyDataSetChangedSafely();
    }

    @Override
    public void onSearch() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // The search row overlays a pick fragment on R.id.root and leaves the list in place.
        tx.add(R.id.root, GuildMemberPickFragment.newInstance(groupCode));
        tx.commitAllowingStateLoss();
    }

    @Override
    public void onClickMember(GuildMemberVo vo) {
        HomepageActivity.start(this, vo.uid);
    }

    @Override
    public void refreshList() {
        presenter.loadMembers(groupCode);
    }
    
    // more

    @Override
    public void addFriend() {
        // Started without a request code, so nothing comes back here from that screen.
        GuildAddFriendActivity.start(this, groupCode);
    }

    @Override
    public void inviteMember() {
        // 传入需要过滤的已存在的成员
        ArrayList<String> exclusion = new ArrayList<>();
        // The exact class comparison keeps only GuildMemberVo rows; search rows, title rows and
        // any subclass of GuildMemberVo are left out.
        for (BizMarker item : adapter.getItems()) {
            if (item.getClass() == GuildMemberVo.class) {
                exclusion.add(((GuildMemberVo) item).uid);
            }
        }
        // The picked uids come back under inviteRequestCode in the "uid_multi" extra.
        SelectFriendActivity.startMulti(this, inviteRequestCode, "招募新成员", exclusion);
    }

    @Override
    public void deleteMember() {
        // The delete screen sets RESULT_OK only after its delete call succeeds.
        GuildMemberDeleteActivity.start(this, deleteRequestCode, groupCode);
    }

    @Override
    public void inviteUser(String error) {
        if (showError(error)) {
            return;
        }
        showSuccess("邀请成功");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == inviteRequestCode && resultCode == Activity.RESULT_OK
                && data != null) {
        
            // The uids are read from "uid_multi" and passed to inviteMembers; the outcome arrives
            // in inviteUser.
            ArrayList<String> uids = data.getStringArrayListExtra("uid_multi");
            presenter.inviteMembers(groupCode, uids);

        } else if (requestCode == deleteRequestCode && resultCode == Activity.RESULT_OK) {
            // This branch needs no data: RESULT_OK alone means members were removed, so the list
            // reloads and the back result is armed.
            showSuccess("删除成功");
            refreshList();
            membersChanged = true;
        }
    }
}
