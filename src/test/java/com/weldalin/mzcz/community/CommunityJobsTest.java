/*
 * Robolectric tests that run community features against a LocalBackend started fresh for every
 * test. Each test either attaches a small view class built on Base to a presenter, or opens an
 * activity through the Screens helpers. It then waits for the callbacks recorded in calls, or for
 * text on screen, and checks those callbacks and the requests the backend logged. Any answer a
 * test scripts with backend.answer must be set before the action that sends the request. A test
 * that changes an answer between two steps does so just before the second step, so that only the
 * later request gets it.
 */
package com.weldalin.mzcz.community;

import static com.weldalin.mzcz.Screens.answer;
import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.find;
import static com.weldalin.mzcz.Screens.open;
import static com.weldalin.mzcz.Screens.shows;
import static com.weldalin.mzcz.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.model.bundle.BundleManage;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.Screens;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.circle.ArticleListContract;
import com.weldalin.mzcz.circle.ArticleListPresenter;
import com.weldalin.mzcz.circle.presenter.CircleApplyContract2;
import com.weldalin.mzcz.circle.presenter.CircleApplyPresenterImpl;
import com.weldalin.mzcz.circle.presenter.CircleHomeContract;
import com.weldalin.mzcz.circle.presenter.CircleHomePresenterImpl;
import com.weldalin.mzcz.circle.presenter.FocusTagContract;
import com.weldalin.mzcz.circle.presenter.FocusTagPresenter;
import com.weldalin.mzcz.circle.presenter.RecommendCircleContract;
import com.weldalin.mzcz.circle.presenter.RecommendCirclePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.NoticeVo;
import com.weldalin.mzcz.presenter.home.message.NoticeContract;
import com.weldalin.mzcz.presenter.home.message.NoticePresenter;
import com.weldalin.mzcz.storage.StorageInitializer;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;
import com.weldalin.mzcz.data.bean.vo.circle.CircleSaveParams;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.RankingCircleHeadVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeVo;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.vo.circle.CircleTypeItemVo;
import com.weldalin.mzcz.mvp.model.biz.DisplayItem;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.article.ArticleJsBridge;
import com.weldalin.mzcz.mvp.view.community.circle.CircleApplyListActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleListUserActivity;
import com.weldalin.mzcz.mvp.view.community.discover.DiscoverSearchActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.CommunityCircleSelectActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.post.presenter.PostCommentContract;
import com.weldalin.mzcz.post.presenter.PostCommentPresenter;
import com.weldalin.mzcz.ranking.CircleRankingPresenterImpl;
import com.weldalin.mzcz.ranking.RankingCircleContract;
import com.weldalin.mzcz.ui.presenter.feature.search.RealTimeWordContract;
import com.weldalin.mzcz.ui.presenter.feature.search.RealTimeWordPresenterImpl;
import com.weldalin.mzcz.data.bean.vo.circle.HomeSearchRealTimeVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The community jobs whose presenters are in the build, each run against the backend stand-in
 * through its presenter or its screen: circles (join, apply to create), comments, search, rankings
 * and articles.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Started in setUp and shut down in tearDown, so no test sees another test's scripted answers
     * or request log; requests(...) returns the logged requests that match the given prefixes, in
     * the order they were sent.
     */
    private LocalBackend backend;
    /** Every callback a view gets, as "name:error". */
    private final List<String> calls = new ArrayList<>();

    /**
     * Every view in this class extends Base, so each view is a Context wrapping the Robolectric
     * application and reports into the shared calls list through call.
     */
    private class Base extends ContextWrapper {
        Base() { super(RuntimeEnvironment.getApplication()); }
        /**
         * Accepts and ignores its arguments; no test here asserts on it.
         */
        public void init(Object data, Throwable error) { }
        /**
         * A successful callback passes a null error, so it is recorded as, for example,
         * "list:null", and a failing one as "list:" followed by its message.
         */
        void call(String name, String error) { calls.add(name + ":" + error); }
    }

    /**
     * JUnit makes a new instance for each test, so calls starts empty and the backend started here
     * belongs to this test alone.
     */
    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Screens is settled while the backend is still running, before the shutdown on the next
        // line.
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }


    /**
     * Matches on the start of each logged request, so a query string may carry more parameters
     * after the given prefix; returns false when nothing matches, including when nothing was sent.
     */
    private boolean requested(String verbAndPath) {
        for (String r : backend.requests()) if (r.startsWith(verbAndPath)) return true;
        return false;
    }

    // browsing the circles of one category.
    @Test
    public void circlesOfACategoryComeFromTheServer() throws Exception {
        // Only the list callback is checked; the join and leave methods are there to satisfy the
        // contract.
        class View extends Base implements FocusTagContract.FocusTagView {
            public void showFocusCircles(List<CircleHomeItemVo> items, String msg) { call("list", msg); }
            public void cancelFocusTagStatusResult(String msg) { call("leave", msg); }
            public void addFocusTagsResult(String msg) { call("join", msg); }
        }
        FocusTagPresenter presenter = new FocusTagPresenter();
        presenter.attachView(new View());
        // The asserted request shows how the arguments map: 1 becomes page=1 and 7 becomes
        // classifyType=7, and size=20 is supplied by the presenter.
        presenter.listFocusCircles(1, 7);
        // Presenter calls finish asynchronously, so each test polls its own condition before
        // asserting.
        await(() -> !calls.isEmpty());
        assertEquals("list:null", calls.get(0));
        assertTrue(requested("GET /communityTag/queryCircleListByClassifyType?page=1&size=20&classifyType=7"));
    }

    // following a recommended circle sends the follow request, and leaving it the cancel one.
    @Test
    public void aRecommendedCircleIsFollowedAndLeft() throws Exception {
        class View extends Base implements RecommendCircleContract.View2 {
            public void getRecommendCircleResult(PageList<CircleHomeItemVo> circles, String error) { call("list", error); }
            public void addFocusTagsResult(String error) { call("join", error); }
            public void cancelFocusTagStatusResult(String error) { call("leave", error); }
        }
        RecommendCirclePresenter presenter = new RecommendCirclePresenter();
        presenter.attachView(new View());
        // Waiting for each callback before the next call keeps the order fixed, so calls reads
        // join then leave and the logged requests follow the same order.
        presenter.addFocusTags(8);
        await(() -> calls.size() == 1);
        presenter.cancelFocusTagStatus(8);
        await(() -> calls.size() == 2);
        assertEquals("[join:null, leave:null]", calls.toString());
        // Index 0 must be the follow and index 1 the cancel, both for tag 8.
        List<String> focus = backend.requests("GET /userFocusTag/");
        assertTrue(focus.get(0).startsWith("GET /userFocusTag/addFocusTags?tagId=8"));
        assertTrue(focus.get(1).startsWith("GET /userFocusTag/cancelFocusTagStatus?tagId=8"));
    }

    // the circle home's groups, as the server gives them with their circles, can be kept as Serializable (a circle
    // was Parcelable only, so writing a group with any circle threw).
    @Test
    public void circleHomeGroupsCanBeSerialized() throws Exception {
        // The answer nests a creator, a member list, a table and a banner inside the circle, so
        // serializing the group reaches each of these nested objects.
        backend.answer("GET /communityTag/queryHomePageCircle", "{\"code\":200,\"info\":\"ok\",\"data\":[{\"id\":1,\"classifyName\":\"武侠\","
                + "\"communityTagVoList\":[{\"id\":11,\"tagName\":\"江湖夜雨\",\"createUserInfo\":{\"nickName\":\"青禾\"},"
                + "\"userInfoList\":[{\"nickName\":\"山月\"}],\"circleTable\":[{\"tableName\":\"简介\"}],\"banners\":[{\"id\":\"b1\"}]}]}]}");
        List<CircleHomeVo> shown = new ArrayList<>();
        class View extends Base implements CircleHomeContract.CircleHomeView {
            public void showCircleHome(List<CircleHomeVo> groups, Banners banners, String msg) {
                call("home", msg);
                // If the view gets null groups, shown stays empty and shown.get(0) below throws.
                if (groups != null) shown.addAll(groups);
            }
        }
        CircleHomePresenterImpl presenter = new CircleHomePresenterImpl();
        presenter.attachView(new View());
        presenter.loadCircleHome();
        await(() -> !calls.isEmpty());
        assertEquals("home:null", calls.get(0));
        // writeObject throws NotSerializableException if any object reachable from the group is
        // not Serializable; the test passes simply by not throwing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(shown.get(0));
    }

    // scrolling past the first page of a circle's recommended circles asks for the next page (page 1 came again).
    @Test
    public void recommendedCirclesPageOn() throws Exception {
        // hasNextPage is true, so the presenter has a second page to ask for.
        backend.answer("GET /communityTag/getRecommendCircle", "{\"code\":200,\"info\":\"ok\",\"data\":{\"list\":[{\"id\":21}],\"hasNextPage\":true}}");
        class View extends Base implements RecommendCircleContract.View2 {
            public void getRecommendCircleResult(PageList<CircleHomeItemVo> circles, String error) { call("list", error); }
            public void addFocusTagsResult(String error) { }
            public void cancelFocusTagStatusResult(String error) { }
        }
        RecommendCirclePresenter presenter = new RecommendCirclePresenter();
        presenter.attachView(new View());
        presenter.getRecommendCircle(11, 1);
        await(() -> calls.size() == 1);
        // The second call asks for page 2 of circle 11; the assertion checks the second logged
        // request, not the first.
        presenter.getRecommendCircle(11, 2);
        await(() -> calls.size() == 2);
        List<String> pages = backend.requests("GET /communityTag/getRecommendCircle");
        // The request itself is the failure message, so a wrong page number shows in the test
        // report.
        assertTrue(pages.get(1), pages.get(1).startsWith("GET /communityTag/getRecommendCircle?id=11&page=2&"));
    }

    // opening the system notices loads their first page and clears the unread count.
    @Test
    public void systemNoticesClearTheUnreadCount() throws Exception {
        // Storage is initialized before NoticeUtils is used, because addSystem and getSystemCount
        // both run in this test.
        StorageInitializer.initialize(RuntimeEnvironment.getApplication());
        // Adds one system notice, so the unread count starts at 1 and must read 0 after the page
        // loads.
        NoticeUtils.addSystem("维护通知");
        class View extends Base implements NoticeContract.View2 {
            public void showNotices(List<NoticeVo> list, String errorMessage) { call("notices", errorMessage); }
        }
        NoticePresenter presenter = new NoticePresenter();
        presenter.attachView(new View());
        presenter.loadPage(1);
        await(() -> !calls.isEmpty());
        assertEquals("notices:null", calls.get(0));
        // First page, ten notices per page.
        assertTrue(requested("GET /notify/list?page=1&size=10"));
        assertEquals(0, NoticeUtils.getSystemCount());
    }

    /**
     * A member class shared by the two application tests, so that it can reach calls.
     */
    class ApplyView extends Base implements CircleApplyContract2.CircleApplyView {
        public void verifyCircleNameResult(String msg) { call("name", msg); }
        public void getAllCircleClassifyResult(List<CircleTypeItemVo> list, String msg) { call("types", msg); }
        public void saveApplyCircleInfoResult(CircleApplyListDto list, String msg) { call("save", msg); }
        public void updateCircleApplyResult(CircleApplyListDto list, String msg) { call("update", msg); }
    }

    // a new circle application is saved, not sent as an update of an old one.
    @Test
    public void aNewCircleApplicationIsSaved() throws Exception {
        CircleApplyPresenterImpl presenter = new CircleApplyPresenterImpl();
        presenter.attachView(new ApplyView());
        CircleSaveParams params = new CircleSaveParams();
        params.circleName = "写作";
        // The cover is already an http URL, so no image upload is expected before the save.
        params.circleUrl = "https://example.org/cover.png";
        presenter.saveCircleApply(params);
        await(() -> !calls.isEmpty());
        assertEquals("save:null", calls.get(0));
        // Counting over all three prefixes gives 1 only if the save went out alone: no PUT update
        // and no image upload.
        assertEquals(1, backend.requests("POST /circleApply/", "PUT /circleApply/", "POST /imageResource/").size());
        assertTrue(requested("POST /circleApply/saveApplyCircleInfo"));
    }

    // a cover picked from the phone is uploaded first and its URL is what gets saved.
    @Test
    public void aLocalCoverIsUploadedBeforeTheApplication() throws Exception {
        // A three-byte temp file whose absolute path, set as circleUrl, stands for a cover picked
        // from the phone.
        File cover = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{1, 2, 3});
        }
        CircleApplyPresenterImpl presenter = new CircleApplyPresenterImpl();
        presenter.attachView(new ApplyView());
        CircleSaveParams params = new CircleSaveParams();
        params.circleUrl = cover.getAbsolutePath();
        presenter.saveCircleApply(params);
        await(() -> !calls.isEmpty());
        assertEquals("save:null", calls.get(0));
        // Both prefixes are matched in the order sent, so the upload must come first and the save
        // second.
        List<String> sent = backend.requests("POST /imageResource/", "POST /circleApply/");
        assertTrue(sent.get(0).startsWith("POST /imageResource/uploadImg"));
        assertTrue(sent.get(1).startsWith("POST /circleApply/saveApplyCircleInfo"));
    }

    // replying to a comment posts a child comment of it.
    @Test
    public void replyingToACommentPostsIt() throws Exception {
        class View extends Base implements PostCommentContract.View2 {
            public void likeComment(PostCommentVo comment, boolean like, String errorMsg) { call("like", errorMsg); }
            public void reply(String errorMsg) { call("reply", errorMsg); }
            public void showPostComment(PostCommentVo comment, String errorMsg, String apiErrorMsg) { call("comment", errorMsg); }
            public void showPostCommentReplies(List<Object> bizMarkers, String errorMsg) { call("replies", errorMsg); }
            public void deleteComment(PostCommentVo comment, String errorMsg) { call("delete", errorMsg); }
            public void deleteReply(PostCommentReplyVo reply, String errorMsg) { call("deleteReply", errorMsg); }
        }
        PostCommentPresenter presenter = new PostCommentPresenter();
        presenter.attachView(new View());
        PostCommentVo comment = new PostCommentVo();
        // The comment being replied to belongs to post 3 and has id 5.
        comment.postId = 3;
        comment.postCommentId = 5;
        presenter.replyComment(comment, "u1", "写得好", null, null, null);
        await(() -> !calls.isEmpty());
        assertEquals("reply:null", calls.get(0));
        // Exactly one POST under /comments/ is sent for the reply.
        assertEquals(1, backend.requests("POST /comments/").size());
    }

    // 取消关注 of a followed author on a post's page cancels the follow on the server (it sent a follow).
    @Test
    public void aPostsAuthorIsUnfollowed() throws Exception {
        // Signs in before the screen opens, since the follow state shown depends on the signed-in
        // user.
        Screens.signIn("3");
        // The answered post belongs to u7, whom the signed-in user follows, and carries text the
        // test can wait for.
        backend.answer("GET /dynamic/detail/7", followedAuthorsPost("\"verbalContent\":\"今天写了三千字\""));
        PostDetailActivity detail = open(new Intent().putExtra(PostDetailActivity.EXTRA_POST_ID, 7), PostDetailActivity.class);
        // Waiting for the post text makes sure the detail has loaded before the follow is toggled.
        find("今天写了三千字");
        PostVo author = new PostVo();
        author.uid = "u7";
        // false asks to stop following u7.
        detail.follow(author, false);
        // Waits for any relation request, then checks it was the cancel for u7 and that no follow
        // was sent.
        await(() -> requested("POST /relation/"));
        assertTrue(requested("POST /relation/cancelFollow/u7"));
        assertFalse(requested("POST /relation/focusUserV3"));
    }

    // the same 取消关注 from an article's page (its script's mz_follow(false)) cancels the follow too.
    @Test
    public void anArticlesAuthorIsUnfollowed() throws Exception {
        Screens.signIn("3");
        // Post 7 now carries article a3, and the next line answers that article's details.
        backend.answer("GET /dynamic/detail/7", followedAuthorsPost("\"verbalContent\":\"新文\",\"article\":{\"id\":3,\"articleUuid\":\"a3\",\"title\":\"春日\"}"));
        backend.answer("GET /article/details/a3", answer("{\"id\":3,\"dynamicId\":7,\"articleUuid\":\"a3\",\"title\":\"春日\",\"content\":\"<p>春</p>\",\"updateTime\":1000}"));
        ArticleDetailActivity detail = open(new Intent().putExtra(ArticleDetailActivity.EXTRA_POST_ID, 7), ArticleDetailActivity.class);
        // The article WebView is taken as the first child of the editor view group.
        WebView page = (WebView) ((android.view.ViewGroup) detail.findViewById(R.id.editor)).getChildAt(0);
        // Reports progress 100 to the chrome client the activity installed on the page, as a
        // finished load would.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // The author's name on screen shows the post has loaded; the bridge that the page
        // registered as "app" is then called as the page script would call it.
        find("山月");
        ((ArticleJsBridge) shadowOf(page).getJavascriptInterface("app")).mz_follow(false);
        await(() -> requested("POST /relation/"));
        assertTrue(requested("POST /relation/cancelFollow/u7"));
        assertFalse(requested("POST /relation/focusUserV3"));
    }

    /** Post 7 of author u7, whom the user follows, with these fields too. */
    private static String followedAuthorsPost(String fields) {
        // All counters are zero and hasLike is false; the fields argument is appended after a
        // comma inside the object, so callers pass one or more "key":value pairs with no leading
        // comma.
        return answer("{\"id\":7,\"authorUuid\":\"u7\",\"nickName\":\"山月\",\"createTime\":1000,\"focusStatus\":2,"
                + "\"addStatus\":0,\"userHotNum\":0,\"userType\":0,\"dynamicSetting\":1,\"likeNum\":0,\"commentsNum\":0,\"forwardingNum\":0,"
                + "\"shareNum\":0,\"readNum\":0,\"hasLike\":false," + fields + "}");
    }

    // the search page shows the server's hot searches.
    @Test
    public void hotSearchesComeFromTheServer() throws Exception {
        class View extends Base implements RealTimeWordContract.RealTimeWordView {
            public void getRealTimeWordList(List<HomeSearchRealTimeVo> list, String error) { call("words", error); }
            public void selPopularSearchResult(List<String> list, String error) { call("hot", error); }
        }
        RealTimeWordPresenterImpl presenter = new RealTimeWordPresenterImpl();
        presenter.attachView(new View());
        // Popular searches arrive through the "hot" callback, not through the real-time word list.
        presenter.loadPopularSearch();
        await(() -> !calls.isEmpty());
        assertEquals("hot:null", calls.get(0));
        assertTrue(requested("GET /popularSearch/selPopularSearch"));
    }

    // the circle ranking always starts with its podium row, even when the server has none.
    @Test
    public void circleRankingStartsWithThePodium() throws Exception {
        // No answer is scripted for the ranking, so what is shown comes from the backend's
        // unscripted response.
        List<DisplayItem> shown = new ArrayList<>();
        class View extends Base implements RankingCircleContract.RankingCircleView {
            public void showCircles(List<DisplayItem> circles, String error) {
                call("circles", error);
                if (circles != null) shown.addAll(circles);
            }
        }
        CircleRankingPresenterImpl presenter = new CircleRankingPresenterImpl();
        presenter.attachView(new View());
        presenter.loadCircles(false);
        await(() -> !calls.isEmpty());
        assertEquals("circles:null", calls.get(0));
        // Exactly one item means the list holds the head row and no circles.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof RankingCircleHeadVo);
    }

    // article lists page until the server says there is no next page.
    @Test
    public void articlesStopPagingWhenTheServerHasNoMore() throws Exception {
        List<List<ArticleVo>> pages = new ArrayList<>();
        class View extends Base implements ArticleListContract.View2 {
            public void showTotal(int total) { }
            public void showLikeResult(int position, boolean liked, String msg) { }
            public void showArticles(List<ArticleVo> articles, String failTips) {
                call("articles", failTips);
                pages.add(articles);
            }
        }
        ArticleListPresenter presenter = new ArticleListPresenter();
        presenter.attachView(new View());
        // The first call loads page 0 and is awaited before the second call.
        presenter.loadArticles("", 0);
        await(() -> !pages.isEmpty());
        assertEquals("articles:null", calls.get(0));
        // The second call is checked without await, so its empty page must be delivered during the
        // call itself.
        presenter.loadArticles("", 1);
        assertEquals(2, pages.size());
        assertTrue(pages.get(1).isEmpty());
        // Only one GET under /article/ was logged, so the second, empty page was delivered without
        // asking the server.
        assertEquals(1, backend.requests("GET /article/").size());
    }

    // an article shared from a user's homepage (its more icon) carries that user's avatar, not the article's id.
    @Test
    public void aHomepageArticleIsSharedWithItsAuthorsAvatar() throws Exception {
        Screens.signIn("3");
        // User u8's imageUrl is the value the shared article must carry as its avatar.
        backend.answer("GET /user/getUserInfoByUuid/u8", answer("{\"uuid\":\"u8\",\"nickName\":\"山月\",\"imageUrl\":\"http://img/u8.png\",\"bgImageUrlList\":\"\"}"));
        backend.answer("GET /dynamic/queryUserDynamicAndArticleNum", answer("{\"dynamicCount\":0,\"articleCount\":1}"));
        // One article, id 5, with no next page, matching the article count of 1 answered above.
        backend.answer("GET /article/getArticleList", answer("{\"list\":[{\"id\":5,\"dynamicId\":9,\"articleUuid\":\"a5\","
                + "\"title\":\"星河远行\",\"likeNum\":0}],\"total\":1,\"hasNextPage\":false}"));
        Activity home = open(new Intent().putExtra(HomepageActivity.EXTRA_USER_ID, "u8"), HomepageActivity.class);
        // Taps the article tab; its label includes the count 1 answered above.
        tap(find("短文1"));
        find("星河远行");
        click(home.findViewById(R.id.imageArticleMore));
        // The share screen's argument is read back from BundleManage under "PARAM_SHARE", and its
        // avatar must be u8's imageUrl rather than anything from the article.
        assertEquals("http://img/u8.png", ((ArticleDetailVo) BundleManage.getInstance().get("PARAM_SHARE")).avatar);
    }

    // 查看全部 under ten joined circles, with more on the server, adds the next page's circles to the ten.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void joinedCirclesPageOnBelowTheFirstTen() throws Exception {
        Screens.signIn("3");
        StringBuilder ten = new StringBuilder();
        // Joins circles 1 to 10 with commas between them, for example circle(1) + "," + circle(2),
        // into one JSON array body.
        for (int i = 1; i <= 10; i++) ten.append(i > 1 ? "," : "").append(circle(i));
        // hasNextPage true is what makes the list offer 查看全部 under the ten.
        backend.answer("GET /userFocusTag/queryUserFocusCircleSimpInfo", answer("{\"list\":[" + ten + "],\"hasNextPage\":true}"));
        Activity select = open(new Intent(), CommunityCircleSelectActivity.class);
        find("圈1");
        // 查看全部 sits under the ten circles
        ((RecyclerView) select.findViewById(R.id.recyclerCircleContent)).scrollBy(0, 3000);
        // The list is scrolled far enough that 查看全部 is laid out and can be found.
        View more = find("查看全部");
        // Re-answered before the click, so the page-2 request gets circle 11 with no further page.
        backend.answer("GET /userFocusTag/queryUserFocusCircleSimpInfo", answer("{\"list\":[" + circle(11) + "],\"hasNextPage\":false}"));
        // The click goes to the text's parent.
        click((View) more.getParent());
        await(() -> shows("圈11"));
        // The click asked for page 2.
        assertTrue(requested("GET /userFocusTag/queryUserFocusCircleSimpInfo?userUuid=chatter&page=2&"));
        // 圈1 is still shown, so page 2 was added to the ten rather than replacing them.
        find("圈1");
    }

    /**
     * Builds one circle's JSON; for example, circle(11) has id 11 and tagName "圈11".
     */
    private static String circle(int id) {
        return "{\"id\":" + id + ",\"tagName\":\"圈" + id + "\",\"status\":1,\"canPushDynamic\":1}";
    }

    // the discover search's 用户 tab lists the users the server finds; a user's avatar opens that user's homepage.
    @Test
    public void discoverSearchListsTheFoundUsers() throws Exception {
        Screens.signIn("3");
        // One found user, w1, whose nickname and mzOpenId the list shows as "江湖(7)".
        backend.answer("GET /notify/search", answer("{\"list\":[{\"userUuid\":\"w1\",\"nickName\":\"江湖\",\"mzOpenId\":\"7\"}],\"lastPage\":1}"));
        Activity search = open(new Intent(), DiscoverSearchActivity.class);
        EditText input = search.findViewById(R.id.search);
        input.setText("江湖");
        // The search runs on the keyboard's search action, not on text change.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        find("江湖(7)");
        click(search.findViewById(R.id.avatar));
        // The avatar click starts an activity; its intent must name w1 as the homepage user.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("w1", home.getStringExtra(HomepageActivity.EXTRA_USER_ID));
    }

    // the joined circles, failed on their first page, load that page again on 抱歉，遇到错误了！ and list what comes.
    @Test
    public void failedJoinedCirclesLoadAgainOnRetry() throws Exception {
        Screens.signIn("3");
        // The first page fails with code 500, so the list shows its error text.
        backend.answer("GET /userFocusTag/queryUserFocusCircleSimpInfo", "{\"code\":500,\"info\":\"服务器忙\",\"data\":null}");
        Activity list = open(new Intent().putExtra("uid", "chatter").putExtra("extraFrom", CircleListUserActivity.EXTRA_FROM_HOMEPAGE), CircleListUserActivity.class);
        // The error text itself is what the retry click targets.
        View retry = find("抱歉，遇到错误了！");
        // Re-answered before the retry, so the second request gets one circle with no next page.
        backend.answer("GET /userFocusTag/queryUserFocusCircleSimpInfo", answer("{\"list\":[" + circle(1) + "],\"hasNextPage\":false}"));
        click(retry);
        find("圈1");
        // Two identical page-1 requests, the failed one and the retry, show that the retry asked
        // for page 1 again rather than moving on to page 2.
        assertEquals(2, backend.requests("GET /userFocusTag/queryUserFocusCircleSimpInfo?orderByRule=enterTimeDesc&needOnlineInfo=true&userUuid=chatter&page=1&").size());
    }

    // the circle applications, failed on their first page, load again on 抱歉，遇到错误了！ and list what comes.
    @Test
    public void failedCircleApplicationsLoadAgainOnRetry() throws Exception {
        Screens.signIn("3");
        // The same failure and retry, on the circle application list.
        backend.answer("GET /circleApply/findCircleApplyInfoWhereUuid", "{\"code\":500,\"info\":\"服务器忙\",\"data\":null}");
        Activity list = open(new Intent(), CircleApplyListActivity.class);
        View retry = find("抱歉，遇到错误了！");
        backend.answer("GET /circleApply/findCircleApplyInfoWhereUuid", answer("{\"list\":[{\"id\":3,\"circleName\":\"江湖夜雨\",\"status\":0}],\"hasNextPage\":false}"));
        click(retry);
        find("江湖夜雨");
        // Both the failed request and the retry asked for page 1.
        assertEquals(2, backend.requests("GET /circleApply/findCircleApplyInfoWhereUuid?page=1&").size());
    }

    /**
     * Circle 5 with two tabs, 简介 and 动态; the sort test opens 动态.
     */
    private static final String SCIFI = "{\"id\":5,\"tagName\":\"科幻圈\",\"status\":1,\"circleTable\":["
            + "{\"id\":0,\"serviceName\":\"circleDetail\",\"tableName\":\"简介\"},{\"id\":1,\"serviceName\":\"circleDynamic\",\"tableName\":\"动态\"}]}";

    /**
     * Signs in, answers the online-info request, builds the activity through setup and waits for
     * 科幻圈; the caller must answer getCircleDetailInfo first.
     */
    private ActivityController<CircleDetailsActivity> circlePage(Intent intent) throws Exception {
        Screens.signIn("3");
        backend.answer("GET /communityTag/queryCircleOnlineInfo", answer("{\"onlineUserNum\":0,\"pollingTimeSeconds\":-1}"));
        ActivityController<CircleDetailsActivity> page = Robolectric.buildActivity(CircleDetailsActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), CircleDetailsActivity.class)).setup();
        await(() -> shows("科幻圈"));
        return page;
    }

    // a circle page the system rebuilt from its saved state sorts the posts it shows: 智能排序 asks for the smart order.
    @Test
    public void aRestoredCirclePageSortsItsShownPosts() throws Exception {
        backend.answer("GET /communityTag/getCircleDetailInfo", answer(SCIFI));
        ActivityController<CircleDetailsActivity> page = circlePage(new Intent().putExtra("circleId", 5));
        // recreate destroys the activity and builds a new one from its saved state, so the
        // instance is read from the controller only after this call.
        page.recreate();
        await(() -> shows("科幻圈"));
        CircleDetailsActivity circle = page.get();
        // Opens the 动态 tab, then its order control, then taps the row holding 智能排序.
        click(find("动态"));
        click(circle.findViewById(R.id.textCircleDynamicOrder));
        tap((View) find("智能排序").getParent());
        // Passes once any logged dynamic-list request carries sortRule=smart.
        await(() -> backend.requests("GET /dynamic/getDynamicListByCircle").toString().contains("sortRule=smart"));
    }

    // a shared link to another circle, arriving while a circle's page is open, builds the page again for that circle.
    @Test
    public void aLinkToAnotherCircleLoadsThePageAgain() throws Exception {
        backend.answer("GET /communityTag/getCircleDetailInfo", answer(SCIFI));
        // The page is opened from a link for circle 5 instead of from an extra.
        ActivityController<CircleDetailsActivity> page = circlePage(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mzcz://circle/home?id=5")));
        // Re-answered so that the next detail request returns circle 6, 诗词圈.
        backend.answer("GET /communityTag/getCircleDetailInfo", answer("{\"id\":6,\"tagName\":\"诗词圈\",\"status\":1}"));
        // Delivers the second link to the activity that is already running.
        page.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mzcz://circle/home?id=6")));
        await(() -> shows("诗词圈"));
        // Two detail requests, one per circle, show that the page loaded again for the new link.
        assertEquals(2, backend.requests("GET /communityTag/getCircleDetailInfo").size());
    }
}
