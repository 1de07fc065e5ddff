/*
 * Drives the friend, gift, group, guild and team screens under Robolectric against a LocalBackend
 * started fresh for each test. Canned answers are given by verb and path. A test signs in, opens a
 * screen with open(), works it through the Screens helpers, then waits with request() for the call
 * the screen must make and checks its path, query or JSON body, or waits with text() for what the
 * screen must show. The backend logs each request as a verb-and-path line, which request() and
 * requested() match by prefix. text() and find() search the view tree of every window, so dialogs
 * and popups are covered as well as the screen itself.
 */
package com.weldalin.mzcz.friend;

import static com.weldalin.mzcz.Screens.answer;
import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.fingerTap;
import static com.weldalin.mzcz.Screens.idle;
import static com.weldalin.mzcz.Screens.shows;
import static com.weldalin.mzcz.Screens.tap;
import static com.weldalin.mzcz.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.view.TeamSearchActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildSelfInfoActivity;
import com.weldalin.mzcz.activity.view.TeamChatActivity;
import com.weldalin.mzcz.activity.view.TeamHomeDetailActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.CreateGroupActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupApplyJoinActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupJumpActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupNoticeDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupNoticeEditActivity;
import com.weldalin.mzcz.data.bean.dto.FriendGroupDto;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.mvp.view.community.friend.FriendActivity;
import com.weldalin.mzcz.mvp.view.community.friend.FriendSetupActivity;
import com.weldalin.mzcz.mvp.view.community.friend.FriendRequestActivity;
import com.weldalin.mzcz.mvp.view.community.friend.NoticeFriendActivity;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.friend.add.AddFriendOrGroupActivity;
import com.weldalin.mzcz.mvp.view.community.friend.group.FriendGroupManageActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildChatActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildHomeDetailActivity;
import com.weldalin.mzcz.mvp.view.community.friend.search.LocalFriendSearchFragment;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.mvp.view.community.gift.ChatSendGiftActivity;
import com.weldalin.mzcz.mvp.view.community.gift.UserGiftActivity;
import com.weldalin.mzcz.storage.MMKVHelper;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The friend, gift, group, guild and team jobs, run from their screens against the backend and IM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
    /**
     * Started in setUp and shut down in tearDown; its request log is what most assertions read.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Screens.settle() runs before shutdown, while the backend can still answer.
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }

    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        // The given intent is reused: its component is set to the screen, then the activity is
        // built and taken through setup before it is returned.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The first request that starts with this verb and path, once it came. */
    private String request(String verbAndPath) throws InterruptedException {
        // A one-element array, because the polled lambda cannot assign a local variable.
        String[] found = new String[1];
        try {
            await(() -> {
                for (String r : backend.requests()) if (r.startsWith(verbAndPath)) found[0] = r;
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(verbAndPath + " not among " + backend.requests());
        }
        return found[0];
    }

    private boolean requested(String verbAndPath) {
        return backend.requests().stream().anyMatch(r -> r.startsWith(verbAndPath));
    }

    /** The shown text view of any window (screen, dialog) whose text is this, once shown. */
    private static TextView text(String text) throws InterruptedException {
        // A one-element array, for the same reason as in request().
        TextView[] found = new TextView[1];
        try {
            await(() -> {
                for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                    // Windows are searched in the order WindowManagerGlobal lists them; once a
                    // view is found, later windows are skipped.
                    if (found[0] == null) found[0] = find(root, text);
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // On timeout, the message lists the text of every view in every window, with hidden
            // ones marked, so a missing or misspelt string is easy to spot.
            StringBuilder shown = new StringBuilder();
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) dump(root, shown);
            throw new AssertionError(text + " not among " + shown);
        }
        return found[0];
    }

    private static void dump(View v, StringBuilder shown) {
        // Lists every TextView, shown or not, unlike find(). The loop condition checks for
        // ViewGroup first, so a leaf view recurses into nothing.
        if (v instanceof TextView) shown.append('[').append(((TextView) v).getText()).append(v.isShown() ? "" : " (hidden)").append(']');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), shown);
    }

    private static TextView find(View v, String text) {
        // A hidden view cuts off its whole subtree, so text inside an invisible or gone parent is
        // never matched.
        if (!v.isShown()) return null;
        // Matches the whole text exactly; a partial string finds nothing.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) that holds this view. */
    private static View rowOf(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        // Precondition: v lies somewhere under a RecyclerView. The loop climbs parents until the
        // next one up is the list, so the result is the whole row rather than the matched text
        // view.
        return v;
    }

    // a gift dearer than the M coins the wallet holds is refused (recharge offered); one within it is sent.
    @Test
    public void giftsAreSentWithinTheBalance() throws Exception {
        signIn("2");
        // The wallet answer puts 5 in mbWallet. syncWallet loads it, and the wait below makes sure
        // mbCount reads 5 before the gift screen opens.
        backend.answer("POST /wallet/list", answer("{\"msWallet\":{\"total\":0},\"mbWallet\":{\"total\":5},\"mzWallet\":{\"total\":0}}"));
        SessionManager.syncWallet();
        await(() -> Integer.valueOf(5).equals(SessionManager.getSelf().mbCount));
        // Prices are set around that balance: 跑车 at 10 is more than 5, while 鲜花 at 3 fits within
        // it.
        backend.answer("GET /gift/list/1", answer("{\"list\":[{\"id\":1,\"name\":\"跑车\",\"price\":10},{\"id\":2,\"name\":\"鲜花\",\"price\":3}]}"));
        ChatSendGiftActivity screen = open(ChatSendGiftActivity.class, new Intent().putExtra("toUid", "u2").putExtra("toNickName", "读者"));
        tap(rowOf(text("跑车")));
        click(screen.findViewById(R.id.textClickSend));
        assertTrue(shows("M币余额不足"));
        // The refused gift must not reach the server at all.
        assertFalse(requested("POST /gift/send"));

        tap(rowOf(text("鲜花")));
        click(screen.findViewById(R.id.textClickSend));
        // u2 comes from the toUid extra and 2 is the id of 鲜花. request() fails the test if no such
        // call arrives.
        request("POST /gift/send/u2/2/1");
        await(screen::isFinishing);
    }

    // the gifts I received are listed with the diamond count from the server.
    @Test
    public void receivedGiftsAreListed() throws Exception {
        signIn("2");
        backend.answer("GET /gift/received/list", answer("{\"total\":7,\"list\":[{\"name\":\"鲜花\",\"mbAmount\":3,\"amount\":2}]}"));
        open(UserGiftActivity.class, new Intent());
        text("鲜花");
        // text() first makes sure the list has loaded; then the query must carry userUuid=chatter.
        assertTrue(request("GET /gift/received/list").contains("userUuid=chatter"));
        // 7 is the answer's total field, not a value from the single row.
        assertTrue(shows("7"));
    }

    // on a phone, a friend's homepage opens on its 资料 page with the row of the friend's gifts in sight.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aFriendsGiftsShowOnTheHomepage() throws Exception {
        signIn("2");
        backend.answer("GET /user/getUserInfoByUuid/u8", answer("{\"uuid\":\"u8\",\"nickName\":\"山月\",\"isFollow\":true,\"bgImageUrlList\":\"\"}"));
        backend.answer("GET /gift/received/list", answer("{\"list\":[{\"name\":\"鲜花\",\"imgUrl\":\"\",\"mbAmount\":3,\"amount\":2}]}"));
        HomepageActivity home = open(HomepageActivity.class, new Intent().putExtra(HomepageActivity.EXTRA_USER_ID, "u8"));
        // The gift row may not exist yet, so the null check guards the cast. The wait ends only
        // once the row holds five children.
        await(() -> home.findViewById(R.id.linearGiftList) != null && ((ViewGroup) home.findViewById(R.id.linearGiftList)).getChildCount() == 5);
        // Half a second lets layout settle before the visible area is measured.
        idle(500);
        ViewGroup gifts = home.findViewById(R.id.linearGiftList);
        Rect seen = new Rect();
        assertTrue(gifts.getGlobalVisibleRect(seen));
        // Equal heights mean the whole row is on screen, not cut off at the edge of the
        // phone-sized display set by @Config.
        assertTrue(seen.height() > 0 && seen.height() == gifts.getHeight());
        assertTrue(gifts.getChildAt(0).findViewById(R.id.imageGift).isShown());
    }

    // a group with an icon, a name and a category is created on the server (the icon uploaded first).
    @Test
    public void aGroupIsCreated() throws Exception {
        signIn("2");
        backend.answer("GET /userGroup/getGroupConfig", answer("[{\"id\":4,\"typeName\":\"言情\"}]"));
        backend.answer("POST /imageResource/uploadImg", answer("{\"imageUrl\":\"http://img/g.png\"}"));
        backend.answer("POST /userGroup/createGroup", answer("{\"groupCode\":\"g9\",\"groupName\":\"书友会\"}"));
        CreateGroupActivity screen = open(CreateGroupActivity.class, new Intent());
        request("GET /userGroup/getGroupConfig");
        // Submitting before an icon is chosen is refused with this prompt.
        click(screen.findViewById(R.id.submit));
        assertTrue(shows("请设置群头像"));

        click(screen.findViewById(R.id.avatar));
        // Tapping the avatar starts a picker. The test answers it directly with a DATA_SELECTION
        // list of one Uri.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("DATA_SELECTION",
                new ArrayList<>(Arrays.asList(Uri.parse("file:///sdcard/a.png")))));
        // A three-byte temp file is handed back under IMAGE_PATH, so the screen has a readable
        // file to upload.
        File icon = File.createTempFile("icon", ".png");
        Files.write(icon.toPath(), new byte[] {1, 2, 3});
        // The picked image leads to a second started activity, which is answered the same way.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", icon.getPath()));
        ((EditText) screen.findViewById(R.id.name)).setText("书友会");
        click(screen.findViewById(R.id.category));
        tap(rowOf(text("言情")));
        click(screen.findViewById(R.id.submit));
        String create = request("POST /userGroup/createGroup");
        // groupNameRefuseOperation must carry 4, the id of the 言情 category picked above. groupImg
        // must carry the imageUrl from the upload answer.
        assertTrue(create, create.contains("\"groupName\":\"书友会\"") && create.contains("\"groupNameRefuseOperation\":4")
                && create.contains("\"groupImg\":\"http://img/g.png\""));
        assertTrue(requested("POST /imageResource/uploadImg"));
    }
    // an announcement typed and pinned is published to the group; the screen closes with it.
    @Test
    public void aGroupAnnouncementIsPublished() throws Exception {
        signIn("2");
        GroupInfo group = new GroupInfo();
        group.groupCode = "chat_group_5";
        // The group is stored locally first; the edit screen receives only its code through
        // GROUP_ID.
        group.save();
        GroupNoticeEditActivity screen = open(GroupNoticeEditActivity.class, new Intent().putExtra(GroupNoticeEditActivity.GROUP_ID, "chat_group_5"));
        click(screen.findViewById(R.id.titleRight));
        // Publishing with no text is refused with this prompt.
        assertTrue(shows("请输入公告内容"));
        ((EditText) screen.findViewById(R.id.editGroupNotice)).setText("周六读书会");
        // Tapping the pin row is what makes the request send topStatus true.
        click(screen.findViewById(R.id.linearNoticeTop));
        click(screen.findViewById(R.id.titleRight));
        String publish = request("POST /userGroup/createGroupAnnouncement");
        assertTrue(publish, publish.contains("\"groupCode\":\"chat_group_5\"") && publish.contains("\"announcement\":\"周六读书会\"")
                && publish.contains("\"topStatus\":true"));
        await(screen::isFinishing);
        // The screen must finish with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    // an announcement opened from the list shows its own tags only: sent to new members, not pinned.
    @Test
    public void aGroupAnnouncementShowsItsTags() throws Exception {
        signIn("2");
        // The answer has topStatus false and pushNewMember true, so the push tag must show and the
        // top tag must not.
        backend.answer("GET /userGroup/getGroupAnnouncementInfo", answer("{\"id\":12,\"announcement\":\"新人请先读群规。\","
                + "\"nickName\":\"青禾\",\"createTime\":\"2026-12-05 09:00:00\",\"topStatus\":false,\"pushNewMember\":true}"));
        GroupNoticeDetailsActivity screen = open(GroupNoticeDetailsActivity.class, new Intent()
                .putExtra(GroupNoticeDetailsActivity.GROUP_ID, "g1").putExtra(GroupNoticeDetailsActivity.NOTICE_ID, 12));
        await(() -> shows("新人请先读群规。"));
        assertTrue(screen.findViewById(R.id.textTagPush).isShown());
        assertFalse(screen.findViewById(R.id.textTagTop).isShown());
    }

    // in the contact picker (a group chat's 名片), a friend group opens to its friends and closes again.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aFriendGroupOpensInThePicker() throws Exception {
        signIn("2");
        backend.answer("GET /friendGroup/queryFriendGroupList", answer("[{\"id\":1,\"groupName\":\"同门\",\"sort\":1}]"));
        backend.answer("GET /relation/getUserRelationByGroup", answer("{\"hasNextPage\":false,\"list\":[{\"userUuid\":\"u2\",\"nickName\":\"晚星\","
                + "\"userType\":1,\"groupId\":1},{\"userUuid\":\"u3\",\"nickName\":\"墨客\",\"userType\":1,\"groupId\":1}]}"));
        // Both answers above feed this sync, which runs before the picker opens.
        FriendCache.INSTANCE.syncFromServer();
        open(SelectFriendActivity.class, new Intent().putExtra("title", "选择联系人"));
        // The group row is kept so the same row is tapped to open the group and again to close it.
        View group = rowOf(text("同门"));
        tap(group);
        text("晚星");
        text("墨客");
        tap(group);
        // After the second tap, neither friend may still be shown.
        await(() -> !shows("晚星") && !shows("墨客"));
    }

    // the friends synced from the server are listed under their friend group, and found by the local search.
    @Test
    public void friendsAreListedByGroupAndFoundLocally() throws Exception {
        signIn("2");
        backend.answer("GET /friendGroup/queryFriendGroupList", answer("[{\"id\":1,\"groupName\":\"同门\",\"sort\":1}]"));
        backend.answer("GET /relation/getUserRelationByGroup", answer("{\"hasNextPage\":false,\"list\":[{\"userUuid\":\"u2\",\"nickName\":\"读者\",\"userType\":1,\"groupId\":1}]}"));
        FriendCache.INSTANCE.syncFromServer();
        MMKVHelper.put("guide_friend", false);
        FriendActivity screen = open(FriendActivity.class, new Intent());
        // The friend sits inside the group, so the group row is tapped before 读者 can be found.
        tap(rowOf(text("同门")));
        text("读者");

        // startSearch puts the search fragment in R.id.root. The short idle lets that run before
        // the fragment is looked up.
        screen.startSearch();
        idle(100);
        LocalFriendSearchFragment search = (LocalFriendSearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.root);
        EditText input = search.requireView().findViewById(R.id.input);
        input.setText("读");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The match is limited to the fragment's result list, because 读者 is also shown in the
        // friend list beneath it. find() is used directly since text() would accept that other
        // view.
        await(() -> find(search.requireView().findViewById(R.id.rv), "读者") != null);
    }
    // a keyword typed on the find-people tab searches users on the server and lists them.
    @Test
    public void peopleAreFoundBySearch() throws Exception {
        signIn("2");
        backend.answer("GET /notify/search", answer("{\"hasNextPage\":false,\"list\":[{\"userUuid\":\"u2\",\"nickName\":\"墨客\"}]}"));
        AddFriendOrGroupActivity screen = open(AddFriendOrGroupActivity.class, new Intent());
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        idle(100);
        EditText input = screen.findViewById(R.id.input);
        input.setText("墨");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first call waits for the search to go out. The second, made after the result shows,
        // fetches the logged line for the query check.
        request("GET /notify/search");
        text("墨客");
        String search = request("GET /notify/search");
        // The query must carry the typed keyword in URL-encoded form and type=user.
        assertTrue(search, search.contains("keyword=%E5%A2%A8") && search.contains("type=user"));
    }

    // the friend notices list their first page as the screen opens.
    @Test
    public void friendNoticesAreListed() throws Exception {
        signIn("2");
        backend.answer("GET /friendMessage/messages", answer("{\"hasNextPage\":false,\"list\":[{\"id\":1,\"messageInfo\":\"你好\",\"operationStatus\":1,"
                + "\"userSimpleInfo\":{\"userUuid\":\"u1\",\"nickName\":\"墨客\"}},{\"id\":2,\"messageInfo\":\"同好\",\"operationStatus\":4,"
                + "\"userSimpleInfo\":{\"userUuid\":\"u2\",\"nickName\":\"笔友\"}}]}"));
        Activity screen = open(NoticeFriendActivity.class, new Intent());
        text("墨客");
        text("笔友");
        // The first load must ask for page 1.
        assertTrue(request("GET /friendMessage/messages").contains("page=1&"));
        // a row's buttons stand in its row only, none below the list
        ViewGroup page = (ViewGroup) screen.findViewById(R.id.refreshLayout).getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            assertTrue(page.getChildAt(i).getId() != R.id.relativeItem && page.getChildAt(i).getId() != R.id.textfriendStatus);
        }
    }

    // on a phone, a finger's tap on a friend request in the notices opens the request to answer.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aFriendRequestOpensFromItsNotice() throws Exception {
        signIn("2");
        backend.answer("GET /friendMessage/messages", answer("{\"hasNextPage\":false,\"list\":[{\"id\":1,\"messageInfo\":\"你好\",\"operationStatus\":1,"
                + "\"toUuid\":\"chatter\",\"userSimpleInfo\":{\"userUuid\":\"u1\",\"nickName\":\"墨客\"}}]}"));
        Activity screen = open(NoticeFriendActivity.class, new Intent());
        TextView name = text("墨客");
        idle(500);
        fingerTap(screen, name);
        // The tapped notice must start FriendRequestActivity; a null intent means the tap started
        // nothing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        assertEquals(FriendRequestActivity.class.getName(), next.getComponent().getClassName());
    }

    // a keyword typed on the find-group tab and sent by the keyboard's search key lists the groups the server found,
    // on the screen; a found group opens on a tap (through the jump screen, whose loading image animates) on its page,
    // where a writer not in it asks to join.
    @Test
    public void aFoundGroupOpens() throws Exception {
        signIn("2");
        backend.answer("GET /userGroup/searchGroup", answer("{\"hasNextPage\":false,\"list\":[{\"groupCode\":\"g1\",\"groupNum\":\"501\","
                + "\"groupName\":\"书友群\",\"memberCnt\":3},{\"groupCode\":\"g2\",\"groupNum\":\"502\",\"groupName\":\"书虫群\",\"memberCnt\":4}]}"));
        backend.answer("GET /userGroup/findGroupByUuidAndCode", answer("null")); // not a member
        backend.answer("GET /userGroup/findGroupByGroupCode", answer("{\"groupInfo\":{\"groupCode\":\"g1\",\"groupNum\":\"501\","
                + "\"groupName\":\"书友群\",\"memberCnt\":3,\"userGroupMembersVOS\":[]},\"uuidInfo\":{\"role\":-1}}"));
        AddFriendOrGroupActivity screen = open(AddFriendOrGroupActivity.class, new Intent());
        idle(100);
        EditText input = screen.findViewById(R.id.input);
        input.setText("书");
        // The action id comes from the input's own IME options, so the test sends whatever action
        // key the keyboard would show rather than assuming search.
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
        request("GET /userGroup/searchGroup");
        TextView first = text("书友群");
        // Waits until the first result is actually within the visible area, not just present in
        // the view tree.
        await(() -> first.getGlobalVisibleRect(new Rect()));
        assertTrue(text("书虫群").getGlobalVisibleRect(new Rect()));
        tap(rowOf(first));
        // Robolectric does not start activities by itself, so the jump screen is built from the
        // intent the search screen started.
        Activity jump = Robolectric.buildActivity(GroupJumpActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The jump screen finishes once it has routed; its next started intent says where it went.
        await(jump::isFinishing);
        Intent next = shadowOf(jump).getNextStartedActivity();
        // With the null membership answer, the route must lead to the apply-join screen.
        assertEquals(GroupApplyJoinActivity.class.getName(), next.getComponent().getClassName());
        open(GroupApplyJoinActivity.class, next);
        text("群号：501");
        // The join button must lie within the visible area.
        assertTrue(text("申请加入").getGlobalVisibleRect(new Rect()));
    }

    // a tap on the group number of a group page whose load the server refused copies nothing and leaves the page open.
    @Test
    public void theNumberOfAGroupNotLoadedIsNotCopied() throws Exception {
        signIn("2");
        // A raw error body with code 500, not wrapped by answer(), so the group load fails.
        backend.answer("GET /userGroup/findGroupByGroupCode", "{\"code\":500,\"info\":\"群不存在\"}");
        GroupApplyJoinActivity screen = open(GroupApplyJoinActivity.class, new Intent().putExtra("groupId", "g1"));
        request("GET /userGroup/findGroupByGroupCode");
        // settle and idle both run so the failed load is fully handled before the tap.
        com.weldalin.mzcz.Screens.settle();
        idle(100);
        click(screen.findViewById(R.id.no));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Nothing is copied, and the page stays open.
        assertFalse(clipboard.hasPrimaryClip());
        assertFalse(screen.isFinishing());
    }

    // adding a user who asks for confirmation sends the follow with the greeting; the screen closes.
    @Test
    public void aUserIsAddedWithAGreeting() throws Exception {
        signIn("2");
        backend.answer("GET /user/getUserInfoByUuid/u2", answer("{\"uuid\":\"u2\",\"nickName\":\"墨客\"}"));
        // The NeedConfirm setting is what makes the screen ask for a greeting.
        backend.answer("GET /relation/getAddFriendSetting", answer("{\"settingValue\":\"AllowType_Type_NeedConfirm\"}"));
        backend.answer("POST /relation/focusUserV3", answer("{\"userUuid\":\"u2\",\"isFollow\":false}"));
        FollowUserActivity screen = open(FollowUserActivity.class, new Intent().putExtra(FollowUserActivity.PARAM_USER_ID, "u2"));
        text("墨客");
        // The setting's answer shows the greeting box filled in (its placeholder view shows from the start).
        await(() -> screen.findViewById(R.id.relativeVerifyInfo).isShown());
        await(() -> "HI,加个好友吧～".equals(((EditText) screen.findViewById(R.id.editVerifyMsg)).getText().toString()));
        click(screen.findViewById(R.id.textTitleConfirm));
        String follow = request("POST /relation/focusUserV3");
        // followerUuid is the user being added, and messageInfo is the greeting as it was filled
        // in.
        assertTrue(follow, follow.contains("\"followerUuid\":\"u2\"") && follow.contains("\"messageInfo\":\"HI,加个好友吧～\""));
        await(screen::isFinishing);
        // The result intent must carry the verify flag as true.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(FollowUserActivity.PARAM_BOOLEAN_FRIEND_ADD_VERIFY, false));
    }

    // blacklisting a friend asks the server, drops the friend from the local cache and turns the switch on.
    @Test
    public void aFriendIsBlacklisted() throws Exception {
        FriendSetupActivity screen = openFriendSettings();
        Switch black = screen.findViewById(R.id.switchBlack);
        // Starts off; after the tap it is awaited rather than checked at once.
        assertFalse(black.isChecked());
        idle(500);
        click(screen.findViewById(R.id.linearSwitchBlack));
        // The add request must name u2 as blackedUuid.
        assertTrue(request("POST /blacklist/add").contains("\"blackedUuid\":\"u2\""));
        await(black::isChecked);
        // The friend must be gone from the local cache.
        assertEquals(null, FriendCache.INSTANCE.getFriend("u2"));
    }

    /** The settings of friend u2 (墨客, cached as a friend), once they have asked the server for its blacklist state. */
    private FriendSetupActivity openFriendSettings() throws InterruptedException {
        signIn("2");
        FriendInfoDto friend = new FriendInfoDto();
        friend.userUuid = "u2";
        friend.nickName = "墨客";
        // u2 is cached as a friend before the screen opens, and the intent carries friend as true.
        FriendCache.INSTANCE.saveFriend(friend);
        FriendSetupActivity screen = open(FriendSetupActivity.class, new Intent().putExtra("p_uid", "u2").putExtra("friend", true));
        // Returns only once the blacklist lookup has gone out, so a test's taps come after it.
        request("GET /blacklist/getBlackingRelationInfo");
        return screen;
    }

    // 取消关注 in a friend's settings cancels the follow on the server (it only looked the friend up) and closes.
    @Test
    public void aFriendIsUnfollowed() throws Exception {
        FriendSetupActivity screen = openFriendSettings();
        idle(500);
        click(screen.findViewById(R.id.deleteFriend));
        // The cancel call must name u2 in its path.
        request("POST /relation/cancelFollow/u2");
        await(screen::isFinishing);
    }

    // a member's settings open from a group whose cached members hold that member but not yet the user.
    @Test
    public void aGroupMembersSettingsOpen() throws Exception {
        signIn("2");
        com.weldalin.mzcz.data.bean.po.GroupMember member = new com.weldalin.mzcz.data.bean.po.GroupMember();
        member.groupCode = "g-setup";
        member.uid = "u2";
        member.nickname = "墨客";
        member.role = 3;
        // The member is cached under g-setup before the screen opens with that same group code.
        com.weldalin.mzcz.data.group.GroupMemberCache.getInstance().saveMember(member);
        FriendSetupActivity screen = open(FriendSetupActivity.class, new Intent().putExtra("p_uid", "u2")
                .putExtra("group_code", "g-setup").putExtra("PARAM_FRIEND_TYPE", 1));
        // The add-friend button must be visible for this member.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addFriend).getVisibility());
    }

    // a new friend group is created while under the count the user's membership allows; at the limit it is refused.
    @Test
    public void friendGroupCountDependsOnMembership() throws Exception {
        signIn("2");
        // The friend_grouping entry sets the group limit, and refreshPrivileges loads it before
        // the screen opens.
        backend.answer("GET /user/member/privilegeConfig", answer("[{\"name\":\"friend_grouping\",\"condition\":[{\"type\":0,\"value\":1},{\"type\":2,\"value\":30}]}]"));
        UserPrivilegeManager.getInstance().refreshPrivileges();
        FriendGroupDto group = new FriendGroupDto();
        group.id = 1L;
        group.groupName = "同门";
        group.sort = 1;
        // One group is cached. With the starting membership that already reaches the limit, so the
        // first tap below is refused.
        FriendCache.INSTANCE.replaceGroups(Arrays.asList(group));
        FriendGroupManageActivity screen = open(FriendGroupManageActivity.class, new Intent());
        View create = (View) text("新建分组").getParent();
        text("同门");
        tap(create);
        await(() -> shows("分组数量已达上限，开通会员即可新建更多"));

        // userType is set to 2 directly on the session; after that, the same tap opens the name
        // dialog.
        SessionManager.getSelf().userType = 2;
        // The create answer returns the whole group list, now two groups, which the screen then
        // shows.
        backend.answer("POST /friendGroup/createGroup", answer("[{\"id\":1,\"groupName\":\"同门\",\"sort\":1},{\"id\":2,\"groupName\":\"诗社\",\"sort\":2}]"));
        tap(create);
        // The dialog is found by a text it shows. Its content field and ok button are looked up
        // from the same root view.
        EditText name = text("支持特殊字符，组名可重复").getRootView().findViewById(R.id.content);
        name.setText("诗社");
        click(name.getRootView().findViewById(R.id.ok));
        // The body must carry the typed name under name.
        assertTrue(request("POST /friendGroup/createGroup").contains("\"name\":\"诗社\""));
        text("诗社");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
    // the guild's home shows its details to the leader, who may dissolve it (confirmed first) on the server.
    @Test
    public void theLeaderDissolvesTheGuild() throws Exception {
        signIn("2");
        backend.answer("GET /userLaborUnion/findMyDetail", answer("{\"groupInfo\":{\"groupCode\":\"u7\",\"groupName\":\"墨社\",\"memberCnt\":12,"
                + "\"maxMember\":50,\"aggregateScore\":0,\"weekScore\":0,\"gameCount\":0,\"userGroupMembersVOS\":[]},\"uuidInfo\":{\"role\":1,\"unionNotifyReadStatus\":true}}"));
        GuildHomeDetailActivity screen = open(GuildHomeDetailActivity.class, new Intent().putExtra("params_guild_id", "u7"));
        text("墨社");
        // 12/50人 is memberCnt over maxMember from the answer.
        assertTrue(shows("12/50人"));
        // uuidInfo has role 1, and the manage row must show for it.
        assertTrue(screen.findViewById(R.id.linearClickManage).isShown());
        // The share button opens the menu that holds 解散公会; 解散 then confirms.
        click(screen.findViewById(R.id.share));
        tap(text("解散公会"));
        tap(text("解散"));
        // The delete body must name the guild u7.
        assertTrue(request("DELETE /userLaborUnion/destroy").contains("\"groupCode\":\"u7\""));
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
    // the guild notice's writer opens its menu, which reads 编辑 and 删除; 删除 deletes the notice on the server.
    @Test
    public void aGuildNoticeIsDeletedFromItsMenu() throws Exception {
        signIn("2");
        // role 1 in the notice answer. The menu opens from the title's right button.
        backend.answer("GET /userGroup/getGroupAnnouncementInfo", answer("{\"id\":5,\"announcement\":\"周六集合\",\"nickName\":\"青禾\",\"role\":1}"));
        Activity screen = open(com.weldalin.mzcz.mvp.view.write.guild.notify.GuildChannelNoticeDetailsActivity.class,
                new Intent().putExtra("groupId", "u5").putExtra("noticeId", 5));
        text("周六集合");
        click(screen.findViewById(R.id.titleRight));
        text("编辑");
        tap(text("删除"));
        // The delete must carry the notice's id, 5.
        assertTrue(request("DELETE /userGroup/deleteGroupAnnouncement").contains("\"id\":5"));
        await(screen::isFinishing);
    }
    // the guild's notices failing to load show the error, and a tap on it asks for them again.
    @Test
    public void guildNoticesFailedAreAskedAgain() throws Exception {
        signIn("2");
        // A raw error body, so the list load fails and the error text is shown.
        backend.answer("GET /userGroup/getGroupAnnouncementList", "{\"code\":500,\"info\":\"服务器忙\"}");
        open(com.weldalin.mzcz.mvp.view.write.guild.notify.GuildChannelNoticeActivity.class, new Intent().putExtra("groupId", "u5"));
        tap(text("抱歉，遇到错误了！"));
        // Two logged list requests are expected: the first load and the retry the tap made.
        await(() -> backend.requests("GET /userGroup/getGroupAnnouncementList").size() == 2);
    }
    /** At level 2, a text typed in this group chat goes out into the group's IM conversation. */
    private void chatSendsIntoTheImGroup(Class<? extends Activity> screen, String id) throws Exception {
        signIn("2");
        Activity chat = open(screen, new Intent().putExtra("groupId", id));
        EditText input = chat.findViewById(R.id.input);
        try {
            // The input must become enabled before typing. On timeout, the message lists every
            // window's text and the logged requests to show why it stayed shut.
            await(input::isEnabled);
        } catch (AssertionError e) {
            StringBuilder shown = new StringBuilder();
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) dump(root, shown);
            throw new AssertionError("input shut: " + shown + backend.requests());
        }
        input.setText("集合");
        click(chat.findViewById(R.id.send));
        // The conversation is looked up by the same id the screen got. Its last message must hold
        // the typed text as a text element.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, id);
        await(() -> conversation.getLastMsg() != null);
        assertEquals("集合", ((TIMTextElem) conversation.getLastMsg().getElement(0)).getText());
    }

    // guild chat, for a member of the guild the server knows.
    @Test
    public void guildChatSendsIntoTheImGroup() throws Exception {
        backend.answer("GET /userLaborUnion/findMyDetail", answer("{\"groupInfo\":{\"groupCode\":\"u8\",\"groupName\":\"墨社\","
                + "\"userGroupMembersVOS\":[{\"userUuid\":\"chatter\",\"groupCode\":\"u8\",\"role\":2}]},"
                + "\"uuidInfo\":{\"role\":2,\"newMember\":0,\"unionNotifyReadStatus\":true}}"));
        backend.answer("GET /userLaborUnionMembers/findAllMembersByGroupCode", answer("{\"hasNextPage\":false,"
                + "\"list\":[{\"userUuid\":\"chatter\",\"groupCode\":\"u8\",\"role\":2}]}"));
        signIn("2");
        // The guild is fetched through GuildCache from the answer above and saved, so the chat
        // opens with it already stored.
        GuildInfo guild = GuildCache.getInstance().fetchGuild();
        guild.save();
        chatSendsIntoTheImGroup(GuildChatActivity.class, "u8");
        assertTrue(shows("墨社"));
    }

    // a guild chat whose guild is not cached yet asks the server for that very guild.
    @Test
    public void guildChatFetchesItsOwnGuild() throws Exception {
        backend.answer("GET /userLaborUnion/findMyDetail", answer("{\"groupInfo\":{\"groupCode\":\"u6\",\"groupName\":\"墨社\","
                + "\"userGroupMembersVOS\":[]},\"uuidInfo\":{\"role\":2,\"unionNotifyReadStatus\":true}}"));
        signIn("2");
        open(GuildChatActivity.class, new Intent().putExtra("groupId", "u6"));
        // The lookup must name u6 in its query.
        await(() -> requested("GET /userLaborUnion/findMyDetail?groupCode=u6"));
    }

    // team chat, for a member of the team the server knows.
    @Test
    public void teamChatSendsIntoTheImGroup() throws Exception {
        backend.answer("GET /combatTeam/joined/detail", answer("{\"teamCode\":\"t4\",\"teamName\":\"先锋队\",\"role\":2,"
                + "\"members\":[{\"uuid\":\"chatter\",\"role\":2}]}"));
        // The helper signs in itself; the answer lists chatter as a member.
        chatSendsIntoTheImGroup(TeamChatActivity.class, "t4");
        assertTrue(shows("先锋队"));
    }

    // the guild's own info page (from its chat) and the team search page open for a member.
    @Test
    public void guildInfoAndTeamSearchOpen() throws Exception {
        signIn("2");
        backend.answer("GET /userLaborUnion/findMyDetail", answer("{\"groupInfo\":{\"groupCode\":\"u9\",\"groupName\":\"墨社\","
                + "\"userGroupMembersVOS\":[]},\"uuidInfo\":{\"role\":2,\"unionNotifyReadStatus\":true}}"));
        open(GuildSelfInfoActivity.class, new Intent().putExtra("params_guild_id", "u9"));
        text("墨社");
        TeamSearchActivity search = open(TeamSearchActivity.class, new Intent());
        // Only that the search box is shown is checked.
        assertTrue(search.findViewById(R.id.editGuildSearch).isShown());
    }

    // a friend picked through the guild info page's 邀请 cell (a member without an avatar) is invited on the server.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void guildInfoInvitesThePickedFriend() throws Exception {
        signIn("2");
        backend.answer("GET /userLaborUnion/findMyDetail", answer("{\"groupInfo\":{\"groupCode\":\"u9\",\"groupName\":\"墨社\","
                + "\"userGroupMembersVOS\":[{\"userUuid\":\"m1\",\"role\":2}]},\"uuidInfo\":{\"role\":2,\"unionNotifyReadStatus\":true}}"));
        GuildSelfInfoActivity screen = open(GuildSelfInfoActivity.class, new Intent().putExtra("params_guild_id", "u9"));
        // The 邀请 cell sits in the member list, and its icon is the tap target.
        tap(rowOf(text("邀请")).findViewById(R.id.imageMemberIcon));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // The picker's answer lists f3 under uid_multi.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("uid_multi", new ArrayList<>(Arrays.asList("f3"))));
        String invite = request("POST /userLaborUnionMembers/invite/addUnion");
        // The invite body must name the guild u9 and the friend f3.
        assertTrue(invite, invite.contains("\"groupCode\":\"u9\"") && invite.contains("\"f3\""));
    }

    // a team name searched with the keyboard's search key lists the teams; cleared and searched again, they show again.
    @Test
    public void teamsAreSearchedAgainAfterClearing() throws Exception {
        // This test does not sign in.
        backend.answer("GET /combatTeam/list", answer("{\"hasNextPage\":false,\"list\":[{\"teamCode\":\"t1\",\"teamName\":\"先锋队\",\"activityStatus\":2}]}"));
        TeamSearchActivity screen = open(TeamSearchActivity.class, new Intent());
        EditText input = screen.findViewById(R.id.editGuildSearch);
        View results = screen.findViewById(R.id.relativeRefreshParent);
        input.setText("先锋");
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
        request("GET /combatTeam/list");
        assertTrue(results.isShown());
        // Clearing the input must hide the results container.
        input.setText("");
        assertFalse(results.isShown());
        input.setText("先锋");
        // The second search is checked at once, without waiting for a request.
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertTrue(results.isShown());
    }

    // the team's home shows the team from the server; a member leaves it (warned of the fee) on the server.
    @Test
    public void aMemberLeavesTheTeam() throws Exception {
        signIn("2");
        backend.answer("GET /combatTeam/joined/detail", answer("{\"teamCode\":\"t3\",\"teamName\":\"先锋队\",\"role\":2,\"teamMemberCnt\":3,"
                + "\"maxMemberCnt\":20,\"members\":[]}"));
        TeamHomeDetailActivity screen = open(TeamHomeDetailActivity.class, new Intent().putExtra("params_guild_id", "t3"));
        text("先锋队");
        assertTrue(shows("3/20人"));
        // role 2 here, so the manage row stays hidden, unlike on the leader's guild home.
        assertFalse(screen.findViewById(R.id.linearClickManage).isShown());
        click(screen.findViewById(R.id.share));
        tap(text("退出战队"));
        // The warning text is matched with its leading spaces.
        assertTrue(shows("   退出战队后重新加入仍需支付10墨石"));
        tap(text("退出"));
        // The exit body must name the team t3.
        assertTrue(request("POST /combatTeam/exit").contains("\"teamCode\":\"t3\""));
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
