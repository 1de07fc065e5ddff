package com.weldalin.mzcz.community;

import static com.weldalin.mzcz.Screens.answer;
import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.find;
import static com.weldalin.mzcz.Screens.fingerTap;
import static com.weldalin.mzcz.Screens.idle;
import static com.weldalin.mzcz.Screens.open;
import static com.weldalin.mzcz.Screens.shows;
import static com.weldalin.mzcz.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.h.web.JsBridge;
import com.weldalin.mzcz.lib.push.PushReceiver;
import com.weldalin.mzcz.lib.share.MobLinkRestorer;
import com.weldalin.mzcz.mvp.view.common.JumpActivity;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.common.web.WebConfig;
import com.weldalin.mzcz.mvp.view.community.CommunityActivity;
import com.weldalin.mzcz.mvp.view.community.CommunityHomeFragment2;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleAllActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleCreateActivity;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.chat.ConversationActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleVisibleSettingActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.message.NoticePostActivity;
import com.weldalin.mzcz.mvp.view.community.post.CommunityCircleSelectActivity;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostActivity;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostVisibilityActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.mvp.view.community.post.comment.PostCommentDetailActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportJsInterface;
import com.weldalin.mzcz.mvp.view.community.search.HomeSearchActivity;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.self.message.EventActivity;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.weldalin.mzcz.mvp.view.homepage.SplashActivity;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import start.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The community screens' jobs (feeds, posting, sharing, reporting, notices, homepages, circles, web pages and
 * links), each run from its screen through the real app against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensJobsTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }

    private boolean requested(String verbAndPath) {
        for (String r : backend.requests()) if (r.startsWith(verbAndPath)) return true;
        return false;
    }

    private String request(String verbAndPath) throws InterruptedException {
        await(() -> requested(verbAndPath));
        for (String r : backend.requests()) if (r.startsWith(verbAndPath)) return r;
        return null;
    }

    /** Signs in a writer with an M number, to the app and to IM, as the login leaves one. */
    private static void signIn() {
        SelfInfo self = new SelfInfo();
        self.uuid = "writer";
        self.mz = "10086";
        self.nickname = "青禾";
        self.token = "token";
        self.save();
        MMKVHelper.put("self_uuid", self.uuid);
        SessionManager.loadSelf();
        SessionManager.getSelf().level = "3";
        IMLoginManager.getInstance().login(self.uuid, "sig");
    }

    /** The screen the app started last (null if none). */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list row holding this view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T hit = first(((ViewGroup) v).getChildAt(i), type);
            if (hit != null) return hit;
        }
        return null;
    }

    // the community screen shows the circle tabs the server configures after 关注 and 推荐, and their feeds load.
    // the search page opens on its hot searches; a hot search tapped is searched on the server and the result tabs
    // show.
    @Test
    public void searchFromTheSearchPage() throws Exception {
        signIn();
        backend.answer("GET /popularSearch/selPopularSearch", answer("[\"江湖\"]"));
        backend.answer("GET /notify/compositeSearch", answer("{\"userData\":{\"list\":[{\"userUuid\":\"w1\",\"nickName\":\"江湖客\"}]},"
                + "\"circleData\":{\"list\":[]},\"dynamicData\":{\"list\":[]},\"articleData\":{\"list\":[]}}"));
        Activity search = open(new Intent(), HomeSearchActivity.class);
        tap(find("江湖"));
        assertTrue(request("GET /notify/compositeSearch").contains("keyword=%E6%B1%9F%E6%B9%96"));
        await(() -> shows("综合") && shows("短文"));
        View list = find("江湖客");
        while (list.getId() != R.id.recyclerView) list = (View) list.getParent();
        // the results take the page (nothing stands under them)
        assertEquals(search.findViewById(R.id.viewPagerSearch).getHeight(), list.getHeight());
    }

    // a result tab left for another and chosen again still lists what its search found.
    @Test
    public void aResultTabKeepsItsResultsWhenChosenAgain() throws Exception {
        signIn();
        backend.answer("GET /popularSearch/selPopularSearch", answer("[\"江湖\"]"));
        backend.answer("GET /notify/search", answer("{\"list\":[{\"userUuid\":\"w1\",\"nickName\":\"江湖客\"}],\"hasNextPage\":false}"));
        Activity search = open(new Intent(), HomeSearchActivity.class);
        tap(find("江湖"));
        ViewPager pager = search.findViewById(R.id.viewPagerSearch);
        View page = search.getWindow().getDecorView();
        pager.setCurrentItem(2, false);
        await(() -> com.weldalin.mzcz.Screens.onScreen(page, "江湖客") != null);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        await(() -> com.weldalin.mzcz.Screens.onScreen(page, "江湖客") != null);
    }

    @Test
    public void communityFeedTabsComeFromTheServer() throws Exception {
        signIn();
        backend.answer("GET /appTable/getAppTableByLocation", answer(
                "[{\"id\":3,\"location\":\"appHomepage\",\"serviceName\":\"homePageLatest\",\"tableName\":\"最新\"},"
                        + "{\"id\":4,\"location\":\"circlePage\",\"serviceName\":\"circleDynamic\",\"tableName\":\"别处\"}]"));
        open(new Intent(), CommunityActivity.class);
        await(() -> shows("最新"));
        assertTrue(shows("关注") && shows("推荐") && shows("社区") && shows("同好"));
        assertFalse(shows("别处"));
        request("GET /dynamic/getFocusCircleDynamic?size=20");
    }

    // the 推荐, 最新 and user (写手) tabs each ask for their feed and list the posts it answers.
    @Test
    public void recommendLatestAndUserFeedsListTheirPosts() throws Exception {
        signIn();
        backend.answer("GET /appTable/getAppTableByLocation", answer(
                "[{\"id\":3,\"location\":\"appHomepage\",\"serviceName\":\"homePageLatest\",\"tableName\":\"最新\"},"
                        + "{\"id\":5,\"location\":\"appHomepage\",\"serviceName\":\"homePageUser\",\"tableName\":\"写手\"}]"));
        String[][] feeds = {{"推荐", "listRecommendedDynamic"}, {"最新", "getFocusUserDynamicList"}, {"写手", "queryHomePageUserDynamic"}};
        for (String[] feed : feeds) {
            backend.answer("GET /dynamic/" + feed[1], answer("[" + post(1, feed[0] + "一") + "," + post(2, feed[0] + "二") + "]"));
        }
        open(new Intent(), CommunityActivity.class);
        for (String[] feed : feeds) {
            click(find(feed[0]));
            await(() -> shows(feed[0] + "一"));
        }
    }

    // 全部圈子 on the community screen opens the circles by category: a tab per category, the first one's circles.
    @Test
    public void allCirclesShowTheirCategories() throws Exception {
        signIn();
        backend.answer("GET /communityTag/listCircleClassify", answer("[{\"classifyType\":3,\"name\":\"武侠\",\"showMore\":false},"
                + "{\"classifyType\":4,\"name\":\"科幻\",\"showMore\":false}]"));
        backend.answer("GET /communityTag/queryCircleListByClassifyType", answer("{\"list\":[{\"id\":41,\"tagId\":41,\"tagName\":\"江湖夜雨\","
                + "\"focusNum\":5,\"focusStatus\":0,\"readCount\":40},{\"id\":42,\"tagId\":42,\"tagName\":\"侠客行\",\"focusNum\":3,"
                + "\"focusStatus\":0,\"readCount\":21}],\"hasNextPage\":false}"));
        CommunityActivity community = open(new Intent(), CommunityActivity.class);
        click(community.findViewById(R.id.imageCircleList));
        Intent next = started();
        assertEquals(CircleAllActivity.class.getName(), next.getComponent().getClassName());
        open(next, CircleAllActivity.class);
        await(() -> shows("武侠") && shows("科幻") && shows("江湖夜雨") && shows("侠客行"));
        assertTrue(requested("GET /communityTag/queryCircleListByClassifyType?page=1&size=20&classifyType=3"));
    }

    // a category whose first circles failed to load loads them again on 加载失败，点击重试, and shows them.
    @Test
    public void aFailedCategoryLoadsAgainOnRetry() throws Exception {
        signIn();
        backend.answer("GET /communityTag/listCircleClassify", answer("[{\"classifyType\":3,\"name\":\"武侠\",\"showMore\":false}]"));
        backend.answer("GET /communityTag/queryCircleListByClassifyType", "{\"code\":500,\"info\":\"服务器忙\",\"data\":null}");
        open(new Intent(), CircleAllActivity.class);
        View retry = find("加载失败，点击重试");
        backend.answer("GET /communityTag/queryCircleListByClassifyType", answer("{\"list\":[{\"id\":41,\"tagId\":41,\"tagName\":\"江湖夜雨\","
                + "\"focusNum\":5,\"focusStatus\":0,\"readCount\":40}],\"hasNextPage\":false}"));
        while (!retry.isClickable()) retry = (View) retry.getParent();
        click(retry);
        await(() -> shows("江湖夜雨") && !shows("加载失败，点击重试"));
    }

    private static String post(int id, String text) {
        return "{\"id\":" + id + ",\"readNum\":0,\"createTime\":1700000000000,\"authorUuid\":\"u" + id + "\",\"focusStatus\":0,"
                + "\"addStatus\":0,\"nickName\":\"青禾\",\"shareNum\":0,\"forwardingNum\":0,\"commentsNum\":0,\"likeNum\":0,"
                + "\"hasLike\":false,\"dynamicSetting\":0,\"userType\":0,\"userHotNum\":0,\"verbalContent\":\"" + text + "\"}";
    }

    // the publish menu's 发动态 opens the post editor; a typed text, confirmed without a circle, is published.
    @Test
    public void aTextPostIsPublished() throws Exception {
        signIn();
        CommunityActivity community = open(new Intent(), CommunityActivity.class);
        click(community.findViewById(R.id.imageOpenMenu));
        idle(500);
        click(find("发动态"));
        Intent editor = started();
        assertEquals(CommunityPostActivity.class.getName(), editor.getComponent().getClassName());
        CommunityPostActivity post = open(editor, CommunityPostActivity.class);
        EditText input = first(post.getWindow().getDecorView(), EditText.class);
        input.setText("今天写了三千字");
        idle(100);
        click(post.findViewById(R.id.create));
        click(find("确认发布"));
        String sent = request("POST /dynamic/publishDynamic");
        assertTrue(sent, sent.contains("今天写了三千字"));
    }

    // a text over the 500-character limit, confirmed without a circle, is not published: the limit is shown.
    @Test
    public void aTooLongPostIsNotPublishedWithoutACircle() throws Exception {
        signIn();
        CommunityPostActivity post = open(new Intent(), CommunityPostActivity.class);
        EditText input = first(post.getWindow().getDecorView(), EditText.class);
        input.setText(new String(new char[501]).replace('\0', '字'));
        idle(100);
        click(post.findViewById(R.id.create));
        click(find("确认发布"));
        await(() -> shows("内容最多500个字"));
        idle(1000);
        assertFalse(requested("POST /dynamic/publishDynamic"));
    }

    // the post editor's circle picker: a circle picked from 我加入的圈子, then again from the recommended ones, is picked
    // once, in the shown strip of picked circles.
    @Test
    public void aCirclePickedFromTwoListsIsPickedOnce() throws Exception {
        signIn();
        String circle = "{\"id\":41,\"tagName\":\"江湖夜雨\",\"status\":1,\"canPushDynamic\":1,\"facusStatus\":true}";
        backend.answer("GET /userFocusTag/queryUserFocusCircleSimpInfo", answer("{\"list\":[" + circle + "],\"hasNextPage\":false}"));
        backend.answer("GET /communityTag/queryRecommendCircleForPushDynamic", answer("[" + circle + "]"));
        CommunityPostActivity post = open(new Intent(), CommunityPostActivity.class);
        click(post.findViewById(R.id.circle));
        CommunityCircleSelectActivity picker = open(started(), CommunityCircleSelectActivity.class);
        await(() -> picker.findViewById(R.id.linearCircleOpt) != null && picker.findViewById(R.id.textApplyStatus) != null);
        tap(picker.findViewById(R.id.linearCircleOpt));
        tap(picker.findViewById(R.id.textApplyStatus));
        RecyclerView picked = picker.findViewById(R.id.recycleCircleCheck);
        assertEquals(1, picked.getAdapter().getItemCount());
        assertTrue(picked.isShown() && picked.getChildAt(0).getHeight() > 0);
    }

    // the circle picker's search, failed on its first page, searches the first page again on 抱歉，遇到错误了！ and lists
    // what it finds.
    @Test
    public void aFailedCircleSearchSearchesAgainOnRetry() throws Exception {
        signIn();
        backend.answer("GET /notify/search", "{\"code\":500,\"info\":\"服务器忙\",\"data\":null}");
        CommunityCircleSelectActivity picker = open(new Intent(), CommunityCircleSelectActivity.class);
        EditText input = picker.findViewById(R.id.search);
        input.setText("江湖");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View retry = find("抱歉，遇到错误了！");
        backend.answer("GET /notify/search", answer("{\"list\":[{\"id\":41,\"tagName\":\"江湖夜雨\",\"status\":1}],\"hasNextPage\":false}"));
        click(retry);
        find("江湖夜雨");
        assertEquals(2, backend.requests("GET /notify/search?page=1&size=20&type=circle").size());
    }

    // the circle picker's search: a word searched, the input cleared (the recommended circles come back), and the same
    // word searched again shows its results again.
    @Test
    public void theSameCircleSearchShowsAgainAfterTheInputIsCleared() throws Exception {
        signIn();
        backend.answer("GET /notify/search", answer("{\"list\":[{\"id\":41,\"tagName\":\"江湖夜雨\",\"status\":1}],\"hasNextPage\":false}"));
        CommunityCircleSelectActivity picker = open(new Intent(), CommunityCircleSelectActivity.class);
        EditText input = picker.findViewById(R.id.search);
        input.setText("江湖");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        find("江湖夜雨");
        input.setText("");
        input.setText("江湖");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        find("江湖夜雨");
    }

    // the community home's notice icon, tapped by a signed-in user, opens the notices.
    @Test
    public void theCommunityHomesNoticeIconOpensTheNotices() throws Exception {
        signIn();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CommunityHomeFragment2 home = CommunityHomeFragment2.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        click(home.requireView().findViewById(R.id.notice));
        assertEquals(NoticePostActivity.class.getName(), started().getComponent().getClassName());
    }

    // an article in the feed opens its page: the page loads, then shows the author and the counts.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void anArticleOpensFromTheFeed() throws Exception {
        signIn();
        String post = "{\"id\":7,\"authorUuid\":\"u7\",\"nickName\":\"山月\",\"createTime\":1000,\"focusStatus\":0,\"addStatus\":0,\"userHotNum\":0,\"userType\":0,"
                + "\"dynamicSetting\":1,\"likeNum\":3,\"commentsNum\":12,\"forwardingNum\":0,\"shareNum\":0,\"readNum\":5,\"hasLike\":false,\"verbalContent\":\"新文\","
                + "\"hotInfo\":{\"hotColor\":\"#FFBC04\",\"hotImage\":\"" + backend.url() + "heat.svga\"},\"delStatus\":true,\"bannedStatus\":true,\"article\":{\"id\":3,\"articleUuid\":\"a3\",\"title\":\"春日\",\"intro\":\"一篇短文的开头\"}}";
        backend.answer("GET /appTable/getAppTableByLocation", answer(
                "[{\"id\":3,\"location\":\"appHomepage\",\"serviceName\":\"homePageLatest\",\"tableName\":\"最新\"}]"));
        backend.answer("GET /dynamic/getFocusCircleDynamic", answer("[" + post + "]"));
        backend.answer("GET /userFocusTag/queryUserFocusCircle", answer("{\"showType\":\"focusType\",\"circleList\":[]}"));
        backend.answer("GET /dynamic/detail/7", answer(post));
        backend.answer("GET /article/details/a3", answer("{\"id\":3,\"dynamicId\":7,\"articleUuid\":\"a3\",\"title\":\"春日\",\"content\":\"<p>春</p>\"}"));
        open(new Intent(), CommunityActivity.class);
        click(find("关注"));
        // The feed's circle row comes first: the user scrolls down to the post.
        RecyclerView feed = (RecyclerView) row(find("我的圈儿")).getParent();
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        click(find("一篇短文的开头"));
        Intent next = started();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        ArticleDetailActivity detail = open(next, ArticleDetailActivity.class);
        WebView page = first(detail.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        find("山月");
        assertTrue(shows("12"));
    }

    // a like the server refuses with no reason is not shown as given: the article stays unliked at its count.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aRefusedLikeIsNotShownAsGiven() throws Exception {
        signIn();
        backend.answer("GET /dynamic/detail/7", answer("{\"id\":7,\"authorUuid\":\"u7\",\"nickName\":\"山月\",\"createTime\":1000,\"focusStatus\":0,\"addStatus\":0,\"userHotNum\":0,\"userType\":0,"
                + "\"dynamicSetting\":1,\"likeNum\":3,\"commentsNum\":12,\"forwardingNum\":0,\"shareNum\":0,\"readNum\":5,\"hasLike\":false,\"verbalContent\":\"新文\","
                + "\"hotInfo\":{\"hotColor\":\"#FFBC04\"},\"delStatus\":true,\"bannedStatus\":true,\"article\":{\"id\":3,\"articleUuid\":\"a3\",\"title\":\"春日\",\"intro\":\"一篇短文的开头\"}}"));
        backend.answer("GET /article/details/a3", answer("{\"id\":3,\"dynamicId\":7,\"articleUuid\":\"a3\",\"title\":\"春日\",\"content\":\"<p>春</p>\",\"updateTime\":1000}"));
        backend.answer("POST /like/like", "{\"code\":500}");
        ArticleDetailActivity detail = open(new Intent().putExtra(ArticleDetailActivity.EXTRA_POST_ID, 7), ArticleDetailActivity.class);
        WebView page = first(detail.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        TextView likes = detail.findViewById(R.id.likeCnt);
        await(() -> likes.getText().toString().equals("3"));
        click(detail.findViewById(R.id.likeCntWrapper));
        request("POST /like/like");
        com.weldalin.mzcz.Screens.settle();
        idle(0);
        assertFalse(likes.isSelected());
        assertEquals("3", likes.getText().toString());
    }

    // a like on a feed post that the server refuses with no reason leaves the post's count as it was.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aRefusedLikeInTheFeedLeavesTheCount() throws Exception {
        signIn();
        backend.answer("GET /appTable/getAppTableByLocation", answer(
                "[{\"id\":3,\"location\":\"appHomepage\",\"serviceName\":\"homePageLatest\",\"tableName\":\"最新\"}]"));
        backend.answer("GET /dynamic/listRecommendedDynamic", answer("[" + post(7, "今天写了三千字") + "]"));
        backend.answer("POST /like/like", "{\"code\":500}");
        open(new Intent(), CommunityActivity.class);
        click(find("推荐"));
        TextView likes = (TextView) row(find("今天写了三千字")).findViewById(R.id.likeCnt);
        click(likes);
        request("POST /like/like");
        com.weldalin.mzcz.Screens.settle();
        idle(0);
        assertEquals("0", likes.getText().toString());
    }

    // the cover comes from the device's photos: the picker lists them, the picked one is cropped, uploaded, and 申请
    // sends the application with the typed name, introduction and description and the uploaded cover.
    @Test
    public void aCircleIsAppliedForWithACoverFromThePhotos() throws Exception {
        signIn();
        backend.answer("POST /imageResource/uploadImg", answer("{\"imageUrl\":\"https://img.example.org/cover.png\"}"));
        CircleCreateActivity create = open(new Intent(), CircleCreateActivity.class);
        ((EditText) create.findViewById(R.id.editCircleName)).setText("江湖夜雨");
        ((EditText) create.findViewById(R.id.editCircleIntroduce)).setText("写武侠的同好");
        ((EditText) create.findViewById(R.id.editCircleDesc)).setText("武侠写作");
        click(create.findViewById(R.id.imageCircleCover));
        pickAPhoto(create, 2); // the take-a-photo tile, then the photo
        Intent cropping = shadowOf(create).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = open(cropping, ImageCropActivity.class);
        await(() -> ((ImageView) crop.findViewById(R.id.cropView)).getDrawable() != null);
        click(crop.findViewById(R.id.ok));
        await(crop::isFinishing);
        shadowOf(create).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        click(create.findViewById(R.id.titleRight));
        String sent = request("POST /circleApply/saveApplyCircleInfo");
        assertTrue(sent, sent.contains("\"circleName\":\"江湖夜雨\"") && sent.contains("\"introducton\":\"写武侠的同好\"")
                && sent.contains("\"circleDescribe\":\"武侠写作\"") && sent.contains("\"circleUrl\":\"https://img.example.org/cover.png\""));
    }

    /**
     * One photo on the device: the picker the screen has just opened lists it among its tiles, the user picks it (完成),
     * and the screen gets the picker's answer.
     */
    private static void pickAPhoto(Activity screen, int tiles) throws Exception {
        Robolectric.setupContentProvider(AppStart.DeviceGallery.class, MediaStore.AUTHORITY);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppStart.DeviceGallery.add(RuntimeEnvironment.getApplication(), photo.toPath());
        Intent picking = shadowOf(screen).getNextStartedActivityForResult().intent;
        PickerPictureActivity picker = open(picking, PickerPictureActivity.class);
        RecyclerView photos = picker.findViewById(R.id.pictureRV);
        await(() -> photos.getChildCount() == tiles);
        tap(photos.getChildAt(tiles - 1));
        click(picker.findViewById(R.id.append));
        shadowOf(screen).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // a picture picked into the post editor shows 删除 on it, and a tap there takes it out again (the add tile goes
    // with the last picture).
    @Test
    public void aPickedPictureIsRemovedFromThePost() throws Exception {
        signIn();
        CommunityPostActivity post = open(new Intent(), CommunityPostActivity.class);
        click(post.findViewById(R.id.picture));
        pickAPhoto(post, 1);
        RecyclerView list = post.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 3); // the input, the picture, the add tile
        fingerTap(post, find("删除"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // on the post's visibility page the writer picks 仅粉丝 and confirms; the choice goes back to the post editor.
    @Test
    public void aPostIsMadeForFansOnly() throws Exception {
        CommunityPostVisibilityActivity page = open(new Intent(), CommunityPostVisibilityActivity.class);
        click(find("仅粉丝"));
        assertTrue(page.findViewById(R.id.selectFans).isShown());
        click(page.findViewById(R.id.ok));
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra(CommunityPostVisibilityActivity.EXTRA_POST_VISIBILITY, 0));
    }

    private static PostVo post() {
        PostVo post = new PostVo();
        post.postId = 7;
        post.uid = "u7";
        post.nickname = "作者";
        post.content = "第一章写完了";
        post.viewType = 1;
        post.postVisibility = 1;
        post.circles = new ArrayList<>();
        return post;
    }

    // a post is shared to an IM friend from the share dialog: the card goes into the chat and the share is recorded;
    // WeChat is absent here, so sharing there closes the dialog and records nothing.
    @Test
    public void aPostIsSharedToAFriend() throws Exception {
        signIn();
        FriendInfoDto friend = new FriendInfoDto();
        friend.userUuid = "f1";
        friend.nickName = "书友";
        friend.userType = 1;
        FriendCache.INSTANCE.saveFriend(friend);
        PostDetailActivity detail = open(new Intent().putExtra(PostDetailActivity.EXTRA_POST_ID, 7), PostDetailActivity.class);
        detail.share(post());
        tap(row(find("书友")));
        String sent = request("POST /share/saveCommunityShare");
        assertTrue(sent, sent.contains("\"toUuid\":\"f1\"") && sent.contains("\"dynamicId\":7"));
        TIMConversation chat = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "f1");
        assertNotNull(chat.getLastMsg());
        await(() -> !shows("书友"));

        int before = backend.requests("POST /share/").size();
        detail.share(post());
        click(find("微信"));
        await(() -> !shows("微信"));
        assertEquals(before, backend.requests("POST /share/").size());
    }

    private static String comment(int id, String text) {
        return String.format("{\"id\":%d,\"dynamicId\":7,\"pid\":11,\"fromUuid\":\"u%1$d\",\"nickName\":\"书友\",\"toNickName\":\"书友\","
                + "\"createTime\":1700000000000,\"likeNum\":0,\"hasLike\":false,\"userType\":0,\"resourceType\":0,\"delStatus\":false,"
                + "\"bannedStatus\":false,\"dynamicAuthor\":false,\"haveAt\":false,\"secondCommentsCount\":0,\"verbalContent\":\"%s\"}", id, text);
    }

    // a post's page shows the post and its comments on a phone, all above the comment input bar.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aPostShowsItsCommentsAboveTheInput() throws Exception {
        signIn();
        backend.answer("GET /dynamic/detail/7", answer(post(7, "第一章写完了")));
        backend.answer("GET /comments/getCommentsList", answer("{\"list\":[" + comment(11, "写得真好") + "," + comment(12, "期待下一章")
                + "],\"hasNextPage\":false}"));
        PostDetailActivity detail = open(new Intent().putExtra(PostDetailActivity.EXTRA_POST_ID, 7), PostDetailActivity.class);
        await(() -> shows("期待下一章"));
        int[] bar = new int[2], at = new int[2];
        detail.findViewById(R.id.send).getLocationOnScreen(bar);
        for (String text : new String[] {"第一章写完了", "写得真好", "期待下一章"}) {
            TextView seen = com.weldalin.mzcz.Screens.onScreen(detail.getWindow().getDecorView(), text);
            assertNotNull(text, seen);
            seen.getLocationOnScreen(at);
            assertTrue(text, at[1] + seen.getHeight() <= bar[1]);
        }
    }

    // a comment's page (its replies) shows the comment and the replies under it.
    @Test
    public void aCommentsPageShowsItsReplies() throws Exception {
        signIn();
        backend.answer("GET /comments/11", answer(comment(11, "写得真好")));
        backend.answer("GET /comments/listSecondComment", answer("[" + comment(21, "谢谢支持") + "]"));
        open(new Intent().putExtra(PostCommentDetailActivity.EXTRA_POST_COMMENT_ID, 11), PostCommentDetailActivity.class);
        await(() -> shows("写得真好") && shows("谢谢支持"));
    }

    // the share dialog's 举报 opens the report page, which reads the reported post through its "app" bridge (the page
    // itself sends the report).
    @Test
    public void aPostIsReported() throws Exception {
        signIn();
        PostDetailActivity detail = open(new Intent().putExtra(PostDetailActivity.EXTRA_POST_ID, 7), PostDetailActivity.class);
        detail.share(post());
        click(find("举报"));
        Intent next = started();
        while (next != null && !ReportActivity.class.getName().equals(next.getComponent().getClassName())) next = started();
        assertNotNull(next);
        ReportActivity report = open(next, ReportActivity.class);
        WebView web = first(report.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://share.example/member/"));
        String info = ((ReportJsInterface) shadowOf(web).getJavascriptInterface("app")).reportInfo();
        assertTrue(info, info.contains("\"type\":\"dynamic\"") && info.contains("\"id\":\"7\""));
    }

    // a pushed @-mention raises the notice red dot; its page lists the mentions and clears the count.
    @Test
    public void mentionsAreListedAndTheRedDotClears() throws Exception {
        signIn();
        NotificationMessage push = new NotificationMessage();
        push.notificationExtras = "{\"type\":\"notice\",\"category\":\"at\"}";
        new PushReceiver().onNotifyMessageArrived(RuntimeEnvironment.getApplication(), push);
        CommunityActivity community = open(new Intent(), CommunityActivity.class);
        View notice = community.findViewById(R.id.notice);
        await(notice::isSelected);
        click(notice);
        Intent next = started();
        assertEquals(NoticePostActivity.class.getName(), next.getComponent().getClassName());
        backend.answer("GET /notify/getNotifyList", answer("{\"list\":[{\"userUuid\":\"u2\",\"nickName\":\"读者甲\",\"userType\":1,\"text\":\"好文\","
                + "\"intro\":\"@了你\",\"postsId\":9,\"mid\":1,\"createTime\":1000}],\"hasNextPage\":false}"));
        open(next, NoticePostActivity.class);
        await(() -> shows("读者甲"));
        assertTrue(requested("GET /notify/getNotifyList?type=at&page=1&size=20"));
        assertEquals(0, NoticeUtils.getAtCount());
    }

    // a user's homepage shows the profile from the server; 加好友 leads to the follow screen, which sends the follow.
    @Test
    public void aUsersHomepageIsShownAndFollowed() throws Exception {
        signIn();
        backend.answer("GET /user/getUserInfoByUuid/u8", answer("{\"uuid\":\"u8\",\"nickName\":\"山月\",\"signature\":\"写科幻\",\"bgImageUrlList\":\"\"}"));
        HomepageActivity home = open(new Intent().putExtra(HomepageActivity.EXTRA_USER_ID, "u8"), HomepageActivity.class);
        await(() -> shows("山月"));
        assertTrue(shows("写科幻"));
        assertTrue(requested("GET /dynamic/queryUserDynamicAndArticleNum?uuid=u8"));
        click(home.findViewById(R.id.linearAddFriend));
        Intent next = started();
        assertEquals(FollowUserActivity.class.getName(), next.getComponent().getClassName());
        FollowUserActivity follow = open(next, FollowUserActivity.class);
        // The screen takes the tap once it shows the user it loaded.
        await(() -> "山月".equals(((TextView) follow.findViewById(R.id.textUserName)).getText().toString()));
        click(follow.findViewById(R.id.textTitleConfirm));
        assertEquals("POST /relation/focusUserV3 {\"followerUuid\":\"u8\"}", request("POST /relation/focusUserV3"));
    }

    // a homepage shows a million fans or more in units of 万 (w), as it does from ten thousand on.
    @Test
    public void aMillionFansAreShownInWan() throws Exception {
        signIn();
        backend.answer("GET /user/getUserInfoByUuid/u8", answer("{\"uuid\":\"u8\",\"nickName\":\"山月\",\"fansCnt\":1234567,\"bgImageUrlList\":\"\"}"));
        open(new Intent().putExtra(HomepageActivity.EXTRA_USER_ID, "u8"), HomepageActivity.class);
        await(() -> shows("山月"));
        assertTrue(shows("123w"));
    }

    // the homepage of a blacklisted user who has no background image shows the user.
    @Test
    public void aBlacklistedUsersHomepageWithoutBackgroundIsShown() throws Exception {
        signIn();
        backend.answer("GET /user/getUserInfoByUuid/u8", answer("{\"uuid\":\"u8\",\"nickName\":\"山月\",\"hasBlackStatus\":true,\"bgImageUrlList\":\"\"}"));
        open(new Intent().putExtra(HomepageActivity.EXTRA_USER_ID, "u8"), HomepageActivity.class);
        await(() -> shows("山月"));
        assertTrue(shows("短文"));
    }

    // ten homepage photos kept as they came are not sent again: 保存 closes the photo screen without a request.
    @Test
    public void unchangedHomepagePhotosAreNotSentAgain() throws Exception {
        signIn();
        SessionManager.getSelf().level = "12";
        backend.answer("GET /user/member/privilegeConfig", answer("[{\"name\":\"homepage_background\",\"condition\":[{\"type\":0,\"value\":10}]}]"));
        com.weldalin.mzcz.lib.privilege.UserPrivilegeManager.getInstance().refreshPrivileges();
        java.util.ArrayList<String> photos = new java.util.ArrayList<>();
        for (int i = 1; i <= 10; i++) photos.add("http://img/bg" + i + ".png");
        Activity screen = open(new Intent().putStringArrayListExtra("bannerList", photos),
                com.weldalin.mzcz.mvp.view.community.homepage.UserHomePhotoManagerActivity.class);
        click(screen.findViewById(R.id.titleRight));
        await(screen::isFinishing);
        assertFalse(requested("PUT /user/updateUserInfo"));
    }

    // another user's 动态 tab lists the posts the server answers over the whole page, also when the user comes back.
    @Test
    public void aUsersPostsAreListed() throws Exception {
        signIn();
        backend.answer("GET /user/getUserInfoByUuid/u8", answer("{\"uuid\":\"u8\",\"nickName\":\"山月\",\"bgImageUrlList\":\"\"}"));
        backend.answer("GET /dynamic/queryUserDynamicAndArticleNum", answer("{\"dynamicCount\":2,\"articleCount\":0}"));
        backend.answer("GET /dynamic/getOwnDynamicList", answer("{\"list\":[{\"isTop\":0," + post(7, "第一篇").substring(1) + ","
                + post(8, "第二篇") + "],\"total\":2,\"lastPage\":1}"));
        HomepageActivity home = open(new Intent().putExtra(HomepageActivity.EXTRA_USER_ID, "u8"), HomepageActivity.class);
        for (String tab : new String[]{"动态2", "资料", "动态2"}) {
            tap(find(tab));
            await(() -> home.findViewById(R.id.rv) != null && ((RecyclerView) home.findViewById(R.id.rv)).getAdapter().getItemCount() == 2);
        }
        RecyclerView list = home.findViewById(R.id.rv);
        View page = list;
        while (page.getParent() != home.findViewById(R.id.vp)) page = (View) page.getParent();
        assertEquals(page.getHeight(), list.getHeight());
    }

    // another user's 短文 tab lists that user's published articles.
    @Test
    public void aUsersArticlesAreListed() throws Exception {
        signIn();
        backend.answer("GET /user/getUserInfoByUuid/u8", answer("{\"uuid\":\"u8\",\"nickName\":\"山月\",\"bgImageUrlList\":\"\"}"));
        backend.answer("GET /dynamic/queryUserDynamicAndArticleNum", answer("{\"dynamicCount\":0,\"articleCount\":1}"));
        backend.answer("GET /article/getArticleList", answer("{\"list\":[{\"id\":5,\"dynamicId\":9,\"articleUuid\":\"a5\","
                + "\"title\":\"星河远行\",\"intro\":\"第一章\",\"likeNum\":3}],\"total\":1,\"hasNextPage\":false}"));
        open(new Intent().putExtra(HomepageActivity.EXTRA_USER_ID, "u8"), HomepageActivity.class);
        tap(find("短文1"));
        find("星河远行");
        assertTrue(requested("GET /article/getArticleList?articleStatus=1&userUuid=u8&"));
    }

    // the events list shows the server's events; a tap opens the event's page, whose script talks to the app.
    @Test
    public void anEventOpensItsWebPage() throws Exception {
        signIn();
        backend.answer("GET /activity/getActivityList", answer("{\"list\":[{\"id\":1,\"title\":\"征文大赛\","
                + "\"iosUrl\":\"https://example.org/event/1\",\"createTime\":1000}],\"hasNextPage\":false}"));
        open(new Intent(), EventActivity.class);
        tap(row(find("征文大赛")));
        Intent next = started();
        assertNotNull(next);
        WebActivity page = open(next, WebActivity.class);
        WebView web = first(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("example.org/event/1"));
        JsBridge<?> bridge = (JsBridge<?>) shadowOf(web).getJavascriptInterface("app");
        bridge.mz_confirm("征文", "确认报名吗？", "取消", "报名");
        click(find("报名"));
        await(() -> "javascript:mz_confirmResult(2)".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    // a circle's page shows the circle from the server, its introduction and its posts; publishing needs joining
    // first; 加入 joins it.
    @Test
    public void aCirclePageIsShownAndJoined() throws Exception {
        signIn();
        backend.answer("GET /communityTag/getCircleDetailInfo", answer("{\"id\":5,\"tagName\":\"科幻圈\",\"status\":1,\"facusStatus\":false,"
                + "\"introduction\":\"只谈星海\",\"circleTable\":[{\"id\":0,\"serviceName\":\"circleDetail\",\"tableName\":\"简介\"},"
                + "{\"id\":1,\"serviceName\":\"circleDynamic\",\"tableName\":\"动态\"}]}"));
        backend.answer("GET /communityTag/queryCircleOnlineInfo", answer("{\"onlineUserNum\":0,\"pollingTimeSeconds\":-1}"));
        backend.answer("GET /dynamic/getDynamicListByCircle", answer("[{\"id\":7,\"nickName\":\"作者甲\",\"verbalContent\":\"第一篇动态\",\"userHotNum\":0,\"userType\":0,"
                + "\"dynamicSetting\":0,\"likeNum\":0,\"commentsNum\":0,\"forwardingNum\":0,\"shareNum\":0,\"readNum\":0,\"hasLike\":false,"
                + "\"createTime\":0,\"focusStatus\":0,\"addStatus\":0,\"dynamicType\":0}]"));
        CircleDetailsActivity circle = open(new Intent().putExtra("circleId", 5), CircleDetailsActivity.class);
        await(() -> shows("科幻圈") && shows("只谈星海"));
        click(find("动态"));
        await(() -> shows("第一篇动态"));
        assertTrue(request("GET /dynamic/getDynamicListByCircle").contains("tagId=5"));
        click(circle.findViewById(R.id.relativePublish));
        await(() -> shows("请加入圈子后再发布动态"));
        click(circle.findViewById(R.id.linearJoinCircle));
        await(() -> shows("加入圈子成功"));
        assertTrue(requested("GET /userFocusTag/addFocusTags?tagId=5"));
    }

    // the circle visibility screen shows the saved 允许他人在我的主页查看我的圈儿 (on) as switched on.
    @Test
    public void theCircleVisibilityShowsAsSaved() throws Exception {
        signIn();
        SetupRepository.saveAppSetup(new AppSetup());
        CircleVisibleSettingActivity screen = open(new Intent(), CircleVisibleSettingActivity.class);
        assertTrue(((Switch) screen.findViewById(R.id.switchCircleVisible)).isChecked());
    }

    // a visibility change the server refuses (answered after the tap guard's 600 ms) turns the switch back, once.
    @Test
    public void aRefusedCircleVisibilityTurnsBackOnce() throws Exception {
        signIn();
        SetupRepository.saveAppSetup(new AppSetup());
        backend.answer("POST /systemSetting/updateUserSetting", "{\"code\":500,\"info\":\"服务器忙\",\"data\":null}");
        Switch visible = open(new Intent(), CircleVisibleSettingActivity.class).findViewById(R.id.switchCircleVisible);
        click(visible);
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        await(() -> shows("服务器忙"));
        com.weldalin.mzcz.Screens.settle();
        idle(100);
        assertEquals(1, backend.requests("POST /systemSetting/updateUserSetting").size());
        assertTrue(visible.isChecked());
    }

    // a circle whose detail comes without a tab list opens on its introduction.
    @Test
    public void aCircleWithoutTabsShowsItsIntroduction() throws Exception {
        signIn();
        backend.answer("GET /communityTag/getCircleDetailInfo", answer("{\"id\":6,\"tagName\":\"诗词圈\",\"status\":1,\"facusStatus\":false,"
                + "\"introduction\":\"只谈格律\"}"));
        backend.answer("GET /communityTag/queryCircleOnlineInfo", answer("{\"onlineUserNum\":0,\"pollingTimeSeconds\":-1}"));
        open(new Intent().putExtra("circleId", 6), CircleDetailsActivity.class);
        await(() -> shows("诗词圈") && shows("简介") && shows("只谈格律"));
    }

    // the 关注 feed's row of joined circles shows each circle side by side; a circle tapped opens its page.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aJoinedCircleOpensFromTheFeed() throws Exception {
        signIn();
        backend.answer("GET /appTable/getAppTableByLocation", answer(
                "[{\"id\":3,\"location\":\"appHomepage\",\"serviceName\":\"homePageLatest\",\"tableName\":\"最新\"}]"));
        backend.answer("GET /userFocusTag/queryUserFocusCircle", answer("{\"showType\":\"focusType\",\"circleList\":["
                + "{\"id\":31,\"tagName\":\"江湖客栈\",\"status\":1},{\"id\":32,\"tagName\":\"诗词小筑\",\"status\":1}]}"));
        open(new Intent(), CommunityActivity.class);
        click(find("关注"));
        find("诗词小筑");
        tap(row(find("江湖客栈")));
        Intent next = started();
        assertEquals(CircleDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(31, next.getIntExtra("circleId", 0));
    }

    // a help link opens the help page through JumpActivity, an invite link the friend picker for the group; the
    // bookshelf and spelling links the app opens reach the main screen; a shared circle link's scene restores the
    // circle page.
    @Test
    public void linksOpenTheirScreens() throws Exception {
        JumpActivity jump = open(new Intent(Intent.ACTION_VIEW, Uri.parse("mzcz://help")), JumpActivity.class);
        assertTrue(jump.isFinishing());
        Intent next = started();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((WebConfig) next.getParcelableExtra("config")).url.endsWith("/member/#/help/"));
        Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse("mzcz://invite_new_member?groupId=8"));
        PackageManager system = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(JumpActivity.class.getName(), system.resolveActivity(invite, 0).activityInfo.name);
        open(invite, JumpActivity.class);
        assertEquals(SelectFriendActivity.class.getName(), started().getComponent().getClassName());
        Activity app = open(new Intent(), CommunityActivity.class);
        for (String link : new String[]{"mzcz://bookshelf", "mzcz://spelling"}) {
            DeepLinkUtils.openUrl(app, link);
            assertEquals(MainActivity.class.getName(), system.resolveActivity(started(), 0).activityInfo.name);
        }
        MobLinkRestorer.setupRestoreListener();
        RestoreSceneListener restorer = ReflectionHelpers.getStaticField(MobLink.class, "restoreSceneListener");
        assertEquals(CircleDetailsActivity.class, restorer.willRestoreScene(new Scene("/circle/home", new HashMap<>())));
        assertEquals(HomepageActivity.class, restorer.willRestoreScene(new Scene("/user/home", new HashMap<>())));
    }

    // an opened JPush notification, broadcast to the app, opens the screen of its link; a tap on a Xiaomi, Meizu
    // or vivo chat notification starts the app, which opens the conversation list over the main screen.
    @Test
    public void anOpenedPushOpensItsLink() throws Exception {
        Activity app = open(new Intent(), CommunityActivity.class);
        String pkg = app.getPackageName();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(pkg).addCategory(pkg)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"notice\",\"openScheme\":\"mzcz://circle?id=5\"}"));
        idle(0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CircleDetailsActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("5", next.getData().getQueryParameter("id"));

        MMKVHelper.put("SP_START_WELCOME", false);
        MiPushMessage xiaomi = new MiPushMessage();
        xiaomi.setNotified(true);
        for (Intent tap : new Intent[]{new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", xiaomi),
                new Intent("com.meizu.flyme.push.intent.MESSAGE").addCategory(pkg).putExtra("method", "notification_click"),
                new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("method", "notification_click")}) {
            app.sendBroadcast(tap.setPackage(pkg));
            idle(0);
            Intent launch = started();
            assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
            Robolectric.buildActivity(SplashActivity.class, launch).setup();
            Intent[] top = new Intent[1];
            await(() -> (top[0] = started()) != null); // the screens it opened, the top one first
            assertEquals(ConversationActivity.class.getName(), top[0].getComponent().getClassName());
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        }
    }
}
