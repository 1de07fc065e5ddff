/*
 * Shows one community post with its paged comments and lets the signed-in user comment on the post
 * or reply to a comment with text, @-mentions, one picture or one recorded audio clip. onCreate
 * resolves a post id from the intent and asks the presenter to load the post; showPost puts it at
 * adapter position 0, and initViewPagerMode later picks the comment list type and starts loading
 * comment pages into the same adapter through showPostComments. The fields replyUid and
 * replyCommentId hold the current reply target, while pendingPicture, pendingAudio and
 * contentLength together decide through refreshButtonStates which input buttons are usable. Like,
 * follow and delete results are written back into the launching intent with setResult, so a caller
 * that started this screen for a result can update its own list.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.data.bean.vo.EmptyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.binder.EmptyBinder;
import com.weldalin.mzcz.data.binder.PostCommentAudioBinder;
import com.weldalin.mzcz.data.binder.PostCommentPictureBinder;
import com.weldalin.mzcz.data.binder.PostCommentReplyBinder;
import com.weldalin.mzcz.data.binder.PostCommentTextBinder;
import com.weldalin.mzcz.data.binder.PostHeaderBinder;
import com.weldalin.mzcz.data.binder.ReplyAllBinder;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.post.presenter.PostActionPresenter;
import com.weldalin.mzcz.post.presenter.PostDetailContract;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.post.comment.CommentOperateDialog;
import com.weldalin.mzcz.mvp.view.community.post.comment.PostCommentDetailActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.weldalin.mzcz.widget.discuss.DiscussEditText;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypePool;
import me.drakeet.multitype.TypePool;
import common.helper.app.util.Logger;
import common.helper.async.task.BackgroundTask;

/**
 * 帖子详情
 */
