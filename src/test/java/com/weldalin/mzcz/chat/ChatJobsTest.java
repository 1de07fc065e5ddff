package com.weldalin.mzcz.chat;

import static com.weldalin.mzcz.Screens.answer;
import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.dto.TeamApplyResult;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.chat.presenter.LuckyMoneyOpenContract;
import com.weldalin.mzcz.chat.presenter.LuckyMoneyOpenPresenter;
import com.weldalin.mzcz.contact.friend.FriendRequestContract;
import com.weldalin.mzcz.contact.friend.FriendRequestPresenterImpl;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildIconVo;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.group.GroupInviteContract;
import com.weldalin.mzcz.Screens;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupUserBannedSetActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.group.GroupInvitePresenter;
import com.weldalin.mzcz.group.notice.GroupMemberContract;
import com.weldalin.mzcz.group.notice.GroupMemberPresenter;
import com.weldalin.mzcz.group.notice.GroupMessageContract;
import com.weldalin.mzcz.group.notice.GroupMessagePresenterImpl;
import com.weldalin.mzcz.group.notice.MemberBanContract;
import com.weldalin.mzcz.group.notice.MemberBanPresenter;
import com.weldalin.mzcz.group.presenter.GuildIconContract;
import com.weldalin.mzcz.group.presenter.GuildIconPresenter;
import com.weldalin.mzcz.group.presenter.GuildSearchContract;
import com.weldalin.mzcz.mvp.view.write.guild.GuildSearchActivity;
import com.weldalin.mzcz.mvp.view.write.guild.create.GuildCreateActivity;
import com.weldalin.mzcz.mvp.view.community.chat.dialog.MsPayDialog;
import com.weldalin.mzcz.mvp.view.write.guild.dialog.GuildInfoDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.weldalin.mzcz.group.presenter.GuildSearchPresenter;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.activity.bean.dto.TeamNotifyDto;
import com.weldalin.mzcz.mvp.view.community.chat.ChatLuckyMoneyActivity;
import com.weldalin.mzcz.mvp.view.community.chat.dialog.PermanentMsPayDialog;
import com.weldalin.mzcz.mvp.view.write.guild.GuildHomeDetailActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildSelfInfoActivity;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.mvp.view.write.guild.dialog.GuildNoticeDialog;
import com.weldalin.mzcz.team.presenter.GroupNoticeContract;
import com.weldalin.mzcz.team.presenter.GroupNoticePresenter;
import com.weldalin.mzcz.team.presenter.GuildContract;
import com.weldalin.mzcz.team.presenter.GuildPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.mvp.view.community.chat.ConversationActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupDetailActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupNotifyEventListActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupNotifyVerifyActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupMemberChatSettingActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.GroupMemberActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.GroupMemberDeleteActivity;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.weldalin.mzcz.mvp.view.write.guild.ranking.GuildRankingActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import com.weldalin.mzcz.mvp.view.community.chat.ChatRedPacketDetailActivity;
import com.weldalin.mzcz.mvp.view.community.chat.dialog.RedPacketOpenDialog;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The chat, group, friend and guild jobs whose presenters are in the build, each run against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private LocalBackend backend;
    /** Every callback a view gets, as "name:error". */
    private final List<String> calls = new ArrayList<>();

    private class Base extends ContextWrapper {
        Base() { super(RuntimeEnvironment.getApplication()); }
        public void init(Object data, Throwable error) { }
        void call(String name, String error) { calls.add(name + ":" + error); }
    }

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        backend.shutdown();
    }


    private boolean requested(String verbAndPath) {
        for (String r : backend.requests()) if (r.startsWith(verbAndPath)) return true;
        return false;
    }

    private <T extends Activity> T open(Class<T> screen, String key, String value) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value)).setup().get();
        await(() -> !backend.requests().isEmpty());
        return activity;
    }

    /**
     * Opens a chat at level 1: it is refused (the level hint shows, the input stays shut); then at level 2 a typed
     * text goes out into the chat's IM conversation.
     */
    private void chatNeedsLevelTwo(Class<? extends Activity> screen, String key, String id, TIMConversationType type) throws Exception {
        signIn("1");
        Activity low = open(screen, key, id);
        await(() -> shows(low, "Lv.02即可开启私聊"));
        assertFalse(low.findViewById(R.id.input).isEnabled());

        signIn("2");
        Activity chat = open(screen, key, id);
        EditText input = chat.findViewById(R.id.input);
        await(input::isEnabled);
        input.setText("你好");
        click(chat.findViewById(R.id.send));
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, id);
        await(() -> conversation.getLastMsg() != null);
        assertEquals("你好", ((TIMTextElem) conversation.getLastMsg().getElement(0)).getText());
    }

    // private chat.
    @Test
    public void privateChatNeedsLevelTwo() throws Exception {
        backend.answer("GET /user/queryUserFriendInfoByUuid", answer("{\"userUuid\":\"u2\",\"nickName\":\"读者\",\"unionRole\":0}"));
        backend.answer("GET /blacklist/getBlackingRelationInfo", answer("{\"friendStatus\":true}"));
        chatNeedsLevelTwo(SingleChatActivity.class, SingleChatActivity.PARAM_UID, "u2", TIMConversationType.C2C);
    }

    // chat in a group.
    @Test
    public void groupChatNeedsLevelTwo() throws Exception {
        backend.answer("GET /userGroup/findGroupByUuidAndCode", answer("{\"groupCode\":\"g3\",\"groupName\":\"书友\",\"role\":3,\"newMember\":2}"));
        member("g3");
        chatNeedsLevelTwo(GroupChatActivity.class, GroupChatActivity.PARAM_GROUP_ID, "g3", TIMConversationType.Group);
    }

    // the chat of a group the server no longer has says so, and closes when that is acknowledged (it crashed).
    @Test
    public void aGroupChatOfAGoneGroupCloses() throws Exception {
        backend.answer("GET /userGroup/findGroupByUuidAndCode", "{\"code\":500,\"info\":\"群不存在\"}");
        signIn("2");
        ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupChatActivity.class).putExtra(GroupChatActivity.PARAM_GROUP_ID, "g404")).setup();
        await(() -> Screens.shows("群聊不存在"));
        click(chat.get().getSupportFragmentManager().findFragmentByTag("init").requireView().findViewById(R.id.ok));
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
    }

    /** The writer, at level 2, in the chat of group g3. */
    private GroupChatActivity groupChat() throws Exception {
        backend.answer("GET /userGroup/findGroupByUuidAndCode", answer("{\"groupCode\":\"g3\",\"groupName\":\"书友\",\"role\":3,\"newMember\":2}"));
        member("g3");
        signIn("2");
        GroupChatActivity chat = open(GroupChatActivity.class, GroupChatActivity.PARAM_GROUP_ID, "g3");
        await(chat.findViewById(R.id.input)::isEnabled);
        return chat;
    }

    // a message sent in a group shows as sent: once the IM service answers, its row shows no status icon.
    @Test
    public void aSentGroupMessageShowsAsSent() throws Exception {
        GroupChatActivity chat = groupChat();
        ((EditText) chat.findViewById(R.id.input)).setText("你好");
        click(chat.findViewById(R.id.send));
        RecyclerView rows = chat.findViewById(R.id.rv);
        await(() -> rowShowing(rows, "你好") != null);
        Screens.idle(1000);
        assertFalse(rowShowing(rows, "你好").findViewById(R.id.status).isShown());
    }

    // the chat of a group opens before the writer's own member row is stored, and a typed text goes out into it.
    @Test
    public void aGroupChatOpensBeforeTheOwnMemberRowIsStored() throws Exception {
        backend.answer("GET /userGroup/findGroupByUuidAndCode", answer("{\"groupCode\":\"g5\",\"groupName\":\"书友\",\"role\":3,\"newMember\":2}"));
        GroupInfoRepository.getInstance().fetchRemote("g5").save();
        signIn("2");
        GroupChatActivity chat = open(GroupChatActivity.class, GroupChatActivity.PARAM_GROUP_ID, "g5");
        EditText input = chat.findViewById(R.id.input);
        await(input::isEnabled);
        input.setText("你好");
        click(chat.findViewById(R.id.send));
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, "g5");
        await(() -> conversation.getLastMsg() != null);
        assertEquals("你好", ((TIMTextElem) conversation.getLastMsg().getElement(0)).getText());
    }

    // the emoji panel pages through every pack to its last page, each page a grid of faces.
    @Test
    public void theEmojiPanelPagesThroughEveryPack() throws Exception {
        GroupChatActivity chat = groupChat();
        click(chat.findViewById(R.id.emotion));
        Fragment[] panel = new Fragment[1];
        await(() -> (panel[0] = chat.getSupportFragmentManager().findFragmentByTag(FacePanelFragment.class.getName())) != null
                && panel[0].getView() != null);
        ViewPager pager = panel[0].requireView().findViewById(R.id.vp);
        await(() -> pager.getAdapter().getCount() > 1);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) { // after the recent faces, each pack's pages
            pager.setCurrentItem(i, false);
            Fragment page = panel[0].getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + i);
            await(() -> ((RecyclerView) page.requireView()).getAdapter().getItemCount() > 1);
        }
    }

    // the group's detail screen (the way to its chat, members and notices) shows the group and its members.
    @Test
    public void groupDetailShowsItsMembers() throws Exception {
        signIn("2");
        backend.answer("GET /userGroup/findGroupByGroupCode", answer("{\"groupInfo\":{\"groupCode\":\"g3\",\"groupName\":\"书友\","
                + "\"memberCnt\":2,\"role\":1,\"userGroupMembersVOS\":[{\"userUuid\":\"u1\",\"nickName\":\"青禾\",\"imageUrl\":\"\",\"role\":1},"
                + "{\"userUuid\":\"u2\",\"nickName\":\"读者\",\"imageUrl\":\"\",\"role\":0}]},\"uuidInfo\":{}}"));
        Activity detail = Robolectric.buildActivity(GroupDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("params_group_id", "g3")).setup().get();
        await(() -> shows(detail, "读者"));
        assertTrue(shows(detail, "青禾") && shows(detail, "书友"));
    }

    // the owner removes a member (the member list drops her) and dissolves the group (its detail screen closes), as
    // the IM service reports each change the server made.
    @Test
    public void theOwnerRemovesAMemberAndDissolvesTheGroup() throws Exception {
        signIn("2");
        String group = "{\"groupCode\":\"chat_group_4\",\"groupName\":\"书友会\",\"role\":1,\"memberCnt\":2,\"userGroupMembersVOS\":[]}";
        backend.answer("GET /userGroup/findGroupList", answer("{\"hasNextPage\":false,\"list\":[" + group + "]}"));
        backend.answer("GET /userGroup/findGroupByGroupCode", answer("{\"groupInfo\":" + group + ",\"uuidInfo\":{\"role\":1}}"));
        backend.answer("GET /userGroupMembers/findAllMembersByGroupCode", answer("{\"hasNextPage\":false,\"list\":["
                + "{\"userUuid\":\"chatter\",\"nickName\":\"青禾\",\"role\":1},{\"userUuid\":\"u2\",\"nickName\":\"晚星\",\"role\":3}]}"));
        GroupInfoRepository.getInstance().syncFromServer();
        GroupMemberActivity members = open(GroupMemberActivity.class, "group_code", "chat_group_4");
        await(() -> shows(members, "晚星"));
        members.deleteMember();
        Intent pick = Shadows.shadowOf(members).getNextStartedActivity();
        Activity delete = Robolectric.buildActivity(GroupMemberDeleteActivity.class, pick).setup().get();
        await(() -> rowShowing(delete.findViewById(R.id.rv), "晚星") != null);
        click(rowShowing(delete.findViewById(R.id.rv), "晚星"));
        click(delete.findViewById(R.id.titleRight));
        await(delete::isFinishing);
        Shadows.shadowOf(members).receiveResult(pick, Activity.RESULT_OK, null);
        await(() -> !shows(members, "晚星"));

        FragmentActivity detail = open(GroupDetailActivity.class, "params_group_id", "chat_group_4");
        dissolve(detail);
        assertTrue(requested("DELETE /userGroup/destroyGroup"));
    }

    // the owner dissolves the group from its detail with the chat service down (no dissolved-group notice comes): the
    // screen closes by itself and tells the chat under it to close (result 1).
    @Test
    public void dissolvingClosesTheDetailWithoutTheImNotice() throws Exception {
        signIn("2");
        backend.answer("GET /userGroup/findGroupByGroupCode", answer("{\"groupInfo\":{\"groupCode\":\"chat_group_4\",\"groupName\":\"书友会\","
                + "\"role\":1,\"memberCnt\":1,\"userGroupMembersVOS\":[]},\"uuidInfo\":{\"role\":1}}"));
        IMLoginManager.getInstance().logout();
        FragmentActivity detail = open(GroupDetailActivity.class, "params_group_id", "chat_group_4");
        dissolve(detail);
        assertEquals(1, Shadows.shadowOf(detail).getResultIntent().getIntExtra("params_group_result", 0));
    }

    /** The owner's 解散群 on the group 书友会's detail, confirmed: the detail closes. */
    private static void dissolve(FragmentActivity detail) throws Exception {
        await(() -> shows(detail, "书友会"));
        click(detail.findViewById(R.id.textQuitGroup));
        Screens.idle(0);
        click(detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ConfirmDialog2).findFirst().get()
                .requireView().findViewById(R.id.yes));
        await(detail::isFinishing);
    }

    // the group notices screen lists a join request with its answer button.
    @Test
    public void groupNoticesAreShown() throws Exception {
        signIn("2");
        backend.answer("GET /userGroupMessage/getGroupMessageList", answer("{\"list\":[{\"msgId\":1,\"groupCode\":\"g3\",\"messageType\":1,"
                + "\"msgTitle\":\"读者\",\"msgBody\":\"申请加入书友\",\"operationStatus\":1}],\"total\":1,\"hasNextPage\":false}"));
        Activity notices = Robolectric.buildActivity(GroupNotifyEventListActivity.class).setup().get();
        await(() -> shows(notices, "申请加入书友"));
        assertTrue(shows(notices, "同意"));
        assertFalse(shows(notices, "查看")); // nothing of a row stands under the list
    }

    // an invite notice whose text names the invitee by an older nickname than her current one is listed too.
    @Test
    public void anInviteNoticeNamingTheInviteeByAnOldNameIsShown() throws Exception {
        signIn("2");
        backend.answer("GET /userGroupMessage/getGroupMessageList", answer("{\"list\":[{\"msgId\":2,\"groupCode\":\"g3\",\"messageType\":4,"
                + "\"msgTitle\":\"书友\",\"msgBody\":\"青禾邀请晚星加入了群聊\",\"beInviteUser\":{\"uuid\":\"u5\",\"nickName\":\"夜航\"}}],"
                + "\"total\":1,\"hasNextPage\":false}"));
        Activity notices = Robolectric.buildActivity(GroupNotifyEventListActivity.class).setup().get();
        await(() -> shows(notices, "青禾邀请晚星加入了群聊"));
    }

    // the notices screen is built again (the phone turned) while a join request's answer screen is open; its answer
    // then leaves the screen standing.
    @Test
    public void anAnswerAfterTheNoticesWereBuiltAgainLeavesThemStanding() throws Exception {
        signIn("2");
        backend.answer("GET /userGroupMessage/getGroupMessageList", answer("{\"list\":[{\"msgId\":1,\"groupCode\":\"g3\",\"messageType\":1,"
                + "\"msgTitle\":\"读者\",\"msgBody\":\"申请加入书友\",\"operationStatus\":1}],\"total\":1,\"hasNextPage\":false}"));
        ActivityController<GroupNotifyEventListActivity> controller = Robolectric.buildActivity(GroupNotifyEventListActivity.class).setup();
        await(() -> shows(controller.get(), "申请加入书友"));
        RecyclerView rows = controller.get().findViewById(R.id.recyclerView);
        click(rowShowing(rows, "读者").findViewById(R.id.relativeItem));
        Intent verify = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        controller.recreate();
        Shadows.shadowOf(controller.get()).receiveResult(verify, Activity.RESULT_OK,
                new Intent().putExtra(GroupNotifyVerifyActivity.PARAMS_AGREEMENT_STATUS, true));
        await(() -> shows(controller.get(), "申请加入书友"));
    }

    // with the IM login failed, the conversation list offers to connect again instead of the chats.
    @Test
    public void conversationsOfferToReconnectWhenImIsDown() throws Exception {
        IMLoginManager.getInstance().logout();
        Activity conversations = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        await(() -> shows(conversations, "聊天服务连接失败，点击重试"));
    }

    // two messages from a friend arrive while the chat list is open: the friend's row, one line beside the avatar,
    // ends on the latest with 2 unread, even when the list's load after the first message finishes last.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theChatListShowsAFriendsLatestMessage() throws Exception {
        signIn("2");
        backend.answer("GET /user/queryUserFriendInfoByUuid", answer("{\"userUuid\":\"u29\",\"nickName\":\"晚潮\",\"userType\":0,\"unionRole\":0}"));
        // the friend's card, which the load after the first message asks for, comes once the second is listed
        CountDownLatch asked = new CountDownLatch(1), answered = new CountDownLatch(1);
        MockWebServer server = ReflectionHelpers.getField(backend, "server");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().equals("/user/queryUserFriendInfoByUuid?userUuid=u29") && asked.getCount() > 0) {
                    asked.countDown();
                    answered.await();
                }
                return ReflectionHelpers.callInstanceMethod(backend, "answer", ReflectionHelpers.ClassParameter.from(RecordedRequest.class, request));
            }
        });
        // the list holds this test's conversation only (the IM stand-in keeps the earlier tests')
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) TIMManager.getInstance().deleteConversation(c.getType(), c.getPeer());
        Activity list = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        try {
            await(() -> shows(list, "群通知"));
            arrives(TIMConversationType.C2C, "u29", "你好，在吗");
            await(() -> asked.getCount() == 0);
            arrives(TIMConversationType.C2C, "u29", "新章节写完了");
            await(() -> shows(list, "新章节写完了"));
            // the later loads (one more 500 ms after each message) end before the first one does
            Screens.idle(1000);
            Thread.sleep(500);
            Screens.idle(0);
        } finally {
            answered.countDown();
        }
        Screens.settle();
        Screens.idle(0);
        RecyclerView rows = list.findViewById(R.id.rv);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.onScreen(rows.getChildAt(i), "晚潮") != null) row = rows.getChildAt(i);
        }
        assertEquals("新章节写完了", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.dot)).getText().toString());
        int[] avatar = new int[2], name = new int[2], time = new int[2];
        row.findViewById(R.id.avatar).getLocationOnScreen(avatar);
        row.findViewById(R.id.nickname).getLocationOnScreen(name);
        row.findViewById(R.id.time).getLocationOnScreen(time);
        assertTrue("name beside the avatar", name[0] >= avatar[0] + row.findViewById(R.id.avatar).getWidth());
        assertTrue("time on the name's line", time[0] > name[0] && time[1] < name[1] + row.findViewById(R.id.nickname).getHeight());
    }

    /** What the IM service delivers into the conversation with peer: a text, or the app's custom element (JSON). */
    private static void arrives(TIMConversationType type, String peer, String body) {
        TIMManager.getInstance().messageFromServer(type, peer, type == TIMConversationType.C2C ? peer : "u30",
                element(body.startsWith("{"), body));
        Screens.idle(0);
    }

    /** A message's element as the IM service carries it: the app's custom element (its JSON), or a text. */
    public static TIMElem element(boolean custom, String body) {
        if (!custom) {
            TIMTextElem text = new TIMTextElem();
            text.setText(body);
            return text;
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(body.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    // a red packet sent into a group (the group screens carry none) leaves the group's chat showing its messages.
    @Test
    public void aGroupChatShowsItsMessagesPastARedPacket() throws Exception {
        signIn("2");
        backend.answer("GET /userGroup/findGroupByUuidAndCode", answer("{\"groupCode\":\"g29\",\"groupName\":\"书友\",\"role\":3}"));
        member("g29");
        GroupMember sender = new GroupMember();
        sender.groupCode = "g29";
        sender.uid = "u30";
        sender.nickname = "晚星";
        GroupMemberCache.getInstance().saveMember(sender);
        arrives(TIMConversationType.Group, "g29", "{\"type\":1113,\"data\":{\"id\":30,\"title\":\"群里抢红包\"}}");
        arrives(TIMConversationType.Group, "g29", "红包发在群里了");
        Activity chat = open(GroupChatActivity.class, GroupChatActivity.PARAM_GROUP_ID, "g29");
        await(() -> shows(chat, "红包发在群里了"));
    }

    // a spelling room invitation tapped in a group chat asks for the room as the inviter's guest and joins it without a
    // password (the inviter's id went out as the password, and a typed password as the guest's id).
    @Test
    public void aGroupsSpellingInvitationJoinsWithoutTheInvitersIdAsPassword() throws Exception {
        GroupChatActivity chat = groupChat();
        arrives(TIMConversationType.Group, "g3", "{\"type\":1112,\"data\":{\"roomName\":\"夜读接龙\",\"currentCode\":\"c77\",\"inviterUserId\":\"u30\"}}");
        RecyclerView rows = chat.findViewById(R.id.rv);
        await(() -> rowShowing(rows, "夜读接龙") != null);
        click(rowShowing(rows, "夜读接龙").findViewById(R.id.bg));
        await(() -> !backend.requests("POST /user/room/successEnterRoomV2").isEmpty());
        SpellingController.getInstance().disconnect();
        assertTrue(backend.requests("POST /user/room/enterRoomByUserGroup").get(0).contains("\"userUuid\":\"u30\""));
        assertFalse(backend.requests("POST /user/room/successEnterRoomV2").get(0).contains("u30"));
    }

    // a group's temporary-chat setting comes over IM before the group is stored on this device: it is let go, and
    // the group's later message comes through to its conversation.
    @Test
    public void aTempChatSettingOfAGroupNotStoredYetIsLetGo() throws Exception {
        signIn("2");
        arrives(TIMConversationType.Group, "g32", "{\"type\":1104,\"data\":{\"groupCode\":\"g32\",\"groupTempCont\":true}}");
        arrives(TIMConversationType.Group, "g32", "欢迎新朋友");
        assertEquals("欢迎新朋友", ((TIMTextElem) TIMManager.getInstance().getConversation(TIMConversationType.Group, "g32").getLastMsg().getElement(0)).getText());
        assertEquals(null, GroupInfoRepository.getInstance().getByCode("g32"));
    }

    // the owner turns on a group's temporary chat and the server, answering after a second, refuses it: the switch
    // turns back off, and no second change is asked for.
    @Test
    public void aRefusedTempChatSwitchTurnsBackWithoutAskingAgain() throws Exception {
        signIn("2");
        backend.answer("GET /userGroup/findGroupList", answer("{\"hasNextPage\":false,\"list\":[{\"groupCode\":\"chat_group_5\","
                + "\"groupName\":\"书友会\",\"role\":1,\"memberCnt\":1,\"allowTemporaryConversation\":0,\"userGroupMembersVOS\":[]}]}"));
        GroupInfoRepository.getInstance().syncFromServer();
        backend.answer("PUT /userGroup/updateGroupSetUp", "{\"code\":500,\"info\":\"设置失败\"}");
        Activity setting = open(GroupMemberChatSettingActivity.class, "groupCode", "chat_group_5");
        android.widget.Switch chat = setting.findViewById(R.id.switchChat);
        click(chat);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        await(() -> requested("PUT /userGroup/updateGroupSetUp"));
        Screens.settle();
        Screens.idle(0);
        Screens.settle();
        assertFalse(chat.isChecked());
        assertEquals(1, backend.requests("PUT /userGroup/updateGroupSetUp").size());
    }

    // an admin renames the group and gives it a notice in one edit; the IM service's tip carries both changes, and
    // the stored group takes both.
    @Test
    public void aGroupEditOfNameAndNoticeIsStoredWhole() throws Exception {
        signIn("2");
        backend.answer("GET /userGroup/findGroupByUuidAndCode", answer("{\"groupCode\":\"chat_group_7\",\"groupName\":\"书友\",\"role\":3}"));
        member("chat_group_7");
        TIMGroupTipsElem tip = ReflectionHelpers.callConstructor(TIMGroupTipsElem.class,
                ReflectionHelpers.ClassParameter.from(TIMGroupTipsType.class, TIMGroupTipsType.ModifyGroupInfo),
                ReflectionHelpers.ClassParameter.from(String.class, "chat_group_7"),
                ReflectionHelpers.ClassParameter.from(String.class, "u30"),
                ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<String>()));
        for (Object[] change : new Object[][]{{TIMGroupTipsGroupInfoType.ModifyName, "书友会"}, {TIMGroupTipsGroupInfoType.ModifyNotification, "周六共读"}}) {
            tip.getGroupInfoList().add(ReflectionHelpers.callConstructor(TIMGroupTipsElemGroupInfo.class,
                    ReflectionHelpers.ClassParameter.from(TIMGroupTipsGroupInfoType.class, change[0]),
                    ReflectionHelpers.ClassParameter.from(String.class, change[1])));
        }
        TIMManager.getInstance().messageFromServer(TIMConversationType.Group, "chat_group_7", "u30", tip);
        await(() -> "周六共读".equals(GroupInfoRepository.getInstance().getByCode("chat_group_7").groupNotice));
        assertEquals("书友会", GroupInfoRepository.getInstance().getByCode("chat_group_7").groupName);
    }

    /** The writer is a member of this group, as joining it leaves the member cache and the group's row. */
    private static void member(String groupCode) {
        GroupInfo group = GroupInfoRepository.getInstance().fetchRemote(groupCode);
        group.save();
        GroupMember me = new GroupMember();
        me.groupCode = groupCode;
        me.uid = "chatter";
        GroupMemberCache.getInstance().saveMember(me);
    }

    /** A tap, past the app's guard against quick repeated taps (its last tap may come from an earlier test). */
    static void click(View v) {
        ReflectionHelpers.setStaticField(ViewUtils2.class, "lastClickId", -1);
        v.performClick();
    }

    /** Whether a shown text of the screen starts with this. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    // opening a red packet asks the server to receive it.
    @Test
    public void openingARedPacketReceivesIt() throws Exception {
        class View extends Base implements LuckyMoneyOpenContract.RedPacketOpenView {
            public void onLuckyMoneyInfo(ChatLuckyMoneyOpenInfoDto dto, String error) { call("info", error); }
            public void openLuckyMoneyResult(String error) { call("open", error); }
        }
        LuckyMoneyOpenPresenter presenter = new LuckyMoneyOpenPresenter();
        presenter.attachView(new View());
        presenter.openLuckyMoney(12L);
        await(() -> !calls.isEmpty());
        assertEquals("open:null", calls.get(0));
        assertTrue(requested("POST /redEnvelope/receive"));
    }

    // a red packet of 5 墨石 for a friend, paid from the permanent balance, sends that amount, one packet, the
    // friend and the greeting.
    @Test
    public void sendingARedPacketSendsWhatTheUserChose() throws Exception {
        signIn("3");
        SessionManager.getSelf().msPermanentCount = 20;
        ChatLuckyMoneyActivity screen = Robolectric.buildActivity(ChatLuckyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatLuckyMoneyActivity.class).putExtra("receiverUuid", "u2")).setup().get();
        // the fields say what goes in them (they showed their ids)
        assertEquals("墨石数", ((EditText) screen.findViewById(R.id.editInputMoney)).getHint().toString());
        assertEquals("恭喜发财，大吉大利！", ((EditText) screen.findViewById(R.id.editInputDesc)).getHint().toString());
        ((EditText) screen.findViewById(R.id.editInputMoney)).setText("5");
        ((EditText) screen.findViewById(R.id.editInputDesc)).setText("新年快乐");
        click(screen.findViewById(R.id.textClickMoney));
        PermanentMsPayDialog[] pay = new PermanentMsPayDialog[1];
        await(() -> (pay[0] = (PermanentMsPayDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PermanentMsPayDialog).findFirst().orElse(null)) != null);
        click(pay[0].requireDialog().findViewById(R.id.textClickPay));
        await(screen::isFinishing);
        assertTrue(backend.requests().contains("POST /redEnvelope/send/user {\"amount\":5,\"count\":1,\"userUuid\":\"u2\",\"title\":\"新年快乐\"}"));
    }

    // the red packet's empty form is refused: its send button starts off, and a finger's tap on it opens no payment.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void anEmptyRedPacketIsRefused() throws Exception {
        signIn("3");
        ChatLuckyMoneyActivity screen = Robolectric.buildActivity(ChatLuckyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatLuckyMoneyActivity.class).putExtra("receiverUuid", "u2")).setup().get();
        View send = screen.findViewById(R.id.textClickMoney);
        assertFalse(send.isEnabled());
        Screens.fingerTap(screen, send);
        Screens.idle(500);
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PermanentMsPayDialog));
    }

    // a friend's red packet arrives in the chat as a card with its title on it; a tap shows it with 开, which asks
    // the server to receive it, and the detail screen shows the amount taken.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aFriendsRedPacketIsOpenedInTheChat() throws Exception {
        signIn("3");
        SessionManager.getSelf().isCertification = true;
        backend.answer("GET /user/queryUserFriendInfoByUuid", answer("{\"userUuid\":\"u31\",\"nickName\":\"山月\",\"userType\":0,\"unionRole\":0}"));
        backend.answer("GET /blacklist/getBlackingRelationInfo", answer("{\"friendStatus\":true}"));
        String packet = "{\"id\":31,\"amount\":8,\"status\":%d,\"title\":\"新书大吉\",\"nickName\":\"山月\",\"uid\":\"u31\"}";
        backend.answer("GET /redEnvelope/infos", answer("{\"31\":" + String.format(packet, 1) + "}"));
        backend.answer("GET /redEnvelope/detail", answer("{\"redEnvelope\":" + String.format(packet, 1) + "}"));
        arrives(TIMConversationType.C2C, "u31", "{\"type\":1113,\"data\":{\"id\":31,\"title\":\"新书大吉\"}}");
        FragmentActivity chat = open(SingleChatActivity.class, SingleChatActivity.PARAM_UID, "u31");
        await(() -> Screens.onScreen(chat.findViewById(R.id.rv), "新书大吉") != null);
        View card = chat.findViewById(R.id.bg);
        int[] on = new int[2], title = new int[2];
        card.getLocationOnScreen(on);
        Screens.onScreen(chat.findViewById(R.id.rv), "新书大吉").getLocationOnScreen(title);
        assertTrue("the title stands on the card", title[1] > on[1] && title[1] < on[1] + card.getHeight());
        Screens.fingerTap(chat, card);
        RedPacketOpenDialog[] dialog = new RedPacketOpenDialog[1];
        await(() -> (dialog[0] = (RedPacketOpenDialog) chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RedPacketOpenDialog).findFirst().orElse(null)) != null);
        View open = dialog[0].requireDialog().findViewById(R.id.imageClickOpen);
        assertTrue(Screens.onScreen(dialog[0].requireDialog().getWindow().getDecorView(), "开") != null);
        backend.answer("GET /redEnvelope/detail", answer("{\"redEnvelope\":" + String.format(packet, 2) + "}"));
        click(open);
        Intent[] detail = new Intent[1];
        await(() -> (detail[0] = Shadows.shadowOf(chat).getNextStartedActivity()) != null);
        assertTrue(backend.requests().contains("POST /redEnvelope/receive {\"redEnvelopeId\":31}"));
        Activity shown = Robolectric.buildActivity(ChatRedPacketDetailActivity.class, detail[0]).setup().get();
        await(() -> shows(shown, "已存入账户"));
        assertTrue(shows(shown, "8"));
    }

    // a friend's chat with two red packets, the server knowing only the later one, shows that one's status
    // (the statuses stopped at the first packet the server did not name).
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aRedPacketShowsItsStatusPastAnUnknownOne() throws Exception {
        signIn("3");
        backend.answer("GET /user/queryUserFriendInfoByUuid", answer("{\"userUuid\":\"u32\",\"nickName\":\"江枫\",\"userType\":0,\"unionRole\":0}"));
        backend.answer("GET /blacklist/getBlackingRelationInfo", answer("{\"friendStatus\":true}"));
        backend.answer("GET /redEnvelope/infos", answer("{\"41\":{\"id\":41,\"amount\":8,\"status\":3,\"title\":\"开卷有益\",\"nickName\":\"江枫\",\"uid\":\"u32\"}}"));
        arrives(TIMConversationType.C2C, "u32", "{\"type\":1113,\"data\":{\"id\":40,\"title\":\"新年快乐\"}}");
        arrives(TIMConversationType.C2C, "u32", "{\"type\":1113,\"data\":{\"id\":41,\"title\":\"开卷有益\"}}");
        FragmentActivity chat = open(SingleChatActivity.class, SingleChatActivity.PARAM_UID, "u32");
        await(() -> Screens.onScreen(chat.findViewById(R.id.rv), "开卷有益") != null);
        await(() -> Screens.onScreen(chat.findViewById(R.id.rv), "已过期") != null);
    }

    // an admin mutes a member for one of the offered durations; the member and the group go to the server.
    @Test
    public void aMemberIsMutedForAChosenTime() throws Exception {
        signIn("3");
        Activity mute = Robolectric.buildActivity(GroupUserBannedSetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupUserBannedSetActivity.class).putExtra("uuid", "u2").putExtra("groupCode", "g3")).setup().get();
        Screens.tap(Screens.onScreen(mute.getWindow().getDecorView(), "30分钟"));
        click(mute.findViewById(R.id.textConfirm));
        await(mute::isFinishing);
        assertEquals("[POST /userGroupMembers/setMemberBannedInfo {\"userUuid\":\"u2\",\"groupCode\":\"g3\",\"time\":30}]",
                backend.requests("POST /userGroupMembers/setMemberBannedInfo").toString());
    }

    // the phone turns while the custom mute time is being picked: the mute page stays, the picker closed.
    @Test
    public void theMutePageTurnsWithItsTimePickerOpen() throws Exception {
        signIn("3");
        ActivityController<GroupUserBannedSetActivity> mute = Robolectric.buildActivity(GroupUserBannedSetActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GroupUserBannedSetActivity.class).putExtra("uuid", "u2").putExtra("groupCode", "g3")).setup();
        Screens.tap(mute.get().findViewById(R.id.textBannedCustom));
        assertTrue(mute.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.weldalin.mzcz.mvp.view.community.dialog.BannedTimeDialog));
        mute.recreate();
        Screens.idle(0);
        assertFalse(mute.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.weldalin.mzcz.mvp.view.community.dialog.BannedTimeDialog));
        assertFalse(mute.get().isFinishing());
    }

    // joining a group found by search.
    @Test
    public void joiningAGroupAddsTheMember() throws Exception {
        class View extends Base implements GroupMemberContract.View2 {
            public void addGroupMemberResult(GroupResultDto data, String msg) { call("join", msg); }
            public void getGroupInfoResult(GroupInfoDto info, String msg) { call("info", msg); }
        }
        GroupMemberPresenter presenter = new GroupMemberPresenter();
        presenter.attachView(new View());
        presenter.addGroupMember("chat_group_7", 1);
        await(() -> !calls.isEmpty());
        assertEquals("join:null", calls.get(0));
        assertTrue(requested("POST /userGroupMembers/addGroupMember"));
    }

    // an admin mutes a member for a while.
    @Test
    public void banningAMemberIsSent() throws Exception {
        class View extends Base implements MemberBanContract.View2 {
            public void setMemberBannedInfo(String message) { call("ban", message); }
        }
        MemberBanPresenter presenter = new MemberBanPresenter();
        presenter.attachView(new View());
        presenter.setMemberBanned("chat_group_7", "u2", 30);
        await(() -> !calls.isEmpty());
        assertEquals("ban:null", calls.get(0));
        assertTrue(requested("POST /userGroupMembers/setMemberBannedInfo"));
    }

    // the group join requests are listed page by page.
    @Test
    public void groupJoinRequestsAreListed() throws Exception {
        class View extends Base implements GroupMessageContract.View2 {
            public void getGroupMessageList(List<GroupNotifyListDto> messages, String message) { call("list", message); }
            public void groupApplyAgreement(GroupResultDto result, String message) { call("agree", message); }
            public void groupApplyRefuse(String message) { call("refuse", message); }
        }
        GroupMessagePresenterImpl presenter = new GroupMessagePresenterImpl();
        presenter.attachView(new View());
        presenter.loadGroupMessageList(MzczApiService.getInstance().fetchGroupNotifyPage(1), 1);
        await(() -> !calls.isEmpty());
        assertEquals("list:null", calls.get(0));
        assertTrue(requested("GET /userGroupMessage/getGroupMessageList"));
    }

    // friends picked in the friend list are invited into the group.
    @Test
    public void pickedFriendsAreInvitedIntoTheGroup() throws Exception {
        class View extends Base implements GroupInviteContract.GroupInviteView {
            public void inviteUser(String error) { call("invite", error); }
            public void updateGroupSetUp(String error) { call("setup", error); }
        }
        GroupInvitePresenter presenter = new GroupInvitePresenter();
        presenter.attachView(new View());
        presenter.inviteMembers("chat_group_7", Arrays.asList("u2", "u3"));
        await(() -> !calls.isEmpty());
        assertEquals("invite:null", calls.get(0));
        assertTrue(requested("POST /userGroupMembers/invite/addGroup"));
    }

    // on a phone, a finger's tap on 聊天 on a friend's homepage opens the chat with that friend.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aChatStartsFromAFriendsHomepage() throws Exception {
        signIn("2");
        MMKVHelper.put("showHomePageMoreGuide", true); // the guide to 更多 was seen before
        backend.answer("GET /user/getUserInfoByUuid/u8", answer("{\"uuid\":\"u8\",\"nickName\":\"山月\",\"isFollow\":true,\"bgImageUrlList\":\"\"}"));
        HomepageActivity home = open(HomepageActivity.class, HomepageActivity.EXTRA_USER_ID, "u8");
        View chat = home.findViewById(R.id.linearChat);
        await(chat::isShown);
        Screens.idle(500);
        Screens.fingerTap(home, chat);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u8", next.getStringExtra(SingleChatActivity.PARAM_UID));
    }

    // a friend request message is dismissed on the server.
    @Test
    public void aFriendRequestIsDismissed() throws Exception {
        class View extends Base implements FriendRequestContract.FriendRequestView {
            public void cancelFollowerOfMsg(String errorMessage) { call("cancel", errorMessage); }
            public void showUser(FollowUserVo user, String errorMessage) { call("user", errorMessage); }
        }
        FriendRequestPresenterImpl presenter = new FriendRequestPresenterImpl();
        presenter.attachView(new View());
        presenter.cancelFollower("u2", "m1");
        await(() -> !calls.isEmpty());
        assertEquals("cancel:null", calls.get(0));
        assertTrue(requested("POST /relation/cancelFollowerOfMsg"));
    }

    // searching guilds asks the server; past the last page nothing more is asked.
    @Test
    public void guildSearchStopsAfterTheLastPage() throws Exception {
        List<List<BizMarker>> lists = new ArrayList<>();
        class View extends Base implements GuildSearchContract.View {
            public void getGuildList(List<BizMarker> list, String error) { call("guilds", error); lists.add(list); }
        }
        GuildSearchPresenter presenter = new GuildSearchPresenter();
        presenter.attachView(new View());
        presenter.searchGuilds("墨", 1);
        await(() -> !calls.isEmpty());
        assertEquals("guilds:null", calls.get(0));
        assertTrue(requested("GET /userLaborUnion/search"));
        presenter.searchGuilds("墨", 2);
        assertEquals(2, lists.size());
        assertTrue(lists.get(1).isEmpty());
        assertEquals(1, backend.requests("GET /userLaborUnion/search").size());
    }

    // a name typed in the guild search and submitted with the keyboard's key lists the guilds found; a tap on one opens its info.
    @Test
    public void guildSearchFromTheKeyboard() throws Exception {
        backend.answer("GET /userLaborUnion/search", answer("{\"list\":[{\"groupCode\":\"u2\",\"groupName\":\"青灯书社\"},"
                + "{\"groupCode\":\"u3\",\"groupName\":\"青山文社\"}],\"hasNextPage\":false}"));
        FragmentActivity search = Robolectric.buildActivity(GuildSearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.editGuildSearch);
        field.setText("青");
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
        await(() -> shows(search, "青山文社"));
        click(rowShowing(search.findViewById(R.id.recyclerView), "青山文社"));
        await(() -> search.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GuildInfoDialog));
    }

    // the box cleared and the same name searched again shows its guilds again.
    @Test
    public void guildSearchOfTheSameNameAgainShowsItsGuilds() throws Exception {
        backend.answer("GET /userLaborUnion/search", answer("{\"list\":[{\"groupCode\":\"u3\",\"groupName\":\"青山文社\"}],\"hasNextPage\":false}"));
        FragmentActivity search = Robolectric.buildActivity(GuildSearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.editGuildSearch);
        field.setText("青");
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        await(() -> shows(search, "青山文社"));
        field.setText("");
        assertFalse(shows(search, "青山文社"));
        field.setText("青");
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        await(() -> shows(search, "青山文社"));
    }

    /** The row of this list that shows this text. */
    private static View rowShowing(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) if (shows(rows.getChildAt(i), text)) return rows.getChildAt(i);
        return null;
    }

    // the guild ranking (the way to guild search and creation) shows the top guilds in its head.
    @Test
    public void guildRankingShowsTheTopGuilds() throws Exception {
        backend.answer("GET /userLaborUnion/findLaborUnionList", answer("{\"rankName\":\"活跃榜\",\"rankRule\":\"按字数\",\"list\":{\"list\":["
                + "{\"groupCode\":\"u9\",\"groupName\":\"墨社\",\"sort\":1,\"memberCnt\":3,\"maxMember\":50,\"writeWordSize\":1200}],"
                + "\"total\":1,\"hasNextPage\":false}}"));
        Activity ranking = Robolectric.buildActivity(GuildRankingActivity.class).setup().get();
        await(() -> shows(ranking, "墨社"));
        assertTrue(shows(ranking, "3/50"));
    }

    // the create form refuses the empty form: its 提交 takes no tap until an icon, a name and a manifesto are in, so no payment opens.
    @Test
    public void guildCreateRefusesTheEmptyForm() throws Exception {
        signIn("2");
        SessionManager.getSelf().msCount = 2000;
        FragmentActivity create = Robolectric.buildActivity(GuildCreateActivity.class).setup().get();
        View submit = create.findViewById(R.id.submit);
        Screens.fingerTap(create, submit);
        assertTrue(create.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MsPayDialog));
    }

    // a name pasted with a space in it keeps all its words; only the space goes.
    @Test
    public void guildNamePastedWithASpaceLosesOnlyTheSpace() throws Exception {
        FragmentActivity create = Robolectric.buildActivity(GuildCreateActivity.class).setup().get();
        EditText name = create.findViewById(R.id.name);
        name.setText("墨 客公会");
        assertEquals("墨客公会", name.getText().toString());
    }

    // a guild ranked below the top three opens its info (to join it) from a tap on its row.
    @Test
    public void rankedGuildRowOpensItsInfo() throws Exception {
        StringBuilder guilds = new StringBuilder();
        for (int i = 1; i <= 4; i++) guilds.append(i > 1 ? "," : "").append("{\"groupCode\":\"u").append(i).append("\",\"groupName\":\"社")
                .append(i).append("\",\"sort\":").append(i).append("}");
        backend.answer("GET /userLaborUnion/findLaborUnionList", answer("{\"list\":{\"list\":[" + guilds + "],\"hasNextPage\":false}}"));
        FragmentActivity ranking = Robolectric.buildActivity(GuildRankingActivity.class).setup().get();
        RecyclerView rows = ranking.findViewById(R.id.recyclerGuildRanking);
        await(() -> rowShowing(rows, "社4") != null);
        click(rowShowing(rows, "社4"));
        GuildInfoDialog[] info = new GuildInfoDialog[1];
        await(() -> ranking.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .anyMatch(d -> d instanceof GuildInfoDialog && (info[0] = (GuildInfoDialog) d).getView() != null));
        assertTrue(info[0].getView().getBackground() != null); // a card of its own, not its text over the ranking's
    }

    // creating a guild offers the preset icons from the server.
    @Test
    public void guildIconsComeFromTheServer() throws Exception {
        class View extends Base implements GuildIconContract.View2 {
            public void getGuildIconList(List<GuildIconVo> guildIconList, String errorInfo) { call("icons", errorInfo); }
        }
        GuildIconPresenter presenter = new GuildIconPresenter();
        presenter.attachView(new View());
        presenter.loadGuildIcons(0);
        await(() -> !calls.isEmpty());
        assertEquals("icons:null", calls.get(0));
        assertTrue(requested("GET /userLaborUnion/findBgList"));
    }

    // the guild home shows an unread notice and marks it read; the member stays in the guild.
    @Test
    public void unreadGuildNoticeIsShownAndMarkedRead() throws Exception {
        signIn("3");
        backend.answer("GET /userLaborUnion/findMyDetail", answer("{\"groupInfo\":{\"groupCode\":\"u9\",\"groupName\":\"墨客公会\","
                + "\"unionNotify\":\"周日晚八点会战\",\"memberCnt\":1,\"maxMember\":50,\"aggregateScore\":0,\"weekScore\":0,"
                + "\"gameCount\":0,\"gameWinRate\":\"0\",\"userGroupMembersVOS\":[]},\"uuidInfo\":{\"role\":3,\"unionNotifyReadStatus\":false}}"));
        GuildHomeDetailActivity guild = open(GuildHomeDetailActivity.class, "params_guild_id", "u9");
        await(() -> requested("PUT /userLaborUnionMembers/updateUnionNotify?groupCode=u9"));
        assertTrue(com.weldalin.mzcz.Screens.shows("周日晚八点会战"));
        // the notice stands on its own background, readable over the dimmed guild page
        assertTrue(guild.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GuildNoticeDialog && f.requireView().getBackground() != null));
        assertFalse(requested("DELETE /userLaborUnionMembers"));
        // its close button says so, and closes it
        GuildNoticeDialog notice = (GuildNoticeDialog) guild.getSupportFragmentManager().findFragmentByTag("BaseDialog");
        TextView close = notice.requireView().findViewById(R.id.textClose);
        assertEquals("关闭", close.getText().toString());
        com.weldalin.mzcz.Screens.click(close);
        assertFalse(notice.isAdded());
    }

    // the owner dissolves the guild from its home page, opened from the guild's info screen (查看公会主页): the IM service
    // tells the guild it is gone, as the server has it do, and the info screen closes with the home page.
    @Test
    public void dissolvingTheGuildClosesItsInfoScreen() throws Exception {
        signIn("3");
        backend.answer("GET /userLaborUnion/findMyDetail", answer("{\"groupInfo\":{\"groupCode\":\"guild_9\",\"groupName\":\"墨客公会\","
                + "\"memberCnt\":1,\"maxMember\":50,\"aggregateScore\":0,\"weekScore\":0,\"gameCount\":0,\"gameWinRate\":\"0\",\"userGroupMembersVOS\":[]},\"uuidInfo\":{\"role\":1,\"unionNotifyReadStatus\":true}}"));
        GuildSelfInfoActivity info = open(GuildSelfInfoActivity.class, "params_guild_id", "guild_9");
        await(() -> shows(info, "墨客公会"));
        click(info.findViewById(R.id.share));
        pickFromMenu(info, "查看公会主页");
        FragmentActivity home = Robolectric.buildActivity(GuildHomeDetailActivity.class, Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        await(() -> shows(home, "墨客公会"));
        click(home.findViewById(R.id.share));
        pickFromMenu(home, "解散公会");
        Screens.idle(0);
        click(home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ConfirmDialog2).findFirst().get()
                .requireView().findViewById(R.id.yes));
        await(() -> home.isFinishing() && info.isFinishing());
        assertTrue(requested("DELETE /userLaborUnion/destroy"));
    }

    // a guild invite notice whose text does not name the invited writer is listed all the same.
    @Test
    public void guildInviteNoticeWithoutTheInviteesNameIsListed() throws Exception {
        backend.answer("GET /userLaborUnionMessage/getGroupMessageList", answer("{\"list\":["
                + "{\"msgId\":3,\"messageType\":4,\"msgTitle\":\"墨白\",\"msgBody\":\"邀请了一位新成员加入公会\",\"operationStatus\":0,"
                + "\"beInviteUser\":{\"uuid\":\"u5\",\"nickName\":\"笔友\"}}],\"hasNextPage\":false}"));
        Activity notices = Robolectric.buildActivity(com.weldalin.mzcz.mvp.view.write.guild.GuildApplyManagerActivity.class).setup().get();
        RecyclerView rows = notices.findViewById(R.id.recyclerView);
        await(() -> rowShowing(rows, "墨白") != null);
        assertTrue(shows(rowShowing(rows, "墨白"), "邀请了一位新成员加入公会"));
    }

    /** Taps this item of the bottom menu the screen shows. */
    private static void pickFromMenu(FragmentActivity screen, String item) throws InterruptedException {
        Screens.idle(0);
        RecyclerView items = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BottomMenuDialog)
                .findFirst().get().requireView().findViewById(R.id.recyclerView);
        await(() -> rowShowing(items, item) != null);
        click(rowShowing(items, item).findViewById(R.id.textMenuName));
    }

    // deleting a combat team's notice deletes the notice; the member stays in the team.
    @Test
    public void teamNoticeIsDeletedNotTheTeamLeft() throws Exception {
        class View extends Base implements GroupNoticeContract.GroupNoticeView {
            public String getGroupCode() { return "t1"; }
            public void getGroupNoticeDetailResult(TeamNotifyDto result, String error) { call("detail", error); }
            public void createGroupNoticeResult(String result, String error) { call("create", error); }
            public void deleteGroupNoticeResult(String error) { call("delete", error); }
        }
        GroupNoticePresenter presenter = new GroupNoticePresenter();
        presenter.attachView(new View());
        presenter.deleteGroupNotice("t1");
        await(() -> !calls.isEmpty());
        assertEquals("delete:null", calls.get(0));
        assertEquals("[POST /combatTeam/notify/del {\"teamCode\":\"t1\"}]", backend.requests().toString());
    }

    // an owner takes a manager's admin role away: the server removes the admin (it was asked to lift a ban).
    @Test
    public void aManagerIsRemovedAsAdmin() throws Exception {
        class View extends Base implements com.weldalin.mzcz.contract.group.member.ManagerContract.ManagerView {
            public void showOwner(GroupMemberVo vo, String error) { call("owner", error); }
            public void showManagers(List<BizMarker> list, String error) { call("managers", error); }
            public void addManager(String error) { call("add", error); }
            public void delManager(GroupMemberVo vo, String error) { call("del", error); }
        }
        com.weldalin.mzcz.contract.group.member.GroupManagerPresenter presenter = new com.weldalin.mzcz.contract.group.member.GroupManagerPresenter();
        presenter.attachView(new View());
        GroupMemberVo manager = new GroupMemberVo();
        manager.uid = "u2";
        presenter.removeManager("chat_group_7", manager);
        await(() -> !calls.isEmpty());
        assertEquals("del:null", calls.get(0));
        assertEquals("[PUT /userGroupMembers/removeGroupAdmin {\"groupCode\":\"chat_group_7\",\"userUuid\":\"u2\"}]", backend.requests().toString());
    }

    // a group's info with its members goes into a Parcel, as an intent's extras do, and comes back (it threw).
    @Test
    public void groupInfoWithMembersGoesThroughAParcel() {
        GroupInfoDto info = new GroupInfoDto();
        com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto member = new com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto();
        member.userUuid = "u2";
        info.userGroupMembersVOS = Arrays.asList(member);
        info.userGroupAdminVOS = Arrays.asList(member);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("u2", GroupInfoDto.CREATOR.createFromParcel(parcel).userGroupAdminVOS.get(0).userUuid);
        parcel.recycle();
    }

    // a guild's members put online first: who is online comes from the guild's member list, not a group's.
    @Test
    public void guildMembersOnlineFirstAreAskedOfTheGuild() throws Exception {
        com.weldalin.mzcz.data.bean.po.GuildMember member = new com.weldalin.mzcz.data.bean.po.GuildMember();
        member.guildCode = "guild_9";
        member.uid = "u2";
        member.nickname = "墨客";
        member.role = 3;
        com.weldalin.mzcz.data.group.GuildMemberCache.getInstance().save(member);
        backend.answer("GET /userLaborUnionMembers/findAllMembersByGroupCode", answer("{\"list\":[{\"userUuid\":\"u2\"}]}"));
        List<BizMarker> shown = new ArrayList<>();
        class View extends Base implements com.weldalin.mzcz.group.presenter.GuildInviteContract.View2 {
            public void showMembers(com.weldalin.mzcz.data.bean.po.GuildInfo guild, List<BizMarker> items, String error) {
                if (items != null) shown.addAll(items);
                call("members", error);
            }
            public void inviteUser(String error) { call("invite", error); }
            public void refreshList() { call("refresh", null); }
        }
        com.weldalin.mzcz.group.presenter.GuildMemberListPresenter2 presenter = new com.weldalin.mzcz.group.presenter.GuildMemberListPresenter2();
        presenter.attachView(new View());
        presenter.onLoadStart();
        presenter.loadGuildInfo("guild_9");
        await(() -> !calls.isEmpty());
        assertEquals("members:null", calls.get(0));
        assertTrue(shown.stream().anyMatch(item -> item instanceof com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo
                && "在线的成员(1)".equals(((com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo) item).value)));
    }

    // searching combat teams lists them from the server.
    @Test
    public void combatTeamsAreSearched() throws Exception {
        class View extends Base implements GuildContract.GuildView {
            public void getGuildList(List<BizMarker> list, String error) { call("teams", error); }
            public void teamHelpResult(TeamApplyResult result, String error) { call("help", error); }
        }
        GuildPresenter presenter = new GuildPresenter();
        presenter.attachView(new View());
        presenter.searchGuildList(null, "战队", 1);
        await(() -> !calls.isEmpty());
        assertEquals("teams:null", calls.get(0));
        assertTrue(requested("GET /combatTeam/list"));
    }

    // a team chat opened on a phone shows the team's members side by side over the activity countdown (each
    // member's cell took the screen's width, so only the first stood on the screen).
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void teamChatShowsItsMembers() throws Exception {
        signIn("3");
        String member = "{\"uuid\":\"u%d\",\"nickName\":\"%s\",\"imageUrl\":\"\",\"role\":%d}";
        backend.answer("GET /combatTeam/activity/gameCountDown", answer("{\"activityInfo\":{\"appUrl\":\"\",\"countdown\":7200000},\"members\":["
                + String.format(member, 3, "墨白", 1) + "," + String.format(member, 4, "笔友", 0) + "," + String.format(member, 5, "青禾", 0) + "]}"));
        Activity team = Robolectric.buildActivity(com.weldalin.mzcz.activity.view.TeamChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.weldalin.mzcz.activity.view.TeamChatActivity.class).putExtra("groupId", "team_t1")).setup().visible().get();
        await(() -> Screens.onScreen(team.getWindow().getDecorView(), "青禾") != null);
        assertTrue(Screens.onScreen(team.getWindow().getDecorView(), "墨白") != null && Screens.onScreen(team.getWindow().getDecorView(), "笔友") != null);
    }

    // the info screen of a team without a manifesto, left unchanged with back, closes (it crashed).
    @Test
    public void unchangedInfoOfATeamWithoutAManifestoIsLeftWithBack() throws Exception {
        signIn("3");
        com.weldalin.mzcz.activity.bean.po.TeamInfo info = new com.weldalin.mzcz.activity.bean.po.TeamInfo();
        info.teamCode = "t" + System.nanoTime();
        info.teamName = "墨队";
        info.teamImg = "http://img/t.png";
        info.save();
        Activity screen = Robolectric.buildActivity(com.weldalin.mzcz.activity.view.TeamEditBaseInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.weldalin.mzcz.activity.view.TeamEditBaseInfoActivity.class).putExtra("groupCode", info.teamCode)).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
