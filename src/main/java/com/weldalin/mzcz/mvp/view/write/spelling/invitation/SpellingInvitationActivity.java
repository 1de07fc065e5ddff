/*
 * Invitation screen for the current spelling room, with four tabs that each hold an invite list
 * fragment in one container. A tab's fragment is created on its first selection and afterwards
 * only hidden or shown. Each fragment is tagged with its class name, so after recreation onCreate
 * finds them again instead of adding copies. onCreate registers the activity as a listener on the
 * current game, and dissolve, kick-out or abort close the screen. The share button builds a web
 * invitation from the room's title, code and summary, and after a successful share it reports to
 * the server and to analytics.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.invitation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.lib.share.ShareWeb;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.knockout.KnockoutSpelling;
import com.weldalin.mzcz.lib.spelling.knockout.KnockoutTimeListener;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.spelling.invite.ChatRoomContract;
import com.weldalin.mzcz.spelling.invite.ChatRoomPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ShareDialog;
import com.weldalin.mzcz.widget.dialog.TextDialog;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.schedulers.Schedulers;

/**
 * 邀请起飞
 */
public class SpellingInvitationActivity extends BaseActivity<ChatRoomContract.ChatRoomView, ChatRoomContract.ChatRoomPresenter, Object> implements ChatRoomContract.ChatRoomView, View.OnClickListener, KnockoutTimeListener, SpellingActivity {

    /**
     * The four fragments below start as null and are set on first selection of their tab or
     * recovered by tag in onCreate.
     */
    private FragmentManager fragmentManager;
    
    private TextView followTab;
    private TextView guildTab;
    private TextView groupChatTab;
    private TextView galeTab;

    private InviteFollowFragment inviteFollowFragment;
    private CompanyMemberInviteFragment guildInviteFragment;
    private GroupChatInviteFragment groupChatInviteFragment;
    private UserInviteFragment galeInviteFragment;

    /**
     * Current game from SpellingController, cast in onCreate; the share link and the listener
     * registration both use it.
     */
    private RegularSpellingRoom spellingKit;
    
    public static void start(Context context) {
        context.startActivity(new Intent(context, SpellingInvitationActivity.class));
    }

    private void showFollowTab() {
        followTab.setSelected(true);
        guildTab.setSelected(false);
        groupChatTab.setSelected(false);
        galeTab.setSelected(false);

        // Hides every other existing fragment, then shows this tab's fragment or adds it under its
        // class-name tag on first use; the other three tab methods follow the same pattern.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (guildInviteFragment != null) ft.hide(guildInviteFragment);
        if (groupChatInviteFragment != null) ft.hide(groupChatInviteFragment);
        if (galeInviteFragment != null) ft.hide(galeInviteFragment);
        if (inviteFollowFragment == null) {
            inviteFollowFragment = InviteFollowFragment.newInstance();
            ft.add(R.id.container, inviteFollowFragment, InviteFollowFragment.class.getName());
        } else {
            ft.show(inviteFollowFragment);
        }
        // commitAllowingStateLoss lets a tab switch commit even after state was saved instead of
        // throwing, though that switch may then be lost.
        ft.commitAllowingStateLoss();
    }

    private void showGaleTab() {
        followTab.setSelected(false);
        guildTab.setSelected(false);
        groupChatTab.setSelected(false);
        galeTab.setSelected(true);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (inviteFollowFragment != null) ft.hide(inviteFollowFragment);
        if (guildInviteFragment != null) ft.hide(guildInviteFragment);
        if (groupChatInviteFragment != null) ft.hide(groupChatInviteFragment);
        if (galeInviteFragment == null) {
            galeInviteFragment = UserInviteFragment.newInstance();
            ft.add(R.id.container, galeInviteFragment, UserInviteFragment.class.getName());
        } else {
            ft.show(galeInviteFragment);
        }
        ft.commitAllowingStateLoss();
    }

    private void showGroupChatTab() {
        followTab.setSelected(false);
        guildTab.setSelected(false);
        groupChatTab.setSelected(true);
        galeTab.setSelected(false);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (inviteFollowFragment != null) ft.hide(inviteFollowFragment);
        if (guildInviteFragment != null) ft.hide(guildInviteFragment);
        if (galeInviteFragment != null) ft.hide(galeInviteFragment);
        if (groupChatInviteFragment == null) {
            groupChatInviteFragment = GroupChatInviteFragment.newInstance();
            ft.add(R.id.container, groupChatInviteFragment, GroupChatInviteFragment.class.getName());
        } else {
            ft.show(groupChatInviteFragment);
        }
        ft.commitAllowingStateLoss();
    }

