/*
 * Robolectric tests that drive the short-article screens end to end against a LocalBackend whose
 * recorded requests are checked afterwards. The editor's WebView page is played by the test: it
 * reports load progress to the chrome client, calls the "app" JavaScript bridge, and answers
 * evaluated scripts through their callbacks. Each test starts from an empty article table with a
 * signed-in writer from setUp. writeArticle walks the editor through load, a change notice and the
 * autosave reply, so later steps find a saved draft. Results are read back through
 * ArticleRepository, the page's last evaluated script, and the intents the activities start.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import static com.weldalin.mzcz.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.backup.ArticleRepository;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.po.Article;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostFromArticleActivity;
import com.weldalin.mzcz.mvp.view.write.article.ArticleHomeActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.ViewUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * The short-article jobs run through their screens: the editor page (a WebView whose script is played by the
 * test), the article list, and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test; tearDown shuts it down after the screens have settled.
        backend = LocalBackend.start();
        // The database outlives a test here: start each one without articles.
        LitePal.deleteAll(Article.class);
        // A signed-in writer, as the start leaves one.
        SelfInfo self = new SelfInfo();
        self.uuid = "writer-1";
        self.nickname = "作者";
        self.save();
        // The uuid goes under "self_uuid" after the row is saved and before loadSelf runs, so the
        // session is loaded with both already in place.
        MMKVHelper.put("self_uuid", "writer-1");
        SessionManager.loadSelf();
    }

    @After
    public void tearDown() throws Exception {
        // Settling comes before shutdown, so whatever settle waits on still runs while the backend
        // answers.
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }


    private static ShadowWebView page(WriteArticleActivity activity) {
        // The editor view must be a FrameLayout whose first child is the WebView; any other layout
        // fails here with a ClassCastException.
        return shadowOf((android.webkit.WebView) ((FrameLayout) activity.getEditor()).getChildAt(0));
    }

    /** Opens the editor and plays the page: it loads, the user types, and the autosave asks it for the article. */
    private WriteArticleActivity writeArticle(String title, String text) throws Exception {
        WriteArticleActivity activity = Robolectric.buildActivity(WriteArticleActivity.class).setup().get();
        ShadowWebView page = page(activity);
        assertEquals("file:///android_asset/web/html/article/index.html", page.getLastLoadedUrl());
        // Progress 100 is what precedes the setArticle call that the next await waits for.
        page.getWebChromeClient().onProgressChanged(null, 100);
        EditorJsBridge bridge = (EditorJsBridge) page.getJavascriptInterface("app");
        await(() -> page.getLastEvaluatedJavascript() != null && page.getLastEvaluatedJavascript().startsWith("javascript:setArticle"));
        // A change notice whose count is the text length, so "花开了" gives count 3; this is what
        // sets the autosave off.
        bridge.mz_editor_change("{\"count\":" + text.length() + ",\"canUndo\":true,\"canRedo\":false}");
        // The autosave asks the page for its article; the callback of that very evaluation must be
        // answered next.
        await(() -> "javascript:getArticle()".equals(page.getLastEvaluatedJavascript()));
        ((ValueCallback<String>) page.getLastEvaluatedJavascriptCallback()).onReceiveValue("{\"title\":\"" + title
                + "\",\"content\":\"<p>" + text + "</p>\",\"count\":" + text.length() + ",\"summary\":\"" + text
                + "\",\"firstImage\":\"\"}");
        // RESULT_OK on the editor marks the draft as stored, so callers can read it right after
        // this returns.
        await(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        return activity;
    }

    // a new article written in the editor is saved as a local draft and opens again with its text.
    @Test
    public void aWrittenArticleIsSavedAsADraft() throws Exception {
        writeArticle("春天", "花开了");
        // setUp emptied the table, so the one draft found is the one just written.
        List<Article> drafts = ArticleRepository.getInstance().findAllDrafts();
        assertEquals(1, drafts.size());
        assertEquals("春天", drafts.get(0).title);
        assertEquals("<p>花开了</p>", drafts.get(0).content);

        // Reopening by articleId must push the stored title and text back into the page.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WriteArticleActivity.class)
                .putExtra(WriteArticleActivity.PARAM_ARTICLE_ID, drafts.get(0).articleId);
        WriteArticleActivity again = Robolectric.buildActivity(WriteArticleActivity.class, open).setup().get();
        ShadowWebView page = page(again);
        page.getWebChromeClient().onProgressChanged(null, 100);
        await(() -> page.getLastEvaluatedJavascript() != null && page.getLastEvaluatedJavascript().contains("花开了"));
        assertTrue(page.getLastEvaluatedJavascript().contains("春天"));
    }

    // publishing a draft uploads it first, then opens the community post page for it.
    @Test
    public void publishingUploadsTheDraftThenOpensThePostPage() throws Exception {
        WriteArticleActivity activity = writeArticle("春天", "花开了");
        activity.findViewById(R.id.post).performClick();
        // Posting starts the next screen only after the upload, so the wait also covers the
        // request.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The first request under "POST /article/" must be saveArticle: the upload comes before
        // the post page opens.
        assertTrue(backend.requests("POST /article/").get(0).startsWith("POST /article/saveArticle"));
        assertEquals(CommunityPostFromArticleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // After the upload the local draft carries the upload flag.
        assertTrue(ArticleRepository.getInstance().findAllDrafts().get(0).upload);
    }

    // an uploaded draft with a cover, opened again and published, reaches the post page with its cover.
    @Test
    public void aReopenedDraftIsPublishedWithItsCover() throws Exception {
        // The fourth argument is the cover address; markUploaded then gives the draft the server
        // id 7 without a request.
        Article draft = ArticleRepository.getInstance().createArticle("冬天", "<p>雪</p>", "雪", "https://img.example.com/snow.png");
        ArticleRepository.getInstance().markUploaded(draft, 7);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WriteArticleActivity.class)
                .putExtra(WriteArticleActivity.PARAM_ARTICLE_ID, draft.articleId);
        WriteArticleActivity activity = Robolectric.buildActivity(WriteArticleActivity.class, open).setup().get();
        ShadowWebView page = page(activity);
        page.getWebChromeClient().onProgressChanged(null, 100);
        // Posting before setArticle reaches the page would publish before the draft is loaded, so
        // the test waits for the title.
        await(() -> page.getLastEvaluatedJavascript() != null && page.getLastEvaluatedJavascript().contains("冬天"));
        activity.findViewById(R.id.post).performClick();
        // The post page gets the article as a PostArticle extra, whose coverUrl must be the
        // draft's cover.
        PostArticle posted = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra("EXTRA_ARTICLE");
        assertEquals("https://img.example.com/snow.png", posted.coverUrl);
    }

    /** A finger's tap at the view's centre, through its window. */
    private static void fingerTap(View view) {
        // Clears ViewUtils2's click state first, so the tap counts as a tap of its own.
        ViewUtils2.resetClickState();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a row at (0, 100) that is 1080 by 200 is tapped at
        // (540, 200).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one time, and both go through the root view, so the touch reaches the
        // row as a real finger's would.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the work the click posted on the main looper before the caller checks the started
        // intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // a tap on a draft's row in the list opens the draft in the editor.
    @Test
    public void tappingADraftOpensIt() throws Exception {
        Article draft = ArticleRepository.getInstance().createArticle("冬天", "<p>雪</p>", "雪", null);
        ArticleHomeActivity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rv);
        // A row with no height yet would put the tap's centre outside it, so the wait needs both
        // the row and its size.
        await(() -> list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0);
        fingerTap(list.getChildAt(0));
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WriteArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(draft.articleId, open.getStringExtra(WriteArticleActivity.PARAM_ARTICLE_ID));
    }

    // the list shows the drafts; deleting an uploaded one removes it on the server and from the list.
    @Test
    public void deletingAnUploadedDraftRemovesItEverywhere() throws Exception {
        Article kept = ArticleRepository.getInstance().createArticle("夏天", "<p>雨</p>", "雨", null);
        Article gone = ArticleRepository.getInstance().createArticle("秋天", "<p>风</p>", "风", null);
        ArticleRepository.getInstance().markUploaded(gone, 7);
        ArticleHomeActivity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 2);

        // The confirm callback is called directly with the articleId in a Bundle, skipping the
        // dialog; false is its first argument.
        Bundle args = new Bundle();
        args.putString("articleId", gone.articleId);
        activity.onConfirmBadly(false, args);
        // Only one row left shows the list was refreshed after the delete.
        await(() -> list.getAdapter().getItemCount() == 1);
        // The uploaded draft is also removed on the server through /essay/deleteArticle.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /essay/deleteArticle")));
        List<Article> drafts = ArticleRepository.getInstance().findAllDrafts();
        assertEquals(1, drafts.size());
        assertEquals(kept.articleId, drafts.get(0).articleId);
        // The remaining row is bound to a view holder, not just counted by the adapter.
        assertNotNull(list.findViewHolderForAdapterPosition(0));
    }
}
