/*
 * Shows guild invite candidates as UserInvite rows, along with search and title rows, and supports
 * both per-row invites and one spelling invite for the whole guild. onCreate returns early when
 * finishWhenEmpty(groupCode) is true; otherwise it loads members, whose reply fills the adapter
 * and sets guildInfo. A per-row invite goes to presenter.invite and comes back through invite(vo,
 * error), which updates that row's status and redraws it with a payload. The invite button waits
 * for guildInfo, calls sendSpellingInvite, and on success disables and greys itself. search
 * answers keyword lookups over the adapter's current rows.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.data.binder.GroupMemberSearchBinder;
import com.weldalin.mzcz.data.binder.GroupMemberTitleBinder;
import com.weldalin.mzcz.data.binder.InviteBinder;
import com.weldalin.mzcz.data.binder.InviteGuildBinder;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.guild.invite.GuildInviteContract;
import com.weldalin.mzcz.guild.invite.GuildInvitePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class GuildMemberSpellingInviteActivity
        extends BaseActivity<GuildInviteContract.View2, GuildInviteContract.Presenter, Object>
        implements SpellingActivity, GuildInviteContract.View2, UserInviteSearchListener,
        GroupMemberSearchBinder.OnSearchListener, View.OnClickListener, InviteBinder.SpellingInviteListener {
    /** {@link #groupCode} */
    private static final String EXTRA_GROUP_CODE = "group_code";

    /**
     * Accepts any Context and uses startActivity, so no result comes back.
     */
    public static void start(Context context, String groupCode) {
        context.startActivity(new Intent(context, GuildMemberSpellingInviteActivity.class)
                .putExtra(EXTRA_GROUP_CODE, groupCode));
    }

    private String groupCode;
    /**
     * Null until the first successful showMembers, and the invite button ignores taps until then.
     */
    private GuildInfo guildInfo;

    private MultiTypeListAdapter<BizMarker> adapter;
    private TextView inviteButton;

    @Override
    protected GuildInviteContract.Presenter initPresenter() {
        return new GuildInvitePresenter();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        inviteButton = findViewById(R.id.invite);
        inviteButton.setOnClickListener(this);

        adapter = new MultiTypeListAdapter<>(new Items());
        adapter.register(GroupMemberSearchVo.class, new GroupMemberSearchBinder(this));
        adapter.register(GroupMemberTitleVo.class, new GroupMemberTitleBinder());
        // UserInvite rows are drawn by InviteGuildBinder, which gets this activity as its
        // listener.
        adapter.register(UserInvite.class, new InviteGuildBinder(this));

        RecyclerView rv = findViewById(R.id.rv);
        //noinspection ConstantConditions
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.invite) {
            // A spelling invite is sent only after the guild has loaded.
            if (guildInfo == null) return;
            presenter.sendSpellingInvite(groupCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // Nothing else runs when finishWhenEmpty returns true: no layout and no load.
        if (finishWhenEmpty(groupCode)) {
            return;
        }

        setContentView(R.layout.activity_guild_member_spelling_invite, -1);

        presenter.loadMembers(groupCode);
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
        // The search row overlays UserInviteSearchFragment on R.id.root and leaves the list in
        // place.
        tx.add(R.id.root, UserInviteSearchFragment.newInstance());
        tx.commitAllowingStateLoss();
    }

    @Override
    public List<UserInvite> search(String keyword) {
        // The scan runs over the adapter's current items and skips search and title rows. The
        // matches are the adapter's own UserInvite objects, not copies.
        List<BizMarker> list = adapter.getItems();
        List<UserInvite> result = new ArrayList<>();
        for (BizMarker marker : list) {
            if (marker instanceof UserInvite) {
                UserInvite invite = (UserInvite) marker;
                // Matching uses a case-sensitive String.contains on nickname. For example, "an"
                // matches "Dan" but not "AN", and an empty keyword matches every row. A null
                // keyword or a null nickname throws a NullPointerException.
                if (invite.nickname.contains(keyword)) {
                    result.add(invite);
                }
            }
        }
        return result;
    }

    @Override
    public void invite(final UserInvite vo) {
        // Overload for outgoing requests; the presenter's reply arrives in invite(vo, error).
        presenter.invite(vo);
    }

    @Override
    public void invite(UserInvite vo, String error) {
        if (showError(error)) {
            return;
        }
        // The row is looked up after success; if it is no longer in the adapter, its status is
        // left unchanged.
        int index = adapter.indexOfItem(vo);
        if (index > -1) {
            // The status is set before the "invite" payload, so the partial rebind reads the new
            // value.
            vo.status = 3;
            adapter.notifyPayload(index, "invite");
        }
    }

    // spelling

    @Override
    public void onSpellingInvite(UserInvite vo) {
        // Invites from the spelling listener reuse the same per-row path as the binder.
        invite(vo);
    }

    @Override
    public void sendSpellingInvite(String error) {
        if (showError(error)) {
            return;
        }
        // After a successful send the button shows its sent label and is disabled, so the spelling
        // invite can be sent only once while this screen is open.
        inviteButton.setText("已发送");
        inviteButton.setEnabled(false);
        inviteButton.setTextColor(Color.parseColor("#B0BAC3"));
        inviteButton.setBackgroundResource(R.drawable.shape_oval_grey_f4);
    }
}