    private void showGuildTab() {
        followTab.setSelected(false);
        guildTab.setSelected(true);
        groupChatTab.setSelected(false);
        galeTab.setSelected(false);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (inviteFollowFragment != null) ft.hide(inviteFollowFragment);
        if (groupChatInviteFragment != null) ft.hide(groupChatInviteFragment);
        if (galeInviteFragment != null) ft.hide(galeInviteFragment);
        if (guildInviteFragment == null) {
            guildInviteFragment = CompanyMemberInviteFragment.newInstance();
            ft.add(R.id.container, guildInviteFragment, CompanyMemberInviteFragment.class.getName());
        } else {
            ft.show(guildInviteFragment);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        followTab = findViewById(R.id.follow);
        followTab.setOnClickListener(this);
        guildTab = findViewById(R.id.guild);
        guildTab.setOnClickListener(this);
        groupChatTab = findViewById(R.id.groupChat);
        groupChatTab.setOnClickListener(this);
        galeTab = findViewById(R.id.gale);
        galeTab.setOnClickListener(this);

        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so a share started from this screen can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils2.isFastClick rejects are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.follow:
                showFollowTab();
                break;
            case R.id.guild:
                showGuildTab();
                break;
            case R.id.groupChat:
                showGroupChatTab();
                break;
            case R.id.gale:
                showGaleTab();
                break;
            case R.id.help:
                TextDialog.newInstance("邀请拼字说明", "可邀请关注的人与当前在线且未码字的陌生用户进行拼字，同一用户一次拼字仅可邀请一次。可在设置界面设置不接受邀请。", "注：仅支持邀请在线用户，陌生用户每次随机展示50人", "知道了").show(getSupportFragmentManager());
                break;
            case R.id.share:
                int imageResId;
                // The share image depends on the play type; knockout and team have their own, and
                // any other type uses the regular one.
                switch (SpellingController.getInstance().getPlayType()) {
                    case KNOCKOUT:
                        imageResId = R.drawable.pic_record_match_eliminate;
                        break;
                    case TEAM:
                        imageResId = R.drawable.pic_record_match_team;
                        break;
                    default:
                        imageResId = R.drawable.pic_record_match_regular;
                        break;
                }
                // The link is the API host plus the player's uid and the room title; the title is
                // URI-encoded so its characters cannot break the path.
                String url = String.format(MzczApiService.getHost() + "user/room/writingInvitation/%s/%s", spellingKit.getSelfPlayer().uid, Uri.encode(spellingKit.getTitle()));
                ShareWeb shareWeb = new ShareWeb("快快快！快上车！云笺拼字车要发车啦~", "房号" + spellingKit.getCurrentCode() + "，" + spellingKit.getRoomSummary(), imageResId, url);
                ShareDialog.newInstance(shareWeb)
                        .setCallback((platform, success) -> {
                            if (success) {
                                // A successful share is reported to the server on the io
                                // scheduler, where errors are only printed, and is then tracked
                                // for analytics under the platform used.
                                ApiService.getInstance().shareInvitation().subscribeOn(Schedulers.io()).subscribe(done -> {}, Throwable::printStackTrace);
                                StatisticsManager.getInstance().trackShare(getApplication(), "拼字", platform);
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A knockout game is registered through addKnockoutListener, so this screen also receives
        // knockout time updates; other games use addListener. onDestroy unregisters with
        // removeListener in both cases.
        spellingKit = (RegularSpellingRoom) SpellingController.getInstance().getGame();
        if (spellingKit.getPatternParam() == SpellingPatternParam.KNOCKOUT) {
            ((KnockoutSpelling) spellingKit).addKnockoutListener(this);
        } else {
            spellingKit.addListener(this);
        }
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragments itself, so the fields are
        // reattached by tag, letting the tab methods hide or show them rather than add second
        // copies.
        if (savedInstanceState != null) {
            inviteFollowFragment = (InviteFollowFragment) fragmentManager.findFragmentByTag(InviteFollowFragment.class.getName());
            guildInviteFragment = (CompanyMemberInviteFragment) fragmentManager.findFragmentByTag(CompanyMemberInviteFragment.class.getName());
            groupChatInviteFragment = (GroupChatInviteFragment) fragmentManager.findFragmentByTag(GroupChatInviteFragment.class.getName());
            galeInviteFragment = (UserInviteFragment) fragmentManager.findFragmentByTag(UserInviteFragment.class.getName());
        }
        setContentView(R.layout.activity_spelling_invitation, -1);
        // Opens on the follow tab by going through onClick, the same path as a tap.
        followTab.callOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK for this activity and unregisters from the game when one was set.
        UMShareAPI.get(this).release();
        if (spellingKit != null) {
            spellingKit.removeListener(this);
        }
    }

    @Override
    public void onSpellingBegin() {}

    @Override
    public void onSpellingOvertime() {}

    @Override
    public void onSpellingFinish() {}

    /**
     * Dissolving the room, being kicked out and an abort all close the screen; the other game
     * callbacks below do nothing here.
     */
    @Override
    public void onSpellingDissolve() {
        finish();
    }

    @Override
    public void onSpellingKitOut() {
        finish();
    }

    @Override
    public void onSpellingAbort(int syncType, String message) {
        finish();
    }

    @Override
    public void onSpellingCountdown(int second) {}

    @Override
    public void onSpellingInfoChange() {}

    @Override
    public void onPlaceChange(int index, Player player) {}

    @Override
    public void onRefresh() {}

    @Override
    public void onKnockoutTimeUpdate() {}

    @Override
    public void onBindGroupInfo(GroupBinderSpellingVo boundGroup, String roomCode) {}

    @Override
    public void statusRunning() {

    }

    @Override
    public void onUrgePlay() {

    }

    @Override
    protected ChatRoomContract.ChatRoomPresenter initPresenter() {
        return new ChatRoomPresenterImpl();
    }
}
