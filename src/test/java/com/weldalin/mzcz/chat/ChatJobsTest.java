package com.weldalin.mzcz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.weldalin.mzcz.activity.bean.dto.TeamApplyResult;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.chat.presenter.LuckyMoneyOpenContract;
import com.weldalin.mzcz.chat.presenter.LuckyMoneyOpenPresenter;
import com.weldalin.mzcz.contact.friend.FriendRequestContract;
import com.weldalin.mzcz.contact.friend.FriendRequestPresenterImpl;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildIconVo;
import com.weldalin.mzcz.group.GroupInviteContract;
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
import com.weldalin.mzcz.group.presenter.GuildSearchPresenter;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.team.presenter.GuildContract;
import com.weldalin.mzcz.team.presenter.GuildPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        backend.shutdown();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private boolean requested(String verbAndPath) {
        for (String r : backend.requests()) if (r.startsWith(verbAndPath)) return true;
        return false;
    }

    // L3: opening a red packet asks the server to receive it.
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

    // M2: joining a group found by search.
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

    // M4: an admin mutes a member for a while.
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

    // M6: the group join requests are listed page by page.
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

    // N6: friends picked in the friend list are invited into the group.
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

    // N3: a friend request message is dismissed on the server.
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

    // O1: searching guilds asks the server; past the last page nothing more is asked.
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
        assertEquals(1, backend.requests().size());
    }

    // O2: creating a guild offers the preset icons from the server.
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

    // P1: searching combat teams lists them from the server.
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
}
