package com.weldalin.mzcz.spelling;

import static com.weldalin.mzcz.Screens.answer;
import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.idle;
import static com.weldalin.mzcz.Screens.onScreen;
import static com.weldalin.mzcz.Screens.shows;
import static com.weldalin.mzcz.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.chat.ChatJobsTest;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.SpellingFastStart;
import com.weldalin.mzcz.data.bean.doo.SpellingMatchCondition;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingHomeHeadVo;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.event.KeyValueEvent;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.community.CommunityHomeFragment;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.weldalin.mzcz.mvp.view.write.guild.member.GuildMemberSpellingInviteActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.RoomInfoPwdSetActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingHistoryRecordListActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingHistoryResultInfoActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingResultShareDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingHomeFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingMatchActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingRankingActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingRoomLobbyActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.extremity.SpellingExtremityRoomActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.guild.SpellingGuildRoomActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.invitation.InviteFollowFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.invitation.SpellingInvitationActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.qualifying.SpellingQualifyingHomeActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.qualifying.SpellingQualifyingMatchActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.qualifying.SpellingQualifyingRoomActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.room.CreateGuildDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room.CreateRoomDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingRoomRegularDialog;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

import com.tencent.imsdk.TIMManager;

