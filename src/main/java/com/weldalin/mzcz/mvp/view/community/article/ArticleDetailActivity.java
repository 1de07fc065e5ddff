/*
 * Shows one short article in a local HTML page inside a WebView, framed by a native title bar and
 * a like, comment and share footer. The post id comes from a deep-link query, a PostVo extra or a
 * plain id extra. Once the page reports full progress, the presenter loads the post. Its callbacks
 * showPost and showArticle fill the native views and hand the article to ArticleJsBridge for the
 * page. Likes, follows and deletes go through the presenter and return through the PostDetailView
 * callbacks, which update both the PostVo and the page. The page in turn moves the title bar and
 * footer through the bridge's calls to titleVisible and titleContentVisible.
 */
package com.weldalin.mzcz.mvp.view.community.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;

import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.PostForwardVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.ui.feed.post.PostDetailContract.PostDetailBasePresenter;
import com.weldalin.mzcz.ui.feed.post.PostDetailContract.PostDetailView;
import com.weldalin.mzcz.ui.feed.post.PostDetailPresenter;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

/**
 * 短文详情
 */
public class ArticleDetailActivity extends BaseActivity<PostDetailView, PostDetailBasePresenter, Object>
        implements PostDetailView, ArticleActions, View.OnClickListener, SceneRestorable {
    /**
     * Parcelable PostVo extra. When present, parseIntent takes the id from it and onCreate shows
     * it before any load. It is also written back into the result intent after each like.
     */
    public static final String EXTRA_POST = "EXTRA_POST";
    public static final String EXTRA_POST_ID = "EXTRA_POST_ID";

    /**
     * Request code for FollowUserActivity; onActivityResult sends every other request code to
     * ShareDialog.
     */
    private static final int REQUEST_FOLLOW_USER = 10;

    /**
     * Only start(Activity, int, PostVo) sets this to true. It makes the comment button return to
     * the calling post detail instead of opening a new one.
     */
    public static final String EXTRA_FROM_POST_DETAIL = "EXTRA_FROM_POST_DETAIL";
    private ViewGroup containerView;

    /**
     * Post shown in the header and footer. It stays null until it arrives as an extra or through
     * showPost, and onClick ignores every click while it is null.
     */
    private PostVo post;
    // 是否从帖子详情进入
    private boolean fromPostDetail;
    /**
     * Id sent to presenter.loadPost. Zero means no id was found, and onCreate then ends the
     * activity.
     */
    private int postId;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView followView;
    private TextView likeCntView;
    private TextView commentCntView;
    private TextView shareCntView;
    /**
     * Parent of the back button; titleVisible slides it out of view and back.
     */
    private View titleBar;
    /**
     * Parent of the like button; titleVisible moves it together with the title bar.
     */
    private View footerView;

    private WebView editor;
    /**
     * Bridge exposed to the page as "app". It is also used to push the article and the follow
     * status into the page.
     */
    private ArticleJsBridge jsBridge;
    /**
     * Article pushed to the page. It stays null until showArticle succeeds, and follow(int,
     * String) updates the page only once it is set.
     */
    private ArticleDetailVo articleDetail;

    @Override
    protected PostDetailBasePresenter initPresenter() {
        return new PostDetailPresenter();
    }

    /**
     * Opens the article by id alone, so the header and footer stay empty until showPost runs.
     */
    public static void start(Context context, int postId) {
        context.startActivity(new Intent(context, ArticleDetailActivity.class)
                .putExtra(EXTRA_POST_ID, postId));
    }

    public static void start(Activity activity, int requestCode, int postId) {
        activity.startActivityForResult(new Intent(activity, ArticleDetailActivity.class)
                .putExtra(EXTRA_POST_ID, postId), requestCode);
    }
    public static void start(BaseBannerFragment activity, int requestCode, int postId) {
        activity.startActivityForResult(new Intent(activity.getContext(), ArticleDetailActivity.class)
                .putExtra(EXTRA_POST_ID, postId), requestCode);
    }

    /**
     * Only this overload marks the start as coming from the post detail page.
     */
    public static void start(Activity activity, int requestCode, PostVo post) {
        activity.startActivityForResult(new Intent(activity, ArticleDetailActivity.class)
                .putExtra(EXTRA_POST, post)
                .putExtra(EXTRA_FROM_POST_DETAIL, true), requestCode);
    }

    /**
     * Unlike the Activity overload, this leaves EXTRA_FROM_POST_DETAIL unset, so the comment
     * button opens a new post detail.
     */
    public static void start(BaseBannerFragment activity, int requestCode, PostVo post) {
        activity.startActivityForResult(new Intent(activity.getContext(), ArticleDetailActivity.class)
                .putExtra(EXTRA_POST, post), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login is checked before the intent is read; without a session the activity closes at
        // once.
        if (!SessionManager.ensureLogin(this)) {
            finish();
            return;
        }

        parseIntent();
        // Also reached when parseIntent found no dynamicId, since postId then stays 0.
        if (postId == 0) {
            ToastUtils.showLong(this, "短文参数缺失");
            finish();
            return;
        }

        fromPostDetail = getIntent().getBooleanExtra(EXTRA_FROM_POST_DETAIL, false);
        setContentView(R.layout.activity_article_detail, -1);

        // A post passed as an extra fills the header and footer at once, before the page loads the
        // full article.
        if (post != null) {
            showPost(post);
        }
    }

    private void parseIntent() {
        // A deep link takes precedence over the extras. For example, ?dynamicId=42 gives postId 42
        // through StringUtils3.toInt.
        if (getIntent().getData() != null) {
            String postId = getIntent().getData().getQueryParameter("dynamicId");
            if (postId == null) {
                finish();
                return;
            }
            this.postId = StringUtils3.toInt(postId);
        } else {
            post = getIntent().getParcelableExtra(EXTRA_POST);
            if (post == null) {
                postId = getIntent().getIntExtra(EXTRA_POST_ID, 0);
            } else {
                // For a forwarded post, the forward's own postId is loaded instead of the id of
                // the wrapping post.
                PostForwardVo forward = post.forward;
                postId = forward == null ? post.postId : forward.postId;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The marker extra tells onReturnSceneData that this intent reached an existing instance,
        // so the post must be reloaded.
        setIntent(intent);
        intent.putExtra("onNewIntent", true);

        // Hands the new intent to MobLink, which reports the scene back through onReturnSceneData.
        MobLink.updateNewIntent(getIntent(), this);
    }

    @Override
    protected void initViews() {
        containerView = findViewById(R.id.container);

        ImageView back = containerView.findViewById(R.id.back);
        back.setOnClickListener(this);
        titleBar = (View) back.getParent();

        // web 编辑器
        initWebView();
    }

    private void initWebView() {
        editor = WebViewUtils.configure(findViewById(R.id.editor), WebViewUtils.isCacheEnabled());
        // Registered under the name "app", so page scripts reach the mz_* and setHead* methods as
        // app.<method>.
        editor.addJavascriptInterface(jsBridge = new ArticleJsBridge(this), "app");
        // 设置一个 JavaScript 的 Console
        editor.setWebChromeClient(new WebChromeClient(){
            // 页面加载完成状态
            boolean loaded;
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards page console output to the devlog tag, with its level, message and
                // source position.
                Logger.log("devlog", "[" + consoleMessage.messageLevel() + "] "
                        + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // The flag limits loadPost to the first report of 100. Waiting for it means the
                // page script already exists when showArticle calls setArticle.
                if (progress == 100 && !loaded) {
                    loaded = true;
                    presenter.loadPost(postId);
                }
            }
        });
        // 加载页面
        WebViewUtils.loadUrlWithCache(editor, "file:///android_asset/web/html/article/index.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // editor is null once onDestroy has run.
        if (editor != null) {
            editor.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editor != null) {
            editor.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (editor != null) {
            // Share resources are released only here, inside the editor check.
            UMShareAPI.get(this).release();

            editor.clearCache(true);
            // On Lollipop and later, the WebView is detached from its parent before it is
            // destroyed; older versions destroy it first and detach it after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                containerView.removeView(editor);
                editor.removeAllViews();
                editor.destroy();
            } else {
                editor.removeAllViews();
                editor.destroy();
                containerView.removeView(editor);
            }
            // Cleared so that the null checks in onResume and onPause skip the destroyed view.
            editor = null;
        }
        super.onDestroy();
    }

    /**
     * ArticleJsBridge uses this to post UI work and to run page scripts.
     */
    public WebView getEditor() {
        return editor;
    }

    @Override
    public void onClick(View v) {
        // Repeated fast clicks on the same view are dropped.
        if (ViewUtils2.isFastClick(v)) return;
        if (post == null) return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.more:
            case R.id.shareCntWrapper:
                share();
                break;
            case R.id.commentCntWrapper:
                // When this page was opened from a post detail, going back returns to it instead
                // of stacking another detail page. Otherwise the post detail is opened and this
                // page closes.
                if (fromPostDetail) {
                    onBackPressed();
                } else {
                    PostDetailActivity.start(this, 0, post);
                    finish();
                }
                break;
            case R.id.likeCntWrapper:
                // The like view's selected state mirrors post.liked (see updateLikeView), so its
                // inverse toggles the like.
                presenter.likePost(post, !likeCntView.isSelected());
                break;
            case R.id.follow:
                // followView is unselected only for status 0, so a click there asks to follow.
                // Status 3 leaves the view disabled.
                follow(!followView.isSelected());
                break;
        }
    }

    @Override
    public void showPost(PostVo post) {
        this.post = post;
        // likeCntView doubles as a flag: null means the header and footer views are not yet bound.
        // Avatar and nickname are set only on this first pass; later calls only refresh the counts
        // and states.
        if (likeCntView == null) {
            avatarView = containerView.findViewById(R.id.avatar);
            nicknameView = containerView.findViewById(R.id.nickname);
            followView = containerView.findViewById(R.id.follow);
            followView.setOnClickListener(this);

            GlideImageLoader2.loadObject(this, avatarView, this.post.avatar);
            // The nickname is cut by StringUtils3.ellipsize with limit 4 and a "..." suffix.
            nicknameView.setText(StringUtils3.ellipsize(this.post.nickname, 4, "..."));

            View likeCountWraper = findViewById(R.id.likeCntWrapper);
            likeCountWraper.setOnClickListener(this);
            footerView = (View) likeCountWraper.getParent();
            likeCntView = findViewById(R.id.likeCnt);

            View cmt = findViewById(R.id.commentCntWrapper);
            cmt.setOnClickListener(this);
            commentCntView = findViewById(R.id.commentCnt);

            View share = findViewById(R.id.shareCntWrapper);
            share.setOnClickListener(this);
            shareCntView = findViewById(R.id.shareCnt);
        }

        updateLikeView();
        updateFollowView();

        // Counts go through formatWithUnit with the unit 万.
        commentCntView.setText(NumberFormatUtils.formatWithUnit(this.post.commentCnt, "万"));
        shareCntView.setText(NumberFormatUtils.formatWithUnit(this.post.shareCnt, "万"));
    }

    private void updateLikeView() {
        likeCntView.setSelected(post.liked);
        likeCntView.setText(NumberFormatUtils.formatWithUnit(post.likeCnt, "万"));
    }

    private void updateFollowView() {
        // Statuses -1, 1 and 2 hide the button. Any value not listed here leaves the button as it
        // was.
        switch (post.followStatus) {
            case -1: case 1: case 2:
                ViewUtils.hide(followView);
                break;
            case 0:
                ViewUtils.show(followView);
                followView.setText("+好友");
                followView.setEnabled(true);
                followView.setSelected(false);
                break;
            case 3: // 待验证
                ViewUtils.show(followView);
                followView.setText("待验证");
                followView.setEnabled(false);
                followView.setSelected(true);
                break;
        }
    }

    @Override
    public void like(boolean state, String errorMsg) {
        // A non-null error is shown and the post stays unchanged.
        if (showError(errorMsg)) return;
        if (state) {
            showSuccess("点赞成功");
        }
        post.like(state);
        updateLikeView();
        // The updated post is returned to the caller, and each like replaces the previous result.
        setResult(RESULT_OK, getIntent().putExtra(EXTRA_POST, post));
    }

    @Override
    public void delete(PostVo post, String errorMsg) {
        // After a successful delete, the page closes through onBackPressed.
        if (showError(errorMsg)) return;
        onBackPressed();
    }

    @Override
    public void share() {
        // Shares the loaded ArticleDetailVo. The more button that calls this appears only after
        // showArticle succeeds.
        ShareDialog.newInstance(articleDetail)
                .show(getSupportFragmentManager());
    }

    @Override
    public void delete() {
        presenter.deletePost(post);
    }

    @Override
    public void follow(boolean state) {
        // true opens FollowUserActivity for a result that onActivityResult handles; false goes
        // straight to presenter.followUser.
        if (state) {
            FollowUserActivity.start(this, REQUEST_FOLLOW_USER, post.uid);
        } else {
            presenter.followUser(post.uid);
        }
    }

    @Override
    public void follow(@FollowStatus int state, String errorMsg) {
        // The page is updated only once the article has loaded. The post keeps 3
        // (pending), but the page is sent 2 in its place.
        if (showError(errorMsg)) return;
        // Example: state 3 leaves post.followStatus at 3, so updateFollowView shows the disabled
        // 待验证 label.
        post.followStatus = state;
        if (articleDetail != null) {
            articleDetail.followStatus = state == 3 ? 2 : state;
            jsBridge.pushFollowStatus(articleDetail.followStatus);
        }
        updateFollowView();
    }

    /**
     * Shows or hides the parent groups of the avatar and follow views. It relies on showPost
     * having bound those views.
     */
    public void titleContentVisible(boolean visible) {
        if (visible) {
            ViewUtils.show((View) avatarView.getParent(), (View) followView.getParent());
        } else {
            ViewUtils.hide((View) avatarView.getParent(), (View) followView.getParent());
        }
    }

    /**
     * Hiding slides the title bar up and the footer down by their own heights, then sets them GONE
     * at the end. Showing sets them VISIBLE at the start and slides both back to 0. The title
     * bar's current visibility guards both animations, so a call that matches the current state
     * does nothing.
     */
    public void titleVisible(boolean visible) {
        if (visible) {
            if (ViewUtils.isGone(titleBar)) {
                titleBar.animate()
                        .translationY(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                titleBar.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();

                footerView.animate()
                        .translationY(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                footerView.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }
        } else {
            if (ViewUtils.isVisible(titleBar)) {
                titleBar.animate()
                        .translationY(-titleBar.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                titleBar.setVisibility(View.GONE);
                            }
                        })
                        .start();

                footerView.animate()
                        .translationY(footerView.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                footerView.setVisibility(View.GONE);
                            }
                        })
                        .start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLLOW_USER) {
            if (resultCode == RESULT_OK && data != null) {
                // The friend-add verify flag maps to status 3 (pending), otherwise to 1. The null
                // error means follow() applies the status directly.
                follow(data.getBooleanExtra("param_friend_add_verify", false) ? 3 : 1, null);
            }
        } else {
            // 来自分享的回馈
            ShareDialog.onShareActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        Intent intent = getIntent();
        // Appends the scene's dynamicId to the intent data, where parseIntent reads it.
        intent.setData(intent.getData().buildUpon()
                .appendQueryParameter("dynamicId", (String) scene.getParams().get("dynamicId"))
                .build());
        // Only an intent marked by onNewIntent reloads here. A first launch loads through the
        // page's progress callback instead.
        if (intent.getBooleanExtra("onNewIntent", false)) {
            intent.removeExtra("onNewIntent");
            // 更新短文 ID
            parseIntent();
            // 重新请求
            presenter.loadPost(postId);
        }
    }

    @Override
    public void showArticle(ArticleDetailVo detail, String errorMsg, String deletedErrorMsg) {
        // A non-null deletedErrorMsg replaces the web page and footer with the delete layout. When
        // errorMsg is also set, it fills the second child and deletedErrorMsg fills the third.
        if (deletedErrorMsg != null) {
            // 内容删除
            ViewGroup container = findViewById(R.id.container);
            container.removeView(editor);
            container.removeView(container.findViewById(R.id.footer));
            ViewGroup deleteView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_article_detail_delete, container, false);
            if (errorMsg != null) {
                ((TextView) deleteView.getChildAt(1)).setText(errorMsg);
                ((TextView) deleteView.getChildAt(2)).setText(deletedErrorMsg);
            } else {
                ((TextView) deleteView.getChildAt(1)).setText(deletedErrorMsg);
            }
            container.addView(deleteView);
        } else {
            // 普通错误
            if (showError(errorMsg)) return;

            // 显示分享按钮，关联分享监听
            View more = containerView.findViewById(R.id.more);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(this);

            // The detail is stored for share and follow before it is pushed to the page.
            jsBridge.pushArticle(this.articleDetail = detail);
        }
    }

}
