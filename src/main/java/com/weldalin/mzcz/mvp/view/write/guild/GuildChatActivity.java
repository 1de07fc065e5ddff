/*
 * Guild chat screen built on the shared multi-chat base activity, started with the guild id as an
 * extra. It shows a loading dialog at creation and sets the title from GuildCache whenever the
 * base refreshes the group info. When the presenter delivers notice info, a notice dialog opens.
 * The chat-kit actions share the guild card, open a notice's details, and the title-right button
 * opens the guild's info page, all keyed by getGroupId().
 */
package com.weldalin.mzcz.mvp.view.write.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeInfoDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.group.presenter.GuildNoticeContract;
import com.weldalin.mzcz.group.presenter.GuildNoticePresenter;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.BaseMultiChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.write.guild.notify.GuildChannelNoticeDetailsActivity;
import com.weldalin.mzcz.mvp.view.write.guild.dialog.GroupNoticeDialog;

/**
 * 公会Chat界面
 *
 */
public class GuildChatActivity extends BaseMultiChatActivity<GuildNoticeContract.View2, GuildNoticeContract.Presenter>
        implements GuildNoticeContract.View2, GroupChatKitActions, View.OnClickListener {

    /** 公会Id */
    public static final String PARAM_GROUP_ID = "groupId";
    
    /**
     * The guild id is passed under PARAM_GROUP_ID.
     */
    public static void start(Context context, String guildId) {
        context.startActivity(new Intent(context, GuildChatActivity.class)
                .putExtra(PARAM_GROUP_ID, guildId));
    }

    private TextView titleView;

    @Override
    protected void initViews() {
        // Found before super.initViews() so titleView is already set if the base setup leads to
        // refreshGroupInfo.
        titleView = findViewById(R.id.textChatName);
        super.initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_chat);
        // Shown after the layout is set, while the chat loads.
        showLoadingDialog();
    }

    @Override
    protected GuildNoticeContract.Presenter initPresenter() {
        return (GuildNoticeContract.Presenter) new GuildNoticePresenter();
    }

    /**
     * Left empty; the title comes from refreshGroupInfo instead.
     */
    @Override
    public void getGroupInfo(GroupInfo info) {
    }

    @Override
    protected void refreshGroupInfo() {
        super.refreshGroupInfo();
        // The cache may return null, for example before the guild is cached; the title then keeps
        // its old text.
        GuildInfo groupInfo = GuildCache.getInstance().findOrFetchGuild(getGroupId());
        if (groupInfo != null) {
            String title = groupInfo.guildName;
            titleView.setText(title);
        }
    }

    @Override
    public void getNotifyInfo(GroupNoticeInfoDto data) {
        // Each notice result opens a new dialog.
        GroupNoticeDialog.newInstance(data).show(getSupportFragmentManager());
    }


    // --------------------------- Implements GroupChatKitActions ---------------------------

    @Override
    public void shareGroup() {
        // The share card is looked up in GuildCache by this chat's group id.
        ShareDialog.newInstance(GuildCache.getInstance().findCardByCode(getGroupId()))
                .show(getSupportFragmentManager());
    }

    @Override
    public void jumpGroupNotice(int id) {
        GuildChannelNoticeDetailsActivity.start(mContext, getGroupId(), id);
    }

    @Override
    public void sendLuckyMoney() {
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; only titleRight is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.titleRight:
                GuildSelfInfoActivity.start(mActivity, getGroupId(), 30);
                break;
        }
    }
}