import common.helper.app.util.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The spelling jobs a writer plays through (hub, joining, matching, a round, ranked, guild, invites), each from its
 * own screen, against the backend and IM stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellingJobsTest {
    private static final String ME = "{\"userUuid\":\"speller\",\"nickName\":\"我\",\"createTime\":1,\"updateTime\":1,\"status\":0,\"identity\":1,"
            + "\"type\":0,\"roomStatus\":false,\"vipType\":0,\"enterType\":1,\"roomType\":0,\"isConfirm\":false}";
    /** The hub's data: a guild play method (teams of 3 or 5) and its fast start. */
    private static final String SPELLING_INFO = "{\"conditions\":[{\"id\":7,\"descibes\":\"3000字\",\"playType\":0,\"gameCondition\":\"1\"}],"
            + "\"createGames\":[{\"playType\":6,\"clientShow\":true,\"playName\":\"公会赛\",\"peopleArrayStr\":\"3,5\",\"wordArrayStr\":\"3000字,5000字\"}],"
            + "\"matchGames\":[{\"gameType\":6,\"activityId\":0,\"minMsAmount\":0,\"gameImg\":\"\"}]}";

    /** The lobby's one room: 100200, waiting for players, with a password. */
    private static final String LOBBY = answer("{\"list\":[{\"roomName\":\"墨池\",\"roomNum\":\"100200\",\"gameCondition\":\"1\","
            + "\"gameType\":0,\"status\":0,\"openPassword\":1,\"currentCode\":\"c-spell\",\"maxPlayer\":6,\"peopleCount\":1,"
            + "\"conditionParameter\":10}],\"hasNextPage\":false,\"total\":1,\"lastPage\":1}");

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        SpellingController.getInstance().disconnect();
        backend.shutdown();
    }

    /** The room the server lets the writer into: room 100200, IM group g-spell, round code c-spell. */
    private static String room(int gameType, int status) {
        return answer("{\"userRoom\":{\"id\":\"r1\",\"gameType\":" + gameType + ",\"yxroomNum\":\"g-spell\",\"currentCode\":\"c-spell\","
                + "\"roomNum\":\"100200\",\"roomName\":\"墨池\",\"roomDescribe\":\"\",\"maxPlayer\":6,\"customParameter\":false,"
                + "\"gameCondition\":\"1\",\"conditionParameter\":10,\"roomPassword\":\"\",\"status\":" + status + ",\"createTime\":1,\"updateTime\":1,"
                + "\"peopleCount\":1,\"homeOwnerUuid\":\"speller\",\"roomType\":0,\"openPassword\":0,\"deposit\":0,\"enterType\":1},"
                + "\"userList\":[" + ME + "],\"currentUser\":" + ME + ",\"passiveWords\":0,\"eliminateSurplusSecond\":0}");
    }

    /** The request of this verb and path, or "" when none came. */
    private String request(String verbAndPath) {
        for (String r : backend.requests()) if (r.startsWith(verbAndPath)) return r;
        return "";
    }

    /** Signs in a writer with an M number, to the app and to IM, as the login leaves one. */
    private static void signIn() {
        SelfInfo self = new SelfInfo();
        self.uuid = "speller";
        self.mz = "10086";
        self.nickname = "我";
        self.msCount = 0;
        self.userType = 0;
        self.token = "token";
        self.save();
        MMKVHelper.put("self_uuid", self.uuid);
        SessionManager.loadSelf();
        IMLoginManager.getInstance().login(self.uuid, "sig");
    }

    /** Waits for the app to open this screen, and gives its intent. */
    private static Intent awaitStarted(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** The writer enters the round c-spell as a found room does (a lobby, a match or an invitation). */
    private void enterRoom(int status) throws Exception {
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", room(0, status));
        SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
    }

    /** Opens the spelling tab of the main screen as a signed-in writer. */
    private SpellingHomeFragment openHub(String spellingInfo) throws InterruptedException {
        signIn();
        backend.answer("GET /matchCondition/listMatchCondition", answer(spellingInfo));
        backend.answer("GET /userLaborUnion/findMyUnionAndNotify", answer("{\"myUnion\":\"guild-1\",\"hasNotReadMsg\":true}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        click(main.findViewById(R.id.tabSpelling));
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(CommunityHomeFragment.class.getName());
        Fragment[] hub = new Fragment[1];
        await(() -> (hub[0] = home.getChildFragmentManager().findFragmentByTag(SpellingFragment.class.getName())) != null && hub[0].isVisible());
        return (SpellingHomeFragment) hub[0];
    }

    /** Waits until the hub lists its fast start (after its four fixed rows) and shows the guild entry's unread dot. */
    private static void awaitHubLoaded(SpellingHomeFragment hub) throws InterruptedException {
        RecyclerView list = hub.requireView().findViewById(R.id.recyclerview_spelling_home);
        MultiTypeListAdapter<?> rows = (MultiTypeListAdapter<?>) list.getAdapter();
        await(() -> rows.getItemCount() == 5 && rows.getItemAt(4) instanceof SpellingFastStart);
        await(() -> ((SpellingHomeHeadVo) rows.getItemAt(0)).hasNotReadMsg);
    }

    /** The list's row at this position, as its binder shows it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    // a signed-in writer opens the spelling tab: the play methods and fast starts and the guild entry are loaded.
    @Test
    public void hubLoadsTheGamesAndTheGuildEntry() throws Exception {
        awaitHubLoaded(openHub(SPELLING_INFO));
        assertEquals(6, SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.GUILD).playType);
    }

    // the writer leaves the spelling tab and comes back: its fast start is listed once, not once per visit.
    @Test
    public void hubListsItsFastStartOnceAfterAReturn() throws Exception {
        SpellingHomeFragment hub = openHub(SPELLING_INFO);
        awaitHubLoaded(hub);
        MultiTypeListAdapter<?> rows = (MultiTypeListAdapter<?>) ((RecyclerView) hub.requireView().findViewById(R.id.recyclerview_spelling_home)).getAdapter();
        Object first = rows.getItemAt(4);
        click(hub.requireActivity().findViewById(R.id.tabBook));
        idle(1000);
        click(hub.requireActivity().findViewById(R.id.tabSpelling));
        await(() -> rows.getItemAt(rows.getItemCount() - 1) != first); // the fast start as fetched again
        assertEquals(5, rows.getItemCount());
    }

    // a screen opens the spelling page by its start helper: the main screen opens on its 接龙 tab (the page, a
    // fragment, was started as a screen of its own, which no manifest names).
    @Test
    public void spellingPageStartOpensTheMainScreenOnItsTab() throws Exception {
        SpellingHomeFragment.start(openHub(SPELLING_INFO));
        android.content.pm.PackageManager apps = RuntimeEnvironment.getApplication().getPackageManager();
        Intent[] open = new Intent[1];
        await(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && apps.resolveActivity(open[0], 0) != null && MainActivity.class.getName().equals(apps.resolveActivity(open[0], 0).activityInfo.name));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open[0]).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(CommunityHomeFragment.class.getName());
        await(() -> home.getChildFragmentManager().findFragmentByTag(SpellingFragment.class.getName()) != null);
        assertTrue(home.getChildFragmentManager().findFragmentByTag(SpellingFragment.class.getName()).isVisible());
    }

    // the overlay permission first (the gate: the settings page, then the writer taps again), then a regular room
    // of 4 for 3000 words is created from the hub's dialog and entered.
    @Test
    public void createdRoomIsEnteredPastTheOverlayGate() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        backend.answer("GET /user/getCurrentUser", answer("{\"uuid\":\"speller\",\"mzOpenId\":\"10086\",\"imUserSign\":\"sig\"}"));
        backend.answer("POST /user/room/createRoomV2", answer("{\"currentCode\":\"c-spell\",\"yxroomNum\":\"g-spell\",\"gameType\":0}"));
        backend.answer("POST /user/room/successEnterRoomV2", room(0, 0));
        SpellingHomeFragment hub = openHub(SPELLING_INFO.replace("\"createGames\":[", "\"createGames\":[{\"playType\":0,\"clientShow\":true,"
                + "\"status\":true,\"playName\":\"常规赛\",\"introduction\":\"同写一个故事\",\"minPeople\":2,\"maxPeople\":6,\"wordArrayStr\":\"3000字\",\"timeArrayStr\":\"30分钟\"},"));
        awaitHubLoaded(hub);
        View create = row(hub.requireView().findViewById(R.id.recyclerview_spelling_home), 2).findViewById(R.id.image_spelling_game_pic2);
        tap(create);
        await(() -> shows("浮窗权限未获取"));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(hub.requireActivity()).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        tap(create);
        CreateRoomDialog[] dialog = new CreateRoomDialog[1];
        await(() -> {
            for (Fragment f : hub.getChildFragmentManager().getFragments()) if (f instanceof CreateRoomDialog) dialog[0] = (CreateRoomDialog) f;
            return dialog[0] != null && dialog[0].getDialog() != null;
        });
        View form = dialog[0].requireDialog().getWindow().getDecorView();
        RecyclerView methods = form.findViewById(R.id.recyclerViewSelectedMode);
        await(() -> methods.getChildCount() == 2); // 常规赛 and the hub's 公会赛
        click(methods.getChildAt(0).findViewById(R.id.textModeOption));
        idle(100);
        click(form.findViewById(R.id.textBtnNext));
        await(() -> form.findViewById(R.id.editRoomPeopleNum) != null);
        ((EditText) form.findViewById(R.id.editRoomPeopleNum)).setText("4");
        tap(form.findViewById(R.id.textBtnNext));
        awaitStarted(SpellingRegularRoomActivity.class);
        String created = request("POST /user/room/createRoomV2");
        assertTrue(created, created.contains("\"maxPlayer\":\"4\"") && created.contains("\"conditionParameter\":\"3000\""));
        assertTrue(request("POST /user/room/successEnterRoomV2").contains("c-spell"));
    }

    // with the chat service down the spelling tab says so below its head; a tap on the notice signs in to IM again.
    @Test
    public void hubShowsTheChatServiceDownAndRetries() throws Exception {
        signIn();
        SessionManager.getSelf().imUserSign = "sig";
        IMLoginManager.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        click(main.findViewById(R.id.tabSpelling));
        await(() -> shows("聊天服务连接失败，点击重试"));
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(CommunityHomeFragment.class.getName());
        View hub = home.getChildFragmentManager().findFragmentByTag(SpellingFragment.class.getName()).requireView();
        View notice = hub.findViewById(R.id.imWrapper);
        assertTrue(notice.isShown() && notice.getTop() >= hub.findViewById(R.id.relativeTitle).getBottom());
        click(((android.view.ViewGroup) notice).getChildAt(0));
        await(() -> IMLoginManager.getInstance().isLoggedIn());
    }

    // signed in on another device, the spelling tab says so with 重新登录, which signs in to IM again and clears it.
    @Test
    public void hubShowsTheSignInElsewhereAndSignsInAgain() throws Exception {
        SpellingHomeFragment hub = openHub(SPELLING_INFO);
        SessionManager.getSelf().imUserSign = "sig";
        TIMManager.getInstance().forceOfflineByServer();
        await(() -> shows("账号已在其他设备登录"));
        click(hub.requireView().findViewById(R.id.login));
        await(() -> IMLoginManager.getInstance().isLoggedIn() && hub.requireView().findViewById(R.id.imWrapper) == null);
    }

    // from the lobby the writer picks a password room, gives the password, and enters the round.
    @Test
    public void lobbyRoomWithPasswordIsEntered() throws Exception {
        signIn();
        backend.answer("GET /user/room/getFilterPlayMethodMatchConditionInfo", LOBBY);
        backend.answer("POST /user/room/enterRoomByNumV2", answer("{\"roomNum\":\"100200\",\"currentCode\":\"c-spell\",\"yxroomNum\":\"g-spell\",\"roomPassword\":\"1234\"}"));
        backend.answer("POST /user/room/successEnterRoomV2", room(0, 0));
        SpellingRoomLobbyActivity lobby = Robolectric.buildActivity(SpellingRoomLobbyActivity.class).setup().get();
        RecyclerView list = lobby.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.constraintLayout));

        Intent ask = awaitStarted(RoomInfoPwdSetActivity.class);
        RoomInfoPwdSetActivity password = Robolectric.buildActivity(RoomInfoPwdSetActivity.class, ask).setup().get();
        ((EditText) password.findViewById(R.id.editRoomPwd)).setText("1234");
        click(password.findViewById(R.id.textRoomPwdConfirm));
        await(password::isFinishing);
        String join = request("POST /user/room/enterRoomByNumV2");
        assertTrue(join, join.contains("100200") && join.contains("1234"));

        shadowOf(lobby).receiveResult(ask, Activity.RESULT_OK, shadowOf(password).getResultIntent());
        awaitStarted(SpellingRegularRoomActivity.class);
        assertTrue(request("POST /user/room/successEnterRoomV2").contains("c-spell"));
        assertTrue(SpellingController.getInstance().isStarted());
        assertTrue(lobby.isFinishing());
    }

    // a lobby room with a blacklisted writer in it asks first; declining enters nothing.
    @Test
    public void lobbyRoomWithABlacklistedWriterAsksFirst() throws Exception {
        signIn();
        backend.answer("GET /user/room/getFilterPlayMethodMatchConditionInfo", LOBBY);
        backend.answer("GET /user/room/enterRoomUuidCheckHasBlacklist", answer("{\"hasStatus\":true}"));
        SpellingRoomLobbyActivity lobby = Robolectric.buildActivity(SpellingRoomLobbyActivity.class).setup().get();
        RecyclerView list = lobby.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.constraintLayout));
        await(() -> shows("该拼字房间内有被拉黑用户存在"));
        DialogFragment ask = null;
        for (Fragment f : lobby.getSupportFragmentManager().getFragments()) if (f instanceof ConfirmDialog) ask = (DialogFragment) f;
        click(ask.requireDialog().findViewById(R.id.no));
        idle(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", request("POST /user/room/enterRoomByNumV2"));
        assertFalse(SpellingController.getInstance().isStarted());
    }

    // a quick match asks the server with the picked range; when IM reports the match, the room is entered.
    @Test
    public void quickMatchEntersTheMatchedRoom() throws Exception {
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", room(0, 0));
        SpellingMatchCondition range = new SpellingMatchCondition();
        range.id = 7;
        range.descibes = "3000字";
        range.playType = 0;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpellingMatchActivity.start(host, 20, SpellingPatternParam.REGULAR, range, 1);
        SpellingMatchActivity match = Robolectric.buildActivity(SpellingMatchActivity.class, awaitStarted(SpellingMatchActivity.class)).setup().get();
        await(() -> shows("匹配中"));
        assertTrue(request("POST /user/room/startMatching"), request("POST /user/room/startMatching").contains("7"));

        RxBus.getDefault().post(new KeyValueEvent("g-spell", "c-spell"));
        awaitStarted(SpellingRegularRoomActivity.class);
        assertTrue(request("POST /user/room/successEnterRoomV2").contains("c-spell"));
        assertTrue(match.isFinishing());
    }

    // the matched room is refused by the server without a reason: the match screen stays and offers a retry.
    @Test
    public void quickMatchRefusedWithoutAReasonStays() throws Exception {
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", "{\"code\":500}");
        SpellingMatchCondition range = new SpellingMatchCondition();
        range.id = 7;
        range.descibes = "3000字";
        range.playType = 0;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpellingMatchActivity.start(host, 20, SpellingPatternParam.REGULAR, range, 1);
        ActivityController<SpellingMatchActivity> match = Robolectric.buildActivity(SpellingMatchActivity.class, awaitStarted(SpellingMatchActivity.class)).setup();
        await(() -> shows("匹配中"));

        RxBus.getDefault().post(new KeyValueEvent("g-spell", "c-spell"));
        await(() -> shows("无房间"));
        assertFalse(match.get().isFinishing());
        match.destroy(); // it no longer hears the next test's match
    }

    // in a running round the writer's chat goes to the room's IM group and the words written reach the server.
    @Test
    public void aRoundSendsChatAndWrittenWords() throws Exception {
        enterRoom(2);
        SpellingRegularRoomActivity room = Robolectric.buildActivity(SpellingRegularRoomActivity.class).setup().get();
        await(() -> shows("常规赛"));
        ((EditText) room.findViewById(R.id.input)).setText("开拼");
        click(room.findViewById(R.id.send));
        await(() -> {
            TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.Group, "g-spell").getLastMsg();
            return last != null && last.getElement(0) instanceof TIMTextElem && "开拼".equals(((TIMTextElem) last.getElement(0)).getText());
        });

        // The editor counts each typed word into the round; the controller reports them every 3 s.
        SpellingController.getInstance().addPending(5);
        await(() -> request("POST /user/room/statistical").contains("count=5"));
        assertTrue(request("POST /user/room/statistical").contains("c-spell"));
    }

    // a room of a mode this app doesn't play (game type 1) is refused with 不支持的拼字模式; the next room is entered.
    @Test
    public void aRoomOfAnUnknownModeIsRefusedAndTheNextOneEntered() throws Exception {
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", room(1, 0));
        String refused = null;
        try {
            SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
        } catch (IllegalStateException e) {
            refused = e.getMessage();
        }
        assertEquals("不支持的拼字模式", refused);
        assertFalse(SpellingController.getInstance().isStarted());

        backend.answer("POST /user/room/successEnterRoomV2", room(0, 0));
        SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
        assertTrue(SpellingController.getInstance().isStarted());
    }

    // on a phone's screen the room shows its player grid: the players by name, and an open seat whose invite
    // button opens the invitations.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theRoomShowsItsPlayers() throws Exception {
        enterRoom(1);
        SpellingRegularRoomActivity room = Robolectric.buildActivity(SpellingRegularRoomActivity.class).setup().visible().get();
        await(() -> onScreen(room.getWindow().getDecorView(), "我") != null);
        RecyclerView seats = room.findViewById(R.id.playerRV);
        View invite = seats.getChildAt(1).findViewById(R.id.invite);
        assertTrue(invite.isShown() && invite.getGlobalVisibleRect(new android.graphics.Rect()));
        tap(invite);
        awaitStarted(SpellingInvitationActivity.class);
    }

    // a writer entering the waiting room (event 10, its user as the JSON text the app itself sends) takes a seat in
    // the grid (the event's user was looked up as an object and the event was not parsed).
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void anEnteringWriterTakesASeat() throws Exception {
        enterRoom(1);
        SpellingRegularRoomActivity room = Robolectric.buildActivity(SpellingRegularRoomActivity.class).setup().visible().get();
        await(() -> onScreen(room.getWindow().getDecorView(), "我") != null);
        serverSends("10", "{\"user\":" + org.json.JSONObject.quote("{\"userUuid\":\"u9\",\"nickName\":\"笔友\",\"imageUrl\":\"u9.png\"}") + "}");
        await(() -> onScreen(room.getWindow().getDecorView(), "笔友") != null);
    }

    // with 7 players the grid's toggle opens the panel to both rows and folds it back to one row (it stayed open).
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theRoomsPlayersPanelOpensAndFolds() throws Exception {
        StringBuilder players = new StringBuilder(ME);
        for (int i = 1; i < 7; i++) players.append(',').append(ME.replace("speller", "u" + i));
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", room(0, 1).replace("\"maxPlayer\":6", "\"maxPlayer\":8")
                .replace("\"userList\":[" + ME, "\"userList\":[" + players));
        SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
        SpellingRegularRoomActivity room = Robolectric.buildActivity(SpellingRegularRoomActivity.class).setup().visible().get();
        RecyclerView seats = room.findViewById(R.id.playerRV);
        await(() -> seats.getAdapter().getItemCount() == 8 && seats.getHeight() > 0);
        int row = Math.round(85 * room.getResources().getDisplayMetrics().density);
        click(room.findViewById(R.id.playerToggle));
        await(() -> seats.getHeight() == 2 * row);
        click(room.findViewById(R.id.playerToggle));
        await(() -> seats.getHeight() == row);
    }

    // the owner of a room that has no password (the server sends none) opens the room's setup: it shows, with the
    // password empty (the app closed).
    @Test
    public void roomWithoutAPasswordOpensItsSetup() throws Exception {
        signIn();
        SpellingPlayMethodListDto regular = new SpellingPlayMethodListDto();
        regular.playType = 0;
        regular.clientShow = true;
        regular.status = true;
        regular.minTime = 10;
        regular.maxTime = 120;
        regular.minWords = "1000";
        regular.maxWords = "50000";
        regular.timeArrayStr = "10分钟,30分钟";
        regular.wordArrayStr = "3000字";
        SpellingRoomManager.getInstance().setSpellingData(java.util.Collections.singletonList(regular), java.util.Collections.emptyList(), java.util.Collections.emptyList());
        backend.answer("POST /user/room/successEnterRoomV2", room(0, 0).replace("\"roomPassword\":\"\",", "").replace("\"type\":0", "\"type\":1"));
        SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
        SpellingRegularRoomActivity room = Robolectric.buildActivity(SpellingRegularRoomActivity.class).setup().visible().get();
        await(() -> room.findViewById(R.id.setup).isShown());
        tap(room.findViewById(R.id.setup));
        SpellingRoomRegularDialog[] dialog = new SpellingRoomRegularDialog[1];
        await(() -> {
            for (Fragment f : room.getSupportFragmentManager().getFragments()) if (f instanceof SpellingRoomRegularDialog) dialog[0] = (SpellingRoomRegularDialog) f;
            return dialog[0] != null && dialog[0].getDialog() != null;
        });
        EditText password = dialog[0].requireDialog().getWindow().getDecorView().findViewById(R.id.editRoomPwd);
        assertEquals("", password.getText().toString());
    }

    // a ranked single match creates a ranked room, enters it and opens its screen.
    @Test
    public void rankedMatchCreatesAndEntersARankedRoom() throws Exception {
        signIn();
        backend.answer("POST /user/room/createRoomV2", answer("{\"currentCode\":\"c-spell\",\"yxroomNum\":\"g-spell\",\"gameType\":9}"));
        backend.answer("POST /user/room/successEnterRoomV2", room(SpellingPatternParam.QUALIFY.getPlayType(), 0));
        SpellingQualifyingHomeActivity home = Robolectric.buildActivity(SpellingQualifyingHomeActivity.class).setup().get();
        click(home.findViewById(R.id.single));
        awaitStarted(SpellingQualifyingRoomActivity.class);
        String create = request("POST /user/room/createRoomV2");
        assertTrue(create, create.contains("\"gameType\":9"));
        assertTrue(request("POST /user/room/successEnterRoomV2").contains("c-spell"));
        // The waiting room's chat looks up each sender before any camp is formed (it threw: no camps yet).
        SpellingQualifyingRoom room = (SpellingQualifyingRoom) SpellingController.getInstance().getGame();
        assertNull(room.findCampPlayer("speller"));
    }

    // a survival room opens with its own team in the player grid (the grid was handed the room's Player list under a
    // binder for PlayerExtremity, and the screen closed as it was laid out).
    @Test
    public void extremityRoomShowsItsTeam() throws Exception {
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", room(SpellingPatternParam.SURVIVAL.getPlayType(), 1).replace("\"enterType\":1},",
                "\"enterType\":1,\"winRangeInfo\":{\"winMinRange\":1000,\"winMaxRange\":3000},\"teamInfo\":{\"ownTeam\":{\"teamName\":\"墨队\","
                + "\"members\":[{\"uuid\":\"speller\",\"nickName\":\"我\"},{\"uuid\":\"u9\",\"nickName\":\"笔友\"}]}}},"));
        SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
        SpellingExtremityRoomActivity room = Robolectric.buildActivity(SpellingExtremityRoomActivity.class).setup().visible().get();
        RecyclerView players = room.findViewById(R.id.playerRV);
        await(() -> players.getAdapter().getItemCount() == 2 && players.getChildCount() == 2);
    }

    /** What the spelling server sends into the room's IM group g-spell: a custom event as the room parses it. */
    private static void serverSends(String type, String data) {
        TIMManager.getInstance().messageFromServer(TIMConversationType.Group, "g-spell", "admin", ChatJobsTest.element(true,
                "{\"type\":" + type + ",\"version\":\"3\",\"targetPlatform\":\"app\",\"data\":" + data + "}"));
    }

    // the owner of a ranked room starts the ranked matching; the server's events arrive over IM: matching (67)
    // opens the match screen, the match found (68) shows both camps to confirm, and the writer's confirm (69) marks
    // the writer's seat (the events were not parsed, the start asked for a room setting instead, and no seat was found).
    @Test
    public void rankedMatchIsFoundAndConfirmed() throws Exception {
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", room(SpellingPatternParam.QUALIFY.getPlayType(), 0).replace("\"type\":0", "\"type\":1"));
        SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
        SpellingQualifyingRoomActivity room = Robolectric.buildActivity(SpellingQualifyingRoomActivity.class).setup().get();
        click(room.findViewById(R.id.manager));
        await(() -> request("POST /user/room/startRankingMatching").contains("c-spell"));
        serverSends("67", "{\"action\":1}");
        SpellingQualifyingMatchActivity match = Robolectric.buildActivity(SpellingQualifyingMatchActivity.class,
                awaitStarted(SpellingQualifyingMatchActivity.class)).setup().get();
        assertTrue(shows("排位匹配中"));
        String player = ME.replace("\"status\":0", "\"status\":10");
        serverSends("68", "{\"success\":true,\"bluePlayers\":[" + player + "],\"redPlayers\":[" + player.replace("speller", "u8") + "]}");
        await(() -> shows("排位·匹配成功") && shows("确定"));
        View mySeat = ((android.view.ViewGroup) match.findViewById(R.id.leftFlex)).getChildAt(0);
        assertEquals(0.2f, mySeat.getAlpha(), 0.01f);
        serverSends("69", "{\"userId\":\"speller\",\"identity\":1}");
        await(() -> mySeat.getAlpha() == 1f);
    }

    // a ranked round's end (event 18) shows the ranked result: the target and both camps' words (the guild's result
    // opened instead, with no guild, and threw).
    @Test
    public void rankedRoundEndShowsTheRankedResult() throws Exception {
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", room(SpellingPatternParam.QUALIFY.getPlayType(), 2));
        backend.answer("GET /user/room/ranklist", answer("{\"target\":\"3000字\",\"timeUsed\":\"10:00\",\"finishType\":1,\"blueScore\":3000,"
                + "\"redScore\":2100,\"userScoreList\":[{\"userUuid\":\"speller\",\"nickName\":\"我\",\"score\":3000,\"userStatus\":3,"
                + "\"focusStatus\":0,\"addStatus\":0,\"identity\":1,\"winStatus\":1}]}"));
        SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
        Robolectric.buildActivity(SpellingQualifyingRoomActivity.class).setup().get();
        serverSends("18", "{\"info\":\"拼字结束\",\"finishTime\":1700000600000}");
        await(() -> shows("目标  3000字") && shows("2100"));
    }

    // a fast start whose mode costs more ink stones than the writer holds is refused with the ways to get them.
    @Test
    public void fastStartNeedsEnoughInkStones() throws Exception {
        SpellingHomeFragment hub = openHub(SPELLING_INFO.replace("\"minMsAmount\":0", "\"minMsAmount\":50"));
        awaitHubLoaded(hub);
        ViewUtils2.resetClickState();
        hub.onItemClick(row(hub.requireView().findViewById(R.id.recyclerview_spelling_home), 4).findViewById(R.id.image_spelling_start_pic), 4);
        await(() -> shows("您的墨石余额不足50"));
        for (Fragment f : hub.getChildFragmentManager().getFragments()) assertFalse(f instanceof CreateGuildDialog);
    }

    // a guild member starts a guild battle from the hub: with no teammate gathering, a guild room of the picked
    // size is created and entered.
    @Test
    public void guildBattleCreatesAGuildRoom() throws Exception {
        backend.answer("GET /user/room/findNotFullTeam", answer("null"));
        backend.answer("POST /user/room/createRoomV2", answer("{\"currentCode\":\"c-spell\",\"yxroomNum\":\"g-spell\",\"gameType\":6}"));
        backend.answer("POST /user/room/successEnterRoomV2", room(SpellingPatternParam.GUILD.getPlayType(), 0));
        SpellingHomeFragment hub = openHub(SPELLING_INFO);
        awaitHubLoaded(hub);
        // The fast-start card's binder hands its tap to the hub with the card's position.
        ViewUtils2.resetClickState();
        hub.onItemClick(row(hub.requireView().findViewById(R.id.recyclerview_spelling_home), 4).findViewById(R.id.image_spelling_start_pic), 4);
        DialogFragment[] dialog = new DialogFragment[1];
        await(() -> {
            for (Fragment f : hub.getChildFragmentManager().getFragments()) if (f instanceof CreateGuildDialog) dialog[0] = (DialogFragment) f;
            return dialog[0] != null;
        });
        // The size row opens the sizes under it; the one picked is shown and the drop-down closes, the dialog stays.
        click(dialog[0].requireDialog().findViewById(R.id.value));
        android.view.ViewGroup sizes = dialog[0].requireDialog().findViewById(R.id.valueList);
        assertTrue(sizes.isShown());
        tap(sizes.getChildAt(1));
        assertTrue(dialog[0].requireDialog().findViewById(R.id.ok).isShown() && !sizes.isShown());
        assertTrue(shows("5v5公会赛，目标5000字"));
        click(dialog[0].requireDialog().findViewById(R.id.ok));
        awaitStarted(SpellingGuildRoomActivity.class);
        String create = request("POST /user/room/createRoomV2");
        assertTrue(create, create.contains("\"gameType\":6") && create.contains("5000") && create.contains("\"maxPlayer\":\"5\""));
        assertEquals(SpellingPatternParam.GUILD, SpellingController.getInstance().getPlayType());
    }

    // in a room the writer invites a followed user who is online; the invitation names the round.
    @Test
    public void aFollowedUserIsInvitedToTheRound() throws Exception {
        enterRoom(0);
        backend.answer("GET /user/room/listInvitation", answer("{\"list\":[{\"userUuid\":\"u9\",\"nickName\":\"笔友\",\"showStatus\":5}],"
                + "\"total\":1,\"lastPage\":1,\"hasNextPage\":false}"));
        SpellingInvitationActivity invitation = Robolectric.buildActivity(SpellingInvitationActivity.class).setup().get();
        Fragment follow = invitation.getSupportFragmentManager().findFragmentByTag(InviteFollowFragment.class.getName());
        RecyclerView list = follow.requireView().findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(request("GET /user/room/listInvitation").contains("currentCode=c-spell"));
        click(row(list, 0).findViewById(R.id.action));
        await(() -> !request("POST /user/room/sendStrangerInvitations").isEmpty());
        String invite = request("POST /user/room/sendStrangerInvitations");
        assertTrue(invite, invite.contains("u9") && invite.contains("c-spell"));
    }

    // in a guild round the writer opens the guild's invite list: its online members are asked for in one page as
    // large as the guild (a page of one was asked for, and every other online member was listed as offline).
    @Test
    public void guildInviteAsksForEveryOnlineMember() throws Exception {
        signIn();
        backend.answer("POST /user/room/successEnterRoomV2", room(SpellingPatternParam.GUILD.getPlayType(), 0));
        SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, "c-spell", null));
        for (String uid : new String[]{"speller", "u8", "u9"}) {
            GuildMember member = new GuildMember();
            member.uid = uid;
            member.guildCode = "guild-1";
            member.role = 3;
            member.save();
        }
        backend.answer("GET /user/room/listInvitation", answer("{\"list\":[{\"userUuid\":\"u8\",\"showStatus\":1},"
                + "{\"userUuid\":\"u9\",\"showStatus\":1}],\"total\":2,\"lastPage\":1,\"hasNextPage\":false}"));
        Robolectric.buildActivity(GuildMemberSpellingInviteActivity.class, new Intent().putExtra("group_code", "guild-1")).setup().visible();
        await(() -> shows("在线的成员(2)"));
        String online = request("GET /user/room/listInvitation");
        assertTrue(online, online.contains("currentCode=c-spell&page=1&size=3"));
    }

    // the history lists the writer's past rounds, page 1, as it opens.
    @Test
    public void historyListsThePastRounds() throws Exception {
        signIn();
        backend.answer("GET /user/room/findRoomRecordV2", answer("{\"list\":[{\"roomCode\":\"r1\",\"gameType\":1,\"score\":520,"
                + "\"userStatus\":2,\"endTime\":\"1700000000000\"},{\"roomCode\":\"r2\",\"gameType\":1,\"score\":810,"
                + "\"userStatus\":3,\"endTime\":\"1700003600000\"}],\"hasNextPage\":false}"));
        Activity history = Robolectric.buildActivity(SpellingHistoryRecordListActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2 && shows("520字"));
        assertTrue(request("GET /user/room/findRoomRecordV2").contains("page=1&"));
    }

    // the history's first page fails; the writer taps the failure notice and page 1 is asked for again.
    @Test
    public void historyRetryAsksForTheFirstPageAgain() throws Exception {
        signIn();
        backend.answer("GET /user/room/findRoomRecordV2", "{\"code\":500,\"info\":\"服务器繁忙\",\"data\":null}");
        Activity history = Robolectric.buildActivity(SpellingHistoryRecordListActivity.class).setup().visible().get();
        await(() -> onScreen(history.getWindow().getDecorView(), "加载失败，点击重试") != null);
        backend.answer("GET /user/room/findRoomRecordV2", answer("{\"list\":[{\"roomCode\":\"r1\",\"gameType\":1,\"score\":520,"
                + "\"userStatus\":2,\"endTime\":\"1700000000000\"}],\"hasNextPage\":false}"));
        tap((View) onScreen(history.getWindow().getDecorView(), "加载失败，点击重试").getParent());
        await(() -> backend.requests("GET /user/room/findRoomRecordV2").size() == 2 && shows("520字"));
        String retry = backend.requests("GET /user/room/findRoomRecordV2").get(1);
        assertTrue(retry, retry.contains("page=1&"));
    }

    // a past round's result is shared with 更多 before its picture is made: the dialog stays, and once made, 更多 shares the picture.
    @Test
    public void resultSharedWithMoreWaitsForItsPicture() throws Exception {
        signIn();
        backend.answer("GET /user/room/findRoomRecordDetail", answer("{\"userRoomRecord\":{\"roomCode\":\"r1\",\"gameType\":1},\"scoreList\":[]}"));
        SpellingHistoryResultInfoActivity info = Robolectric.buildActivity(SpellingHistoryResultInfoActivity.class,
                new Intent().putExtra("roomCode", "r1")).setup().visible().get();
        await(() -> !request("GET /user/room/findRoomRecordDetail").isEmpty());
        click(info.findViewById(R.id.titleRight));
        View more = null;
        for (Fragment f : info.getSupportFragmentManager().getFragments()) if (f instanceof SpellingResultShareDialog) more = f.requireView().findViewById(R.id.more);
        click(more);
        assertNull(shadowOf(info).getNextStartedActivity());
        idle(600);
        click(more);
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).hasExtra(Intent.EXTRA_STREAM));
    }

    // after a round the writer taps the room's ranking: the round's target, minimum and time, and the players (the
    // screen inflates its mode's head from a stub that named no layout, and the app closed).
    @Test
    public void finishedRoundRankingShowsItsHeadAndThePlayers() throws Exception {
        enterRoom(3);
        backend.answer("GET /user/room/ranklist", answer("{\"target\":\"10分钟\",\"timeUsed\":\"10:00\",\"passiveWords\":500,"
                + "\"userScoreList\":[{\"userUuid\":\"u9\",\"nickName\":\"笔友\",\"score\":1600,\"userStatus\":3,\"focusStatus\":1,\"identity\":1,\"winStatus\":0}]}"));
        SpellingRegularRoomActivity room = Robolectric.buildActivity(SpellingRegularRoomActivity.class).setup().get();
        await(() -> room.findViewById(R.id.ranking).isShown());
        click(room.findViewById(R.id.ranking));
        Robolectric.buildActivity(SpellingRankingActivity.class, awaitStarted(SpellingRankingActivity.class)).setup().get();
        await(() -> shows("保底\n500字") && shows("笔友"));
        assertTrue(request("GET /user/room/ranklist").contains("currentCode=r1"));
    }
}