@SuppressLint("ClickableViewAccessibility")
public class PostDetailActivity extends BaseActivity<PostDetailContract.View2, PostDetailContract.Presenter, Object>
        implements PostDetailContract.View2, View.OnClickListener, KeyboardLayout.KeyboardCallback,
        FaceInputHost, PostPagerView, PostOperateDialog.PostOperateListener, CommentOperateDialog.CommentDeleteListener,
        View.OnTouchListener, OnRefreshListener, OnLoadMoreListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, SceneRestorable {
    
    /**
     * Extra key for a bare integer post id; read only when the intent carries neither a data URI
     * nor an EXTRA_POST parcel.
     */
    public static final String EXTRA_POST_ID = "EXTRA_POST_ID";
    /**
     * Extra key for a full PostVo parcel; the same key is written back into the result intent
     * after like, follow, delete and article-detail changes.
     */
    public static final String EXTRA_POST = "EXTRA_POST";
    /**
     * 该贴删除
     */
    public static final String EXTRA_POST_DELETE = "EXTRA_POST_DELETE";
    
    /**
     * Request codes for the screens started from here; each value is distinct so onActivityResult
     * can route results with a single switch.
     */
    private static final int REQUEST_ARTICLE_DETAIL = 10;
    private static final int REQUEST_COMMENT_DETAIL = 20;
    private static final int REQUEST_PICTURE_PICKER = 30;
    private static final int REQUEST_AT_USER        = 40;
    private static final int REQUEST_FOLLOW_USER    = 50;
    
    
    /**
     * Values for panelType, telling onPanelToggle which fragment to show in the panel container.
     */
    private static final int PANEL_EMOTION = 1;
    private static final int PANEL_AUDIO = 2;
    
    /**
     * Upper bound on comment characters: above it the counter turns selected, the send button is
     * disabled and a send attempt shows a warning.
     */
    private static final int MAX_CONTENT_LENGTH = 500;
    
    private TitleBar titleBar;
    private KeyboardLayout keyboardLayout;
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Position 0 holds the post header once known; comment items, or an EmptyVo placeholder,
     * follow it.
     */
    private MultiTypeListAdapter<BizMarker> adapter;
    private ViewGroup inputKit;
    /** 表情 */
    private ImageView emotionButton;
    /** 录制音频与发送音频 */
    private ImageView audioButton;
    /** 图片 */
    private ImageView pictureButton;
    /** @用户 */
    private ImageView atButton;
    private TextView inputHint;
    private DiscussEditText inputEditText;
    /** 字数 */
    private TextView wordsCount;
    private TextView sendButton;
    // 回复框面板
    private int panelType;
    private FacePanelFragment emotionPanel;
    private PostAudioFragment audioPanel;
    
    /**
     * Nonzero once loadPostFromIntent succeeds; a zero id finishes the activity before any load
     * starts.
     */
    private int postId;
    /**
     * Null until showPost runs unless the intent carried a parcel; while it is null onClick
     * ignores every tap.
     */
    private PostVo post;
    private PostHeaderBinder postBinder;
    /**
     * Null until initViewPagerMode first runs; that first assignment is also what turns load-more
     * on.
     */
    private Integer commentListType;
    /**
     * Last comment page loaded; loadComments asks for page + 1, and refresh and reloadComments
     * reset it to 0.
     */
    private int page = 0;
    /**
     * Kept so audio comment playback can be stopped in onPause and released in onDestroy.
     */
    private PostCommentAudioBinder commentBinder;
    /**
     * Created lazily in onResume and attached only between onResume and onPause.
     */
    private GlideScrollListener scrollListener;

    // Comment ------------------
    /** Reply -> 用户Uid */
    private String replyUid;
    /** Reply -> PostCommentId，回复帖子时为0 */
    private Integer replyCommentId;
    /**
     * Length of the input text, updated by the text watcher and read by refreshButtonStates and
     * the send check.
     */
    private int contentLength;
    // pending audio *******************
    private PostAudio pendingAudio;
    // pending picture *******************
    private PostPicture pendingPicture;
    /**
     * Post whose author follow was handed to FollowUserActivity; consumed and cleared when
     * REQUEST_FOLLOW_USER returns.
     */
    private PostVo pendingFollowPost;
    
    /**
     * Send needs text within 1..MAX_CONTENT_LENGTH or an attachment; a picture blocks both
     * attachment buttons, audio blocks only the picture button. Example: no text plus a pending
     * picture gives send on, picture off, audio off; 501 characters and nothing attached gives
     * send off.
     */
    private void refreshButtonStates() {
        // send
        sendButton.setEnabled((contentLength > 0 && contentLength <= MAX_CONTENT_LENGTH)
                || pendingAudio != null || pendingPicture != null);
        // picture button
        pictureButton.setEnabled(pendingAudio == null && pendingPicture == null);
        // Audio stays enabled while audio is pending, so the recording panel can still be reopened
        // to replace or send it.
        audioButton.setEnabled(pendingPicture == null);
    }
    
    private void clearInputFocus() {
        if (inputEditText != null) {
            inputEditText.clearFocus();
        }
    }
    
    /**
     * Resets the audio icon only when something was pending; button states are not refreshed here,
     * so callers do it, either directly or, in commentPost, through the text watcher fired by
     * setText(null).
     */
    private void clearPendingAudio() {
        if (pendingAudio != null) {
            pendingAudio = null;
            audioButton.setImageResource(R.drawable.selector_comment_audio);
        }
    }
    
    /**
     * Hides the preview container only when a picture was pending; like clearPendingAudio it
     * leaves button refreshing to the caller.
     */
    private void clearPendingPicture() {
        if (pendingPicture != null) {
            pendingPicture = null;
            findViewById(R.id.postPicture).setVisibility(View.GONE);
        }
    }
    
    /**
     * Source priority is the data URI's dynamicId query parameter, then the EXTRA_POST parcel,
     * then EXTRA_POST_ID. On the link path the post field is not filled from extras. Returns false
     * after calling finish when the resolved id is 0.
     */
    private boolean loadPostFromIntent() {
        if (getIntent().getData() != null) {
            // 通过链接打开
            postId = StringUtils3.toInt(getIntent().getData().getQueryParameter("dynamicId"));
        }
        else {
            post = getIntent().getParcelableExtra(EXTRA_POST);
            if (post == null) {
                postId = getIntent().getIntExtra(EXTRA_POST_ID, 0);
            }
            else {
                postId = post.postId;
            }
        }
        if (postId == 0) {
            finish();
            return false;
        }
        return true;
    }
    
    // region 加载准备
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        // Without a session the activity finishes before the layout is set, so view fields stay
        // null; the null checks in onPause, onResume and onDestroy cover this path.
        if (!SessionManager.ensureLogin(this)) {
            finish();
            return;
        }
        // The post parcel must be read before the layout is set up, because initViews seeds the
        // adapter with it.
        if (!loadPostFromIntent()) {
            return;
        }
        setContentView(R.layout.activity_post_detail, -1);
        // The loaded post comes back asynchronously through showPost.
        loadPost(true);
    }
    
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent, and so loadPostFromIntent, see the new link
        // instead of the one that first launched the screen.
        setIntent(intent);
        // Marker that onReturnSceneData checks, so only an intent delivered through onNewIntent
        // causes a reload there.
        intent.putExtra("onNewIntent", true);
        // Hands the new intent to MobLink, which answers through onReturnSceneData.
        MobLink.updateNewIntent(getIntent(), this);
    }
    
    /**
     * MobLink 场景还原回调
     */
    @Override
    public void onReturnSceneData(Scene scene){
        // 更新新的 Intent 值
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Appends the scene's dynamicId to the current data URI, so loadPostFromIntent takes its
        // link branch.
        Uri newUri = uri.buildUpon().appendQueryParameter("dynamicId", (String) scene.getParams().get("dynamicId")).build();
        intent.setData(newUri);
        // 确认之前调用过 onNewIntent，再进行加载
        if (intent.getBooleanExtra("onNewIntent", false)) {
            // Removing the marker keeps a later scene callback on the same intent from reloading
            // the post again.
            intent.removeExtra("onNewIntent");
            if (!loadPostFromIntent()) {
                return;
            }
            loadPost(true);
        }
    }
    
    /**
     * Callers pass true on first open and on link restore; refresh passes false because the
     * pull-to-refresh header is already showing progress.
     */
    private void loadPost(boolean withLoadingDialog) {
        presenter.loadPost(postId, withLoadingDialog);
    }
    
    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // 评论键盘
        keyboardLayout = findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnKeyboardCallback(this);
        inputKit = findViewById(R.id.inputKit);
        emotionButton = findViewById(R.id.emotion);
        emotionButton.setOnClickListener(this);
        audioButton = findViewById(R.id.audio);
        audioButton.setOnClickListener(this);
        pictureButton = findViewById(R.id.picture);
        pictureButton.setOnClickListener(this);
        atButton = findViewById(R.id.at);
        atButton.setOnClickListener(this);
        wordsCount = findViewById(R.id.words);
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        inputHint = findViewById(R.id.inputHint);
        inputHint.setOnClickListener(this);
        inputEditText = findViewById(R.id.input);
        inputEditText.setOnTouchListener(this);
        // When the KeywordListener reports the "@" keyword, the at button is clicked in code,
        // which opens the user picker through onClick.
        inputEditText.setTextWatcher(new DiscussEditText.KeywordListener("@") {
            @Override
            public void onKeywordDeleted(String keyword) {
                if ("@".equals(keyword)) {
                    atButton.callOnClick();
                }
            }
        });
        // Keeps contentLength current, shows the counter only for non-empty text and swaps the
        // collapsed hint text. Typing while the audio button is selected clicks it again, running
        // the same permission path as a tap, whose granted branch closes the audio panel and
        // returns to the keyboard.
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentLength = s.length();
                if (contentLength > 0) {
                    ViewUtils.show(wordsCount);
                    wordsCount.setText(String.valueOf(contentLength));
                    wordsCount.setSelected(contentLength > MAX_CONTENT_LENGTH);
                    inputHint.setText("[有消息待发送]");
                }
                else {
                    ViewUtils.hide(wordsCount);
                    inputHint.setText("我有一个大胆的想法~");
                }
                if (audioButton.isSelected()) {
                    audioButton.callOnClick();
                }
                refreshButtonStates();
            }
        });
    
        // 帖子作为头部
        Items data = new Items();
        if (post != null) {
            data.add(post);
        }
        adapter = new MultiTypeListAdapter<>(data);
        adapter.register(EmptyVo.class, new EmptyBinder());
    
        postBinder = new PostHeaderBinder(adapter, this);
        adapter.register(PostVo.class, postBinder);
    
        // Nested registry for the reply rows inside each comment, shared by all three comment
        // binders; each class has a single binder, so the linkers always return index 0.
        TypePool registry = new MultiTypePool();
        PostCommentReplyBinder replyBinder = new PostCommentReplyBinder(this);
        registry.register(PostCommentReplyVo.class, replyBinder, (position, item) -> 0);
        // 回复显示更多
        ReplyAllBinder replyAllBinder = new ReplyAllBinder();
        registry.register(PostCommentReplyVo.All.class, replyAllBinder, (position, item) -> 0);
        // One class, three binders: the linker picks by viewType, 1 for text, 2 for picture and
        // any other value for audio. The audio binder is captured inside the call so it can be
        // stopped and released later.
        adapter.register(PostCommentVo.class)
                .to(new PostCommentTextBinder(this, registry, replyBinder, replyAllBinder),
                        new PostCommentPictureBinder(this, registry, replyBinder, replyAllBinder),
                        commentBinder = new PostCommentAudioBinder(this, registry, replyBinder, replyAllBinder))
                .withClassLinker((ClassLinker<PostCommentVo>) (position, body) -> {
                    switch (body.viewType) {
                        case 1:
                            return PostCommentTextBinder.class;
                        case 2:
                            return PostCommentPictureBinder.class;
                    }
                    return PostCommentAudioBinder.class;
                });
        
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more stays off until initViewPagerMode sets the comment list type for the first
        // time.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        
        recyclerView = findViewById(R.id.rv);
        // Without an item animator, the insert, remove and payload notifications below redraw rows
        // immediately.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.divider_line).setLeadingEdge(true).setEdgeCount(1));
        recyclerView.setAdapter(adapter);
    }
    
    @Override
    protected PostDetailContract.Presenter initPresenter() {
        return new PostActionPresenter();
    }
    // endregion 加载准备
    
    // region PostDetailView --------------------------------------------------------------------------------
    @Override
    public void showPost(PostVo post, String error, String statusDesc) {
        // A non-null statusDesc means the post cannot be shown, so the whole keyboardLayout is
        // swapped for the delete layout. With an error as well, child 0 gets the error as title
        // and child 1 gets statusDesc; otherwise child 0 gets statusDesc. A null keyboardLayout
        // means the views were never set up.
        if (statusDesc != null) {
            if (keyboardLayout == null) {
                return;
            }
            // 帖子不可见时替换为提示布局
            LinearLayout rootView = (LinearLayout) keyboardLayout.getParent();
            rootView.removeView(keyboardLayout);
            ViewGroup deleteView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_post_detail_delete, rootView, false);
            if (error != null) {
                ((TextView) deleteView.getChildAt(0)).setText(error); // title
                ((TextView) deleteView.getChildAt(1)).setText(statusDesc); // hint
            }
            else {
                ((TextView) deleteView.getChildAt(0)).setText(statusDesc); // hint
            }
            rootView.addView(deleteView);
        }
        else if (!showError(error)) {
            // 显示菜单
            titleBar.setRightImage(R.drawable.selector_more).setOnClickListener(this);
            // Posted to the list so adapter edits happen outside the current layout pass. With no
            // earlier post the header is appended and then refreshed with payload 111 on a further
            // post; otherwise item 0 is replaced and refreshed with payload 110.
            recyclerView.post(() -> {
                if (this.post == null) {
                    this.adapter.addItem(post);
                    this.adapter.notifyItemInserted(0);
                    recyclerView.post(() -> this.adapter.notifyChangedWithPayloadSafely(0, 111));
                }
                else {
                    this.adapter.getItems().set(0, post);
                    this.adapter.notifyChangedWithPayloadSafely(0, 110);
                }
                // Assigned only after the null check above has chosen insert or replace; the post
                // then becomes the default reply target without opening the keyboard, and a read
                // event is tracked.
                this.post = post;
                setReplyToPost(false, post);
                reportRead();
            });
        }
        else {
            // On error only the refresh indicator stops; the rows already in the list remain.
            refreshLayout.finishRefresh();
        }
    }
    
    @Override
    public void showPostDetail(PostVo post) {
        // Unlike the call in showPost, this one also opens the input.
        setReplyToPost(true, post);
    }
    
    @Override
    public void showArticleDetail(PostVo article) {
        ArticleDetailActivity.start(this, REQUEST_ARTICLE_DETAIL, article);
    }
    
    @Override
    public void displayCommentDetail(PostCommentVo postComment) {
        PostCommentDetailActivity.start(this, REQUEST_COMMENT_DETAIL, postComment);
    }
    
    @Override
    public void showPostComments(List<BizMarker> markers, String error) {
        // Both indicators stop whether the page loaded or failed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (!showError(error)) {
            // The placeholder text is passed only when this page came back empty; refreshList
            // merges the markers and returns the new page number.
            EmptyVo emptyVo = markers.isEmpty() ? new EmptyVo("还没有评论，快抢沙发吧~") : null;
            page = RecyclerViewUtils.refreshList(recyclerView, adapter, page, markers, 1, refreshLayout,
                    null, null, emptyVo);
        }
    }
    
    @Override
    public void commentPost(String error) {
        // On success the attachments, the audio panel and the text are cleared, and clearing the
        // text fires the watcher, which refreshes the buttons and hint. Only the header's comment
        // count changes here; the comment list itself is not reloaded.
        if (!showError(error)) {
            clearPendingPicture();
            clearPendingAudio();
            if (audioPanel != null) {
                audioPanel.reset();
            }
            inputEditText.setText(null);
            // this.post and adapter item 0 are the same object once showPost or the initial
            // seeding has run, so the header binder sees the new count.
            post.commentCnt++;
            // 刷新评论数
            adapter.notifyChangedWithPayloadSafely(0, 112);
        }
    }
    
    @Override
    public void deleteComment(PostCommentVo comment, String error) {
        if (!showError(error)) {
            // indexOfItem gives -1 when the comment is no longer in the list, and then nothing
            // happens.
            int position = adapter.indexOfItem(comment);
            if (position > -1) {
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
                showSuccess("评论删除成功");
            }
        }
    }
    
    @Override
    public void like(PostVo post, boolean like, String error) {
        if (!showError(error)) {
            // The header item is read back from position 0 and changed in place, and this.post,
            // the same object, is what goes into the result intent.
            post = (PostVo) adapter.getItemAt(0);
            post.like(like);
            adapter.notifyChangedWithPayloadSafely(0, 11);
            setResult(Activity.RESULT_OK, getIntent().putExtra(PostDetailActivity.EXTRA_POST, this.post));
            if (like) showSuccess("点赞成功");
        }
    }
    
    @Override
    public void likeComment(PostCommentVo comment, boolean like, String error) {
        if (!showError(error)) {
            // The instance check guards against the position now holding a different row type.
            int position = adapter.indexOfItem(comment);
            if (position > -1) {
                Object item = adapter.getItemAt(position);
                if (item instanceof PostCommentVo) {
                    ((PostCommentVo) item).like(like);
    
                    adapter.notifyChangedWithPayloadSafely(position, 11);
                }
            }
        }
    }
    
    @Override
    public void follow(PostVo post, @FollowStatus int followStatus, String error) {
        if (!showError(error)) {
            // Same pattern as like: update header item 0 in place, notify with payload 13 and
            // publish this.post as the result.
            post = (PostVo) adapter.getItemAt(0);
            post.followStatus = followStatus;
            adapter.notifyChangedWithPayloadSafely(0, 13);
            setResult(Activity.RESULT_OK, getIntent().putExtra(PostDetailActivity.EXTRA_POST, this.post));
        }
    }
    
    @Override
    public void delete(PostVo post, String error) {
        if (!showError(error)) {
            // 告知列表已删除
            setResult(Activity.RESULT_OK, getIntent()
                    .putExtra(PostDetailActivity.EXTRA_POST, this.post)
                    .putExtra(PostDetailActivity.EXTRA_POST_DELETE, true));
            onBackPressed();
        }
    }
    
    @Override
    public void withoutNetwork(Object body) {
        // Both refresh indicators are stopped so neither keeps spinning after a failed request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        NetworkToasts.showNetworkUnavailable(this);
    }
    // endregion PostDetailView --------------------------------------------------------------------------------
    
    // region Theme --------------------------------------------------------------------------------
    @Nullable
    @Override
    public Integer getPostBgColor() {
        // Returning null supplies no background color override.
        return null;
    }
    // endregion Theme --------------------------------------------------------------------------------
    
    // region 发布 --------------------------------------------------------------------------------
    private void showInputMode() {
        // Swaps the collapsed hint for the edit field and asks the keyboard layout to focus it
        // with the soft keyboard.
        inputEditText.setVisibility(View.VISIBLE);
        inputHint.setVisibility(View.GONE);
        keyboardLayout.requestFocusWithKeyboard(inputEditText);
    }
    
    private void showPicture(String[] picturePaths) {
        // Only the first path is used; the picker is limited to one selection in
        // openPicturePicker.
        pendingPicture = new PostPicture(picturePaths[0]);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.postPicture);
        viewGroup.setVisibility(View.VISIBLE);
        // Child 1 is the delete control, handled in onClick as postPictureDelete; child 0 shows
        // the preview.
        viewGroup.getChildAt(1).setOnClickListener(this);
        GlideImageLoader2.loadImage(this, (ImageView) viewGroup.getChildAt(0), pendingPicture.file);
        refreshButtonStates();
    }
    
    @Override
    public void sendAudio() {
        // Sending a recording goes through the same send click path, so the same account and
        // reply-target checks apply.
        sendButton.callOnClick();
    }
    
    @Override
    public void addAudio(File file, long duration) {
        // A null file means the recording was discarded, so any pending clip is dropped.
        if (file == null) {
            clearPendingAudio();
        }
        else {
            Logger.log("jdoe", "录制成功：" + file + " duration:" + duration);
            pendingAudio = new PostAudio(file.getAbsolutePath(), duration);
            audioButton.setImageResource(R.drawable.selector_comment_audio_ok);
        }
        refreshButtonStates();
    }
    // endregion 发布 --------------------------------------------------------------------------------
    
    @Override
    public void onPause() {
        super.onPause();
        if (postBinder != null) {
            // Media playback in the header and in audio comments stops when the screen leaves the
            // foreground.
            postBinder.releaseCurrent();
        }
        // 评论音频播放
        if (commentBinder != null) {
            commentBinder.stopAudio();
        }
        if (recyclerView != null) {
            // Removing the listener here pairs with the add in onResume, so the listener is never
            // attached twice.
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            // One listener instance is reused across pause and resume cycles.
            if (scrollListener == null) {
                scrollListener = new GlideScrollListener();
            }
            recyclerView.addOnScrollListener(scrollListener);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Binders are released before super.onDestroy; the share SDK is released after it.
        if (postBinder != null) {
            postBinder.release();
        }
        if (commentBinder != null) {
            commentBinder.release();
        }
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
    
    /**
     * 滚动时暂停图片加载，停止后恢复
     */
    private class GlideScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Tracks the last transition so Glide is paused once when scrolling starts and resumed
         * once when the list comes to rest. Glide.with on the application context gets the
         * app-wide request manager, so all of its requests are affected.
         */
        boolean isScrolling;
    
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isScrolling) {
                    isScrolling = false;
                    Context context = getGlideContext();
                    Glide.with(context).resumeRequests();
                }
            }
            else {
                if (!isScrolling) {
                    isScrolling = true;
                    Context context = getGlideContext();
                    Glide.with(context).pauseRequests();
                }
            }
        }
    }
    
    private void refresh() {
        // Resets paging and reloads the post without a dialog.
        page = 0;
        loadPost(false);
    }
    
    private void reloadComments() {
        // Clears a previous no-more-data state so load-more works again after switching list type.
        refreshLayout.setNoMoreData(false);
        page = 0;
        loadComments(true);
    }
    
    private void loadComments(boolean withLoadingDialog) {
        // Asks for the next page: after a reset page is 0, so page 1 is fetched.
        presenter.loadComments(post, commentListType, page + 1, withLoadingDialog);
    }
    
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        refresh();
    }
    
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        loadComments(false);
    }
    
    @Override
    public void initViewPagerMode(int mode) {
        // commentListType is still null only on the first call, so load-more is switched on once.
        if (commentListType == null) {
            // 首次设置时开启上拉加载
            refreshLayout.setEnableLoadMore(true);
        }
        commentListType = mode;
        // Each mode change restarts the list from page 1.
        reloadComments();
    }
    
    @Override
    public boolean comment(PostVo post, boolean clean) {
        // Always targets the post and opens the input, then reports true.
        setReplyToPost(true, post);
        return true;
    }
    
    @Override
    public void commentMore(PostCommentVo comment) {
        CommentOperateDialog.newInstance(comment).show(getSupportFragmentManager());
    }
    
    private void insertUserAt(String uid, String nickname) {
        UserAt userAt = new UserAt(uid, nickname);
        // The UserAt span added here is collected again from getDiscussTypes when sending.
        inputEditText.setDiscussType(userAt);
    }
    
    // region User
    @Override
    public void follow(PostVo post, boolean checkVip) {
        // With checkVip the follow is handed to FollowUserActivity and finished in
        // onActivityResult; otherwise the presenter follows directly.
        if (checkVip) {
            pendingFollowPost = post;
            FollowUserActivity.start(this, REQUEST_FOLLOW_USER, post.uid);
        }
        else {
            presenter.followUser(post);
        }
    }
    
    @Override
    public boolean onClickUserMore(View view, PostVo post) {
        // Returning false adds no custom handling for the user menu.
        return false;
    }
    
    @Override
    public void share(PostVo post) {
        ShareDialog.newInstance(post).show(getSupportFragmentManager());
    }
    
    @Override
    public boolean collectable() {
        return true;
    }
    
    @Override
    public void postDelete(PostVo post) {
        // The outcome arrives through delete(PostVo, String).
        presenter.deletePost(post);
    }
    
    @Override
    public void setOnlySelfLook(PostVo post) {}
    
    @Override
    public void like(PostVo post, boolean like) {
        // The outcome arrives through like(PostVo, boolean, String).
        presenter.likePost(post, like);
    }
    
    @Override
    public void report(PostVo post) {
        ReportActivity.start(this, new ReportInfo(post));
    }
    
    @Override
    public void postReport(PostVo post) {
        // Reporting from the operate dialog uses the same report screen as report.
        report(post);
    }
    // endregion User
    
    // region Comment
    @Override
    public void reply(PostCommentVo comment) {
        // Replying to a comment routes through the same reply-target logic as replying to the
        // post.
        setReplyToComment(comment);
    }
    
    @Override
    public void postCommentDelete(PostCommentVo comment) {
        presenter.deleteComment(comment);
    }
    
    @Override
    public void like(PostCommentVo comment, boolean like) {
        presenter.likeComment(comment, like);
    }
    // endregion Comment
    
    @Override
    public FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }
    
    @Override
    public EditText getFaceInput(FaceItem item) {
        // Every face item is typed into the same comment field.
        return inputEditText;
    }
    
    @Override
    public Context getGlideContext() {
        // The application context is used, so the scroll listener pauses the app-wide Glide
        // request manager.
        return BaseApp.getInstance();
    }
    
    private void setReplyToComment(PostCommentVo comment) {
        // Text and hint are reset only when the target changes, so a draft survives reopening the
        // same reply. Example: tapping reply on comment 42 twice keeps the typed text; moving to
        // 43 clears it.
        if (replyCommentId != comment.postCommentId) {
            replyCommentId = comment.postCommentId;
            replyUid = comment.uid;
            inputEditText.setText(null);
            inputEditText.setHint("回复 " + comment.nickname);
        }
        showInputMode();
    }
    
    private void setReplyToPost(boolean showInput, PostVo post) {
        // replyCommentId 0 marks the post as the target, and null means nothing is set yet, so the
        // first call always sets it. Later calls while the post is already the target keep the
        // draft.
        if (replyCommentId == null || replyCommentId != 0) {
            replyCommentId = 0;
            replyUid = post.uid;
            inputEditText.setText(null);
            inputEditText.setHint("评论 " + post.nickname);
        }
        if (showInput) showInputMode();
    }
    
    private void handlePictures(boolean original, ArrayList<Uri> uris) {
        // An empty or null selection does nothing.
        if (CollectionUtils.isEmpty(uris)) return;
        
        new BackgroundTask<String[]>() {
            @Override
            public String[] task() throws Exception {
                // Each Uri is resolved to a file path on the IO thread.
                String[] picturePaths = new String[uris.size()];
                for (int i = 0; i < uris.size(); i++) {
                    picturePaths[i] = com.zxy.tiny.common.UriUtil.getRealPathFromUri(uris.get(i));
                }
                
                if (!original) {
                    for (int i = 0; i < picturePaths.length; i++) {
                        String filepath = picturePaths[i];
                        // GIF files are not compressed and keep their original files; other images
                        // are compressed unless the user chose originals.
                        if (!filepath.endsWith(".gif") && !filepath.endsWith(".GIF")) {
                            picturePaths[i] = Tiny.getInstance().source(filepath).asFile().compressSync().outfile;
                        }
                    }
                }
                
                for (String filepath : picturePaths) {
                    // 5242880 bytes is 5 × 1024 × 1024; a larger file aborts the task and its
                    // message reaches fail.
                    if (FileUtils.getFileLength(filepath) > 5242880L) {
                        throw BackgroundTask.error("图片不能超过5M");
                    }
                }
                return picturePaths;
            }
        }.runIO(new BackgroundTask.TaskCallback<String[]>() {
            @Override
            public void success(String[] picturePaths) {
                // isActive is checked because the task can finish after the screen has gone.
                if (isActive()) {
                    showPicture(picturePaths);
                }
            }
            
            @Override
            public void fail(Throwable throwable) {
                if (isActive()) {
                    showError(throwable.getMessage());
                }
            }
            
            @Override
            public void start() {
                // The loading dialog spans the whole background task, from start to stop.
                showLoadingDialog();
            }
    
            @Override
            public void stop() {
                hideLoadingDialog();
            }
        }, this);
    }
    
    /**
     * 键盘或面板打开时先将其关闭
     */
    @Override
    public void onBackPressed() {
        // handleBackPress returns true when a keyboard or panel was closed. Only when nothing was open
        // does back leave the screen.
        if (!keyboardLayout.handleBackPress()) {
            // Back leaves the screen only when no keyboard or panel was open.
            super.onBackPressed();
        }
    }
    
    /**
     * 未展开面板时，键盘显示则显示输入框，否则显示提示文字
     */
    @Override
    public void onKeyboardToggle(boolean open) {
        // While a panel is showing, the keyboard toggling is part of a panel switch, so the input
        // views are left as they are.
        if (!keyboardLayout.isPanelShowing()) {
            ViewUtils.setVisible(inputKit, open);
            ViewUtils.setVisible(inputEditText, open);
            ViewUtils.setVisible(inputHint, !open);
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the edit field still handle the touch for cursor placement and
        // focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击输入框时调用，保证面板中途切入能自动变成键盘
            keyboardLayout.switchToKeyboard();
        }
        return false;
    }
    
    @Override
    public void onPanelToggle(boolean open) {
        // Panels are kept as fragments and hidden or shown instead of replaced, so their state
        // survives switching. Opening shows only the panel chosen by panelType; closing hides both
        // and deselects their buttons. Everything goes into a single transaction, committed at the
        // end.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        
        if (open) {
            switch (panelType) {
                case PANEL_EMOTION: {
                    if (audioPanel != null) fm.hide(audioPanel);
                    if (emotionPanel == null) {
                        emotionPanel = FacePanelFragment.newInstance();
                        fm.add(R.id.panel, emotionPanel, FacePanelFragment.class.getName());
                    }
                    else {
                        // 若以前添加过，则直接显示出来
                        fm.show(emotionPanel);
                    }
                    break;
                }
                case PANEL_AUDIO: {
                    if (emotionPanel != null) fm.hide(emotionPanel);
                    if (audioPanel == null) {
                        audioPanel = PostAudioFragment.newInstance();
                        fm.add(R.id.panel, audioPanel, PostAudioFragment.class.getName());
                    }
                    else {
                        // 若以前添加过，则直接显示出来
                        fm.show(audioPanel);
                    }
                    break;
                }
            }
        }
        else {
            if (emotionPanel != null) {
                fm.hide(emotionPanel);
                emotionButton.setSelected(false);
            }
            if (audioPanel != null) {
                fm.hide(audioPanel);
                audioButton.setSelected(false);
            }
        }
        fm.commit();
    }
    
    @Override
    public void grantedPermission(String tag) {
        // The "audio" tag is the one passed by the audio button's permission request. Emotion is
        // deselected first; then the audio button toggles between the recording panel and the
        // keyboard.
        if ("audio".equals(tag)) {
            if (emotionButton.isSelected()) {
                emotionButton.setSelected(false);
            }
            if (audioButton.isSelected()) {
                audioButton.setSelected(false);
                keyboardLayout.showKeyboard();
                inputEditText.requestFocus();
            }
            else {
                audioButton.setSelected(true);
                panelType = PANEL_AUDIO;
                keyboardLayout.switchToPanel();
            }
        }
    }
    
    private void openPicturePicker() {
        // A fresh SelectionSpec is built for each opening.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec builder =
                com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
    
        // 查看GIF权限
        UserPrivilege privilege = UserPrivilegeManager.getInstance().getPrivilege("use_gif");
        // GIFs are offered only when the use_gif privilege value for the user's type is 1;
        // otherwise only JPEG and PNG.
        if (privilege != null && privilege.getPrivilegeValue(SessionManager.getSelf().userType) == 1) {
            builder.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF));
        } else {
            builder.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        }
        
        builder.setMaxSelectable(1);
        builder.setCountable(true);
        builder.setCapture(false);
        builder.setSpanCount(4);
        builder.setThemeId(R.style.Zhihu_Normal);
        // The spec is installed as the shared instance before the picker is started.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(builder);
        PickerPictureActivity.start(PostDetailActivity.this, REQUEST_PICTURE_PICKER, true);
        clearInputFocus();
    }
    
    @Override
    public void onClick(View v) {
        // Until the post is known every control here is inert, including cancel and send.
        if (ViewUtils2.isFastClick(v)) return;
        if (post == null) return;
        
        switch (v.getId()) {
            case R.id.cancel: {
                onBackPressed();
                break;
            }
            case R.id.titleRight: {
                PostOperateDialog.newInstance(post).show(getSupportFragmentManager());
                break;
            }
            case R.id.inputHint: {
                showInputMode();
                // Cases ending in return skip the clearInputFocus at the end of the method,
                // because they want the input to keep or regain focus.
                return;
            }
            case R.id.emotion: {
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                }

                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                    keyboardLayout.showKeyboard();
                    inputEditText.requestFocus();
                }
                else {
                    emotionButton.setSelected(true);
                    panelType = PANEL_EMOTION;
                    keyboardLayout.switchToPanel();
                }
                return;
            }
            case R.id.picture: {
                // Closes an open keyboard or panel first; the picker opens in a posted runnable so
                // it starts after that change.
                keyboardLayout.handleBackPress();
                keyboardLayout.post(this::openPicturePicker);
                return;
            }
            case R.id.at: {
                if (keyboardLayout.isPanelShowing()) {
                    // 关闭表情或录音面板
                    keyboardLayout.showKeyboard();
                }
                // Posted so the at-user screen opens after any panel-to-keyboard switch has been
                // applied.
                keyboardLayout.post(() -> {
                    inputEditText.requestFocus();
                    CommunityPostAtActivity.start(this, REQUEST_AT_USER);
                });
                return;
            }
            case R.id.audio: {
                // The result comes through grantedPermission with the tag "audio".
                requestPermission("需要录音权限",
                        "请授予星笺录音权限",
                        "audio", true, "android.permission.RECORD_AUDIO");
                return;
            }
            case R.id.postPictureDelete: {
                clearPendingPicture();
                refreshButtonStates();
                break;
            }
            case R.id.send: {
                // 没有墨值
                if (StringUtils3.isEmpty(SessionManager.getSelf().mz)) {
                    VerifyPhoneDialog.newInstance(
                            ResourceUtils.getString(R.string.get_mz_txt)).show(getSupportFragmentManager());
                    return;
                }
    
                // A target must be set: replyCommentId is 0 for the post or a comment id for a
                // reply. Text, picture and audio are sent together, with null text sent as "".
                if (!TextUtils.isEmpty(replyUid) && replyCommentId != null) {
                    if (contentLength > MAX_CONTENT_LENGTH) {
                        showWarning("内容最多" + MAX_CONTENT_LENGTH + "个字");
                        return;
                    }
    
                    Editable text = inputEditText.getText();
                    List<UserAt> userAtList = new ArrayList<>();
                    for (com.weldalin.mzcz.widget.discuss.DiscussType type : inputEditText.getDiscussTypes()) {
                        if (type instanceof UserAt) {
                            userAtList.add((UserAt) type);
                        }
                    }
                    // The presenter's answer comes back through commentPost(String).
                    presenter.commentPost(replyUid, replyCommentId, post,
                            text == null ? "" : text.toString(),
                            pendingPicture, pendingAudio, userAtList);
                }
                else {
                    showWarning("需选择评论对象");
                    return;
                }
                break;
            }
        }
        
        // Reached only by cases that break, such as cancel, the title menu, picture delete and
        // send.
        clearInputFocus();
    }
    
    // region ON ACTIVITY RESULT ------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded before the OK and null filter, so the share handler also
        // sees canceled results.
        ShareDialog.onShareActivityResult(this, requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        
        switch (requestCode) {
            case REQUEST_ARTICLE_DETAIL: {
                PostVo post = (PostVo) data.getParcelableExtra(EXTRA_POST);
                PostVo currentPost = (PostVo) adapter.getItemAt(0);
                // 同步关注与点赞状态
                currentPost.followStatus = post.followStatus;
                currentPost.like(post.liked);
                adapter.notifyChangedWithPayloadSafely(0, 11);
                adapter.notifyChangedWithPayloadSafely(0, 13);
                setResult(RESULT_OK, getIntent().putExtra(EXTRA_POST, this.post));
                break;
            }
            case REQUEST_PICTURE_PICKER: {
                // The picker returns an original flag and a list of Uris; processing runs in the
                // background while the input reopens after the current frame.
                boolean original = data.getBooleanExtra("DATA_ORIGINAL", false);
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("DATA_SELECTION");
                handlePictures(original, uris);
                keyboardLayout.post(this::showInputMode);
                break;
            }
            case REQUEST_AT_USER: {
                Friend user = data.getParcelableExtra("EXTRA_FRIEND");
                if (user != null) {
                    // A null friend leaves the text unchanged, but the input still reopens.
                    insertUserAt(user.uid, user.nickname);
                }
                keyboardLayout.post(this::showInputMode);
                return;
            }
            case REQUEST_FOLLOW_USER: {
                if (pendingFollowPost != null) {
                    boolean checkVip = data.getBooleanExtra("param_friend_add_verify", false);
                    // Completes the deferred follow through the normal follow callback with no
                    // error, using status 3 when the verify flag is set and 1 otherwise.
                    follow(pendingFollowPost, checkVip ? 3 : 1, null);
                    pendingFollowPost = null;
                }
                break;
            }
        }
    }
    // endregion ON ACTIVITY RESULT ---------------------------------------------------------------------------
    
    // region REPORTS --------------------------------------------------------------------------------
    private void reportRead() {
        String type;
        // Maps viewType to the event's type label: 1 for text, 2–4 for picture, 5 for audio, 6–7
        // for short articles, anything else for other. For example, viewType 3 is tracked as a
        // picture.
        switch (post.viewType) {
            case 1: type = "文本";
                break;
            case 2:
            case 3:
            case 4:
                type = "图片";
                break;
            case 5: type = "语音";
                break;
            case 6:
            case 7:
                type = "短文";
                break;
            default:
                type = "其它";
        }
    
        // Circle names are sent as an array, empty when the post has no circles.
        String[] circles;
        if (CollectionUtils.isNotEmpty(post.circles)) {
            circles = new String[post.circles.size()];
            for (int i = 0; i < post.circles.size(); i++) {
                circles[i] = post.circles.get(i).name;
            }
        }
        else {
            circles = new String[0];
        }
    
        Map<String, Object> map = new HashMap<>();
        map.put("content_id", post.postId);
        map.put("type", type);
        map.put("uid", post.uid);
        map.put("circles", circles);
        // Sent once for each successful showPost, as a "read" event with the post id, type, author
        // uid and circles.
        StatisticsManager.getInstance().trackEvent(this, "read", map);
    }
    // endregion REPORTS -------------------------------------------------------------------------------
    
    public static void start(Context context, int postId) {
        // Started without a result, so the caller gets no EXTRA_POST or delete notice back.
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(PostDetailActivity.EXTRA_POST_ID, postId);
        context.startActivity(intent);
    }

    /**
     * Started for a result, so the caller receives the updated post, and EXTRA_POST_DELETE when it
     * was deleted.
     */
    public static void start(Activity activity, int requestCode, PostVo post) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra(PostDetailActivity.EXTRA_POST, post);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(BaseBannerFragment fragment, int requestCode, PostVo post) {
        // Same as the Activity variant, but the result is delivered to the fragment.
        Intent intent = new Intent(fragment.getContext(), PostDetailActivity.class);
        intent.putExtra(PostDetailActivity.EXTRA_POST, post);
        fragment.startActivityForResult(intent, requestCode);
    }
}
