/*
 * Shows one post comment with its paged replies, plus an input bar for replying with text, at most
 * one picture or one audio clip, and @-mentions of friends. onCreate gets a comment id from a
 * deep-link query parameter, a parcelable comment or an int extra, then asks the presenter to load
 * it. showPostComment puts the comment at adapter position 0 and makes its author the default
 * reply target; showReplies and loadReplies then page replies in after it, using replyCursor,
 * which holds the timeline of the last reply loaded. Presenter callbacks update the list and set
 * an activity result carrying the comment and any delete flags. A KeyboardLayout switches between
 * the soft keyboard and an emotion or audio panel fragment chosen by panelType, while inputLength,
 * pendingPicture and pendingAudio decide which buttons are enabled.
 */
package com.weldalin.mzcz.mvp.view.community.post.comment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.data.binder.PostCommentDetailBinder;
import com.weldalin.mzcz.data.binder.PostCommentReplyAudioBinder;
import com.weldalin.mzcz.data.binder.PostCommentReplyBinder3;
import com.weldalin.mzcz.data.binder.PostCommentReplyImageBinder;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.post.presenter.PostCommentContract;
import com.weldalin.mzcz.post.presenter.PostCommentPresenter;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostAtActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostAudioFragment;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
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
import com.weldalin.mzcz.widget.discuss.DiscussType;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.Items;

/**
 * 动态评论详情
 */
@SuppressLint("ClickableViewAccessibility")
public class PostCommentDetailActivity extends BaseActivity<PostCommentContract.View2, PostCommentContract.Presenter, Object>
        implements PostCommentContract.View2, CommentReplyListener, View.OnClickListener, FaceInputHost, CommentOperateDialog.CommentDeleteListener, ReplyOperateDialog.ReplyDeleteListener, View.OnTouchListener, KeyboardLayout.KeyboardCallback, OnRefreshListener, OnLoadMoreListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener {
    /**
     * updateSendState enables sending text only for 1 to 500 characters, wordsCount is marked
     * selected above this limit, and the send branch warns instead of sending.
     */
    private static final int MAX_CONTENT_LENGTH = 500; // 回复内容最大长度
    /**
     * Request codes that onActivityResult uses to route the friend picker and the picture picker
     * results.
     */
    private static final int REQUEST_AT = 10;
    private static final int REQUEST_PICTURE = 20;

    /**
     * 面板类型
     */
    private static final int PANEL_EMOTION = 1;
    /**
     * Values of panelType that onPanelToggle reads to decide which panel fragment to show.
     */
    private static final int PANEL_AUDIO = 2;

    /**
     * 动态评论
     */
    public static final String EXTRA_POST_COMMENT = "EXTRA_POST_COMMENT";
    /**
     * 传入的动态评论id
     */
    public static final String EXTRA_POST_COMMENT_ID = "EXTRA_POST_COMMENT_ID";
    /**
     *  删除动态评论的，返回值
     */
    public static final String EXTRA_POST_COMMENT_DELETE = "EXTRA_POST_COMMENT_DELETE";
    /**
     *  删除动态回复的，返回值
     */
    public static final String EXTRA_POST_COMMENT_REPLY_DELETE = "EXTRA_POST_COMMENT_REPLY_DELETE";


    private TitleBar titleBar;
    private KeyboardLayout keyboardLayout;
    private ViewGroup inputKit;
    private ImageView emotionButton;
    private ImageView audioButton;
    private ImageView pictureButton;
    private ImageView atButton;
    private TextView wordsCount; // 字数显示
    private TextView sendButton; // 发布
    private TextView inputHint;
    private DiscussEditText inputEditText;

    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Position 0 holds the comment and replies follow it; the refresh, like and delete handlers
     * all rely on this layout.
     */
    private MultiTypeListAdapter<Object> adapter;
    private FacePanelFragment emotionPanel;
    private PostAudioFragment audioPanel;

    /**
     * Stays null until the comment is loaded, unless it was passed in the intent, and onClick
     * ignores every click while it is null.
     */
    private PostCommentVo postComment;
    private PostCommentDetailBinder postCommentBinder;
    /**
     * Only the audio reply binder is kept in a field, so onPause and onDestroy can pause and
     * release it along with the comment binder.
     */
    private PostCommentReplyAudioBinder replyBinder;

    /**
     * 0 means no comment could be identified, and onCreate ends the activity in that case.
     */
    private int commentId;

    private int panelType; // 显隐的面板类型
    /**
     * Kept up to date by the text watcher so that updateSendState and the send branch need not
     * read the text again.
     */
    private int inputLength; // 已输入文本长度
    /**
     * The picture and the audio are kept mutually exclusive through updateSendState: a pending
     * picture disables both buttons, and a pending audio disables the picture button.
     */
    private PostPicture pendingPicture; // 待发布的图片
    private PostAudio pendingAudio; // 待发布的音频

    /**
     * 0 requests the first page; after each page that adds replies, it takes the timeline of the
     * last reply received.
     */
    private long replyCursor = 0L; // 用于回复分页
    /**
     * The send branch refuses to post while this is empty; it is first set when the loaded comment
     * makes its author the target.
     */
    private String replyToUid; // 回复对象

    /**
     * Opens the screen by id only, so the comment is fetched before anything is shown and no
     * result is expected.
     */
    public static void start(Context context, int commentId) {
        context.startActivity(new Intent(context, PostCommentDetailActivity.class).putExtra(EXTRA_POST_COMMENT_ID, commentId));
    }

    /**
     * Opens for a result; the comment passed in is shown at once, and the returned intent carries
     * the updated comment and the delete flags.
     */
    public static void start(Activity context, int request, PostCommentVo postComment) {
        context.startActivityForResult(new Intent(context, PostCommentDetailActivity.class).putExtra(EXTRA_POST_COMMENT, postComment), request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        SessionManager.loadSelf();
        // A user who is not logged in ends the activity before any layout exists.
        if (!SessionManager.ensureLogin(this)) {
            finish();
            return;
        }

        // Deep link: a missing commentId parameter ends the activity, and a value that converts to
        // 0 is caught by the zero check below.
        if (getIntent().getData() != null) {
            // 深度链接跳转
            String commentIdParam = getIntent().getData().getQueryParameter("commentId");
            if (commentIdParam == null) {
                finish();
                return;
            }
            commentId = StringUtils3.toInt(commentIdParam);
        } else {
            // A passed-in comment takes precedence over the int id extra, and initViews places it
            // in the list right away.
            postComment = getIntent().getParcelableExtra(EXTRA_POST_COMMENT);
            if (postComment == null) {
                commentId = getIntent().getIntExtra(EXTRA_POST_COMMENT_ID, 0);
            } else {
                commentId = postComment.postCommentId;
            }
        }

        // A 0 id from any of the three sources shows a toast and ends the activity.
        if (commentId == 0) {
            ToastUtils.show(this, "动态评论不存在");
            finish();
            return;
        }

        // The layout is set only after a valid id is found; the loaded comment comes back through
        // showPostComment.
        setContentView(R.layout.activity_post_comment_detail, -1);
        presenter.loadComment(commentId, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover an activity that ended before initViews assigned the binders.
        if (postCommentBinder != null) postCommentBinder.pause();
        if (replyBinder != null) replyBinder.pause();
    }

    @Override
    protected void onDestroy() {
        // Both binders are released before super.onDestroy runs.
        if (postCommentBinder != null) postCommentBinder.release();
        if (replyBinder != null) replyBinder.release();
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Swaps the placeholder hint for the real edit text and focuses it with the keyboard up.
     */
    private void showInputBox() {
        inputEditText.setVisibility(View.VISIBLE);
        inputHint.setVisibility(View.GONE);
        keyboardLayout.requestFocusWithKeyboard(inputEditText);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);

        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnKeyboardCallback(this);

        inputKit = (ViewGroup) findViewById(R.id.inputKit); // 隐藏显示控制面板按钮
        emotionButton = (ImageView) findViewById(R.id.emotion);
        emotionButton.setOnClickListener(this);
        audioButton = (ImageView) findViewById(R.id.audio);
        audioButton.setOnClickListener(this);
        pictureButton = (ImageView) findViewById(R.id.picture);
        pictureButton.setOnClickListener(this);
        atButton = (ImageView) findViewById(R.id.at);
        atButton.setOnClickListener(this);
        wordsCount = (TextView) findViewById(R.id.words);
        sendButton = (TextView) findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        inputHint = findViewById(R.id.inputHint);
        inputHint.setOnClickListener(this);
        inputEditText = (DiscussEditText) findViewById(R.id.input);
        inputEditText.setOnTouchListener(this);
        // When the watcher reports the "@" keyword, clicking atButton runs the at branch of
        // onClick, which opens the friend picker.
        inputEditText.setTextWatcher(new DiscussEditText.KeywordListener("@") {
            @Override
            public void onKeywordDeleted(String match) {
                if ("@".equals(match)) {
                    atButton.callOnClick(); // 输入@时打开@好友
                }
            }
        });
        // For example, 501 characters shows "501" in the selected state and disables send, while
        // clearing the text hides the counter and restores the idle hint.
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                inputLength = text.length();
                if (inputLength > 0) {
                    ViewUtils.show(wordsCount);
                    wordsCount.setText(String.valueOf(inputLength));
                    wordsCount.setSelected(inputLength > MAX_CONTENT_LENGTH);
                    inputHint.setText("[有消息待发送]");
                } else {
                    ViewUtils.hide(wordsCount);
                    inputHint.setText("我有一个大胆的想法~");
                }
                // callOnClick goes through onClick and the permission request into
                // grantedPermission, whose selected branch deselects the audio button and brings
                // the keyboard back.
                if (audioButton.isSelected()) {
                    audioButton.callOnClick(); // 输入时关闭音频面板
                }

                updateSendState();
            }
        });

        // A comment received through the intent occupies position 0 before the first load;
        // otherwise showPostComment inserts it there later.
        List<Object> list = new Items();
        if (postComment != null) {
            list.add(postComment);
        }
        adapter = new MultiTypeListAdapter<>(list);
        postCommentBinder = new PostCommentDetailBinder(adapter, this);
        adapter.register(PostCommentVo.class, postCommentBinder);
        // Replies are bound by viewType: 1 uses the text binder, 2 the image binder, and 3 or any
        // other value the audio binder.
        adapter.register(PostCommentReplyVo.class).to(new PostCommentReplyBinder3(this), new PostCommentReplyImageBinder(this), replyBinder = new PostCommentReplyAudioBinder(this)).withClassLinker((ClassLinker<PostCommentReplyVo>) (index, item) -> {
            switch (item.viewType) {
                case 1:
                    return PostCommentReplyBinder3.class;
                case 2:
                    return PostCommentReplyImageBinder.class;
                case 3:
                default:
                    return PostCommentReplyAudioBinder.class;
            }
        });

        refreshLayout = (MZRefresh) findViewById(R.id.refreshLayout);
        // Load-more stays off until the first showReplies call turns it on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.divider_line).setLeadingEdge(true).setEdgeCount(1));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected PostCommentContract.Presenter initPresenter() {
        return new PostCommentPresenter();
    }

    @Override
    public void reply(PostCommentVo comment) {
        setReplyTarget(true, comment);
    }

    /**
     * The input is cleared and the hint changed only when the target user changes, so re-targeting
     * the same user keeps the draft; showKeyboard is false when this runs right after a load.
     */
    private void setReplyTarget(boolean showKeyboard, PostCommentVo comment) {
        if (!comment.uid.equals(replyToUid)) {
            this.replyToUid = comment.uid;
            inputEditText.setText(null);
            inputEditText.setHint("回复 " + comment.nickname);
        }
        if (showKeyboard) {
            // 启动键盘
            showInputBox();
        }
    }

    @Override
    public void reply(PostCommentReplyVo reply) {
        setReplyTargetReply(reply);
    }

    /**
     * Same rule as setReplyTarget, except that the input box is always opened.
     */
    private void setReplyTargetReply(PostCommentReplyVo reply) {
        // 回复评论下的某人
        if (!reply.uid.equals(replyToUid)) {
            this.replyToUid = reply.uid;
            inputEditText.setText(null);
            inputEditText.setHint("回复 " + reply.nickname);
        }
        showInputBox();
    }

    @Override
    public void commentMore(PostCommentVo comment) {
        // The dialog reports deletion back through postCommentDelete.
        CommentOperateDialog.newInstance(comment).show(getSupportFragmentManager());
    }

    @Override
    public void postCommentDelete(PostCommentVo deleteComment) {
        presenter.deleteComment(deleteComment);
    }
    /**
     * Once deletion succeeds, the result tells the caller that the comment is gone, and the screen
     * is left through onBackPressed.
     */
    @Override
    public void deleteComment(PostCommentVo self, String err) {
        if (showError(err)) return;
        setResult(RESULT_OK, getIntent().putExtra(EXTRA_POST_COMMENT, this.postComment).putExtra(EXTRA_POST_COMMENT_DELETE, true));
        onBackPressed();
    }


    @Override
    public void replyMore(PostCommentReplyVo reply) {
        ReplyOperateDialog.newInstance(reply).show(getSupportFragmentManager());
    }

    @Override
    public void postCommentReplyDelete(PostCommentReplyVo deleteReply) {
        presenter.deleteReply(deleteReply);
    }
    /**
     * The reply is looked up by identity in the adapter; if it is no longer listed (index -1),
     * nothing is removed and no result is set.
     */
    @Override
    public void deleteReply(PostCommentReplyVo self, String err) {
        if (showError(err)) return;
        int i = adapter.indexOfItem(self);
        if (i > -1) {
            adapter.getItems().remove(i);
            adapter.notifyItemRemoved(i);
            showSuccess("评论删除成功");
            // 说明删除成功，更新已删除状态标志
            setResult(RESULT_OK, getIntent().putExtra(EXTRA_POST_COMMENT, this.postComment).putExtra(EXTRA_POST_COMMENT_REPLY_DELETE, true));
        }
    }

    @Override
    public void like(PostCommentVo comment, boolean like) {
        presenter.likeComment(comment, like);
    }

    /**
     * The like state is applied to the comment at position 0, which is rebound with a partial
     * payload, and the result carries the updated comment back to the caller.
     */
    @Override
    public void likeComment(PostCommentVo self, boolean like, String err) {
        if (showError(err)) return;
        postComment.like(like);
        adapter.notifyItemChanged(0, 11);
        setResult(RESULT_OK, getIntent().putExtra(EXTRA_POST_COMMENT, this.postComment));
        if (like) {
            showSuccess("点赞成功");
        }
    }

    /**
     * 录音完成后直接发送
     */
    @Override
    public void sendAudio() {
        sendButton.callOnClick();
    }

    /**
     * 清空输入框的焦点，用于按钮的点击操作后
     */
    private void clearInputFocus() {
        if (inputEditText != null) inputEditText.clearFocus();
    }

    /**
     * 根据输入内容、图片和音频更新发送、图片、音频按钮的可用状态
     */
    private void updateSendState() {
        // For example, empty text with a pending audio enables send; 600 characters and no
        // attachment disables it; a pending picture disables both the picture and the audio
        // buttons; a pending audio disables only the picture button.
        sendButton.setEnabled(inputLength > 0 && inputLength <= MAX_CONTENT_LENGTH || pendingAudio != null || pendingPicture != null);
        pictureButton.setEnabled(pendingAudio == null && pendingPicture == null);
        audioButton.setEnabled(pendingPicture == null);
    }

    /**
     * The mention is inserted as a UserAt span, which the send branch later collects from
     * getDiscussTypes.
     */
    private void addAtUser(String uid, String nickname) {
        UserAt user = new UserAt(uid, nickname);
        inputEditText.setDiscussType(user);
    }

    /*---------------------------------- FaceInputHost, 表情面板处理 ----------------------------------*/

    @Override
    public EditText getFaceInput(FaceItem faceItem) {
        return inputEditText;
    }

    /**
     * The application context is returned, so image loads are not bound to this activity.
     */
    @Override
    public Context getGlideContext() {
        return BaseApp.getInstance();
    }

    /*---------------------------------- View事件回调 ----------------------------------*/

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped, and so is every click until the comment is loaded.
        if (ViewUtils2.isFastClick(v)) return;
        if (postComment == null) return; // post对象为空时，不处理任何事件

        switch (v.getId()) {
            // Tapping toggles between the emotion panel and the keyboard; the audio button is
            // deselected first so that only one panel button appears active.
            case R.id.emotion:
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                }

                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                    keyboardLayout.showKeyboard();
                    inputEditText.requestFocus();
                } else {
                    emotionButton.setSelected(true);
                    panelType = PANEL_EMOTION;
                    keyboardLayout.switchToPanel();
                }
                return;
            case R.id.at:
                // The keyboard is brought back first, and posting the next steps lets that switch
                // happen before focus is requested and the friend picker opens.
                if (keyboardLayout.isPanelShowing()) {
                    keyboardLayout.showKeyboard();
                }
                keyboardLayout.post(() -> {
                    inputEditText.requestFocus();
                    CommunityPostAtActivity.start(PostCommentDetailActivity.this, REQUEST_AT);
                });
                return;
            case R.id.audio:
                // The audio panel is toggled in grantedPermission, only after the "audio"
                // permission is granted.
                requestPermission("需要录音权限", "请授予青简录音权限", "audio", true, Manifest.permission.RECORD_AUDIO);
                return;
            case R.id.picture:
                // The keyboard or panel is closed first, and the picker is opened on the next
                // layout pass.
                keyboardLayout.handleBackPress();
                keyboardLayout.post(() -> openPicker());
                return;
            // The delete button is wired in showPicture; this case breaks instead of returning, so
            // focus is also cleared.
            case R.id.postPictureDelete:
                clearPicture();
                updateSendState();
                break;
            case R.id.inputHint:
                // 隐藏的输入框点击事件
                showInputBox();
                return;
            case R.id.send:
                // A user without an mz value gets the phone verification dialog instead of
                // sending; after that, a reply target and the length limit are checked.
                if (StringUtils3.isEmpty(SessionManager.getSelf().mz)) {
                    VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt))
                            .show(getSupportFragmentManager());
                    return;
                }

                if(TextUtils.isEmpty(replyToUid)) {
                    showWarning("需选择回复对象");
                    return;
                }
                if (inputLength > MAX_CONTENT_LENGTH) {
                    showWarning("内容最多" + MAX_CONTENT_LENGTH + "个字");
                    return;
                }
                // 准备数据
                Editable text = inputEditText.getText(); // 带有At标签的文本
                // Only mention spans are sent as UserAt; any other DiscussType in the input is
                // skipped.
                List<UserAt> userAts = new ArrayList<>(); // At实体组
                List<DiscussType> discussTypes = inputEditText.getDiscussTypes();
                for (DiscussType discussType : discussTypes) {
                    if (discussType instanceof UserAt) {
                        userAts.add((UserAt) discussType);
                    }
                }
                presenter.replyComment(postComment, replyToUid, text == null ? "" : text.toString(), pendingPicture, pendingAudio, userAts);
                // 发送结果在 reply(String) 中处理
                break;
            case R.id.titleRight:
                // 更多操作按钮
                commentMore(postComment);
                break;
            case R.id.cancel:
                onBackPressed();
                break;
        }
        // Reached only by the cases that break, not by those that return early.
        clearInputFocus();
    }

    /**
     * 触摸事件监听，用于面板显示时，输入框获取焦点的状态切换
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the edit text still handle the touch, so the caret and focus work
        // as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            keyboardLayout.switchToKeyboard();
        }
        return false;
    }


    @Override
    public void onPanelToggle(boolean show) {
        // Each panel fragment is added once under its class-name tag and then only shown or
        // hidden, so its state survives toggling; hiding hides both panels and deselects both
        // buttons.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (show) {
            switch (panelType) {
                case PANEL_EMOTION:
                    if (audioPanel != null) {
                        transaction.hide(audioPanel);
                    }
                    if (emotionPanel == null) {
                        emotionPanel = FacePanelFragment.newInstance();
                        transaction.add(R.id.panel, emotionPanel, FacePanelFragment.class.getName());
                    } else {
                        transaction.show(emotionPanel);
                    }
                    break;
                case PANEL_AUDIO:
                    if (emotionPanel != null) {
                        transaction.hide(emotionPanel);
                    }
                    if (audioPanel == null) {
                        audioPanel = PostAudioFragment.newInstance();
                        transaction.add(R.id.panel, audioPanel, PostAudioFragment.class.getName());
                    } else {
                        transaction.show(audioPanel);
                    }
                    break;
            }
        } else {
            // 隐藏时，同时隐藏所有面板，避免做多余判断
            if (emotionPanel != null) {
                transaction.hide(emotionPanel);
                // 取消表情按钮选中
                emotionButton.setSelected(false);
            }
            if (audioPanel != null) {
                transaction.hide(audioPanel);
                // 取消话筒按钮选中
                audioButton.setSelected(false);
            }
        }
        transaction.commit();
    }

    @Override
    public void onKeyboardToggle(boolean shown) {
        // While a panel is open, the input stays expanded; otherwise hiding the keyboard collapses
        // the bar back to the hint line.
        if (!keyboardLayout.isPanelShowing()) {
            // 面板显示时不改变输入框状态
            ViewUtils.setVisible(inputKit, shown);
            ViewUtils.setVisible(inputEditText, shown);
            ViewUtils.setVisible(sendButton, shown);
            ViewUtils.setVisible(inputHint, !shown);
        }
    }

    /*---------------------------------- KeyboardLayout协助 ----------------------------------*/

    @Override
    public void onBackPressed() {
        // handleBackPress returns true when it closed a panel or keyboard, and only otherwise does
        // the activity handle back.
        if (!keyboardLayout.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored; both handled cases reopen the
        // input box on the next layout pass.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_AT:
                        Friend friend = data.getParcelableExtra("EXTRA_FRIEND");
                        if (friend != null) {
                            addAtUser(friend.uid, friend.nickname);
                        }
                        keyboardLayout.post(this::showInputBox);
                        break;
                    case REQUEST_PICTURE:
                        boolean isOriginal = data.getBooleanExtra("DATA_ORIGINAL", false);
                        // The picked URIs go to processPictures; an empty or null list makes it
                        // return without doing anything.
                        ArrayList<Uri> picture = data.getParcelableArrayListExtra("DATA_SELECTION");
                        processPictures(isOriginal, picture);
                        keyboardLayout.post(this::showInputBox);
                        break;
                }
            }
        }
    }


    /*---------------------------------- 图片选择逻辑处理 ----------------------------------*/

    private void openPicker() {
        // A fresh selection spec allows GIF only when the "use_gif" privilege value for the user's
        // type is 1; it is limited to one picture without camera capture and set as the shared
        // instance before the picker starts.
        SelectionSpec options = SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        UserPrivilege userPrivilege = UserPrivilegeManager.getInstance().getPrivilege("use_gif");
        if (userPrivilege != null && userPrivilege.getPrivilegeValue(SessionManager.getSelf().userType) == 1) {
            options.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF));
        } else {
            options.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        }
        options.setMaxSelectable(1);
        options.setCountable(true);
        options.setCapture(false);
        options.setSpanCount(4);
        options.setThemeId(R.style.Zhihu_Normal);
        SelectionSpec.Companion.setInstance(options);
        PickerPictureActivity.start(this, REQUEST_PICTURE, true);
        clearInputFocus();
    }

    private void processPictures(boolean original, ArrayList<Uri> pictures) {
        if (CollectionUtils.isCollectionEmpty(pictures)) {
            return;
        }
        // Runs on an IO thread: URIs are resolved to paths and non-GIF files are compressed unless
        // the original was requested. The ".gif" check is case-sensitive apart from ".GIF", so
        // ".Gif" files are compressed. Any file over 5120 * 1024 = 5,242,880 bytes fails the task
        // with a message.
        new BackgroundTask<String[]>() {
            @Override
            public String[] task() throws Exception {
                String[] paths = new String[pictures.size()];
                for (int i = 0; i < pictures.size(); i++) {
                    paths[i] = UriUtil.getRealPathFromUri(pictures.get(i));
                }
                // 根据需要对选择的原图做处理，如果是原图就跳过处理流程
                if (!original) {
                    for (int i = 0; i < paths.length; i++) {
                        String path = paths[i];
                        // 不压缩gif
                        if (path.endsWith(".gif") || path.endsWith(".GIF")) {
                            continue;
                        }
                        paths[i] = Tiny.getInstance().source(path).asFile().compressSync().outfile;
                    }
                }
                for (String path : paths) {
                    if (FileUtils.getFileLength(path) > 5120 * 1024) {
                        throw BackgroundTask.error("图片不能超过5M");
                    }
                }
                return paths;
            }
        }.runIO(new BackgroundTask.TaskCallback<String[]>() {
            @Override
            public void success(String[] result) {
                // isActive guards against updating an activity that has gone while the task ran.
                if (isActive()) {
                    showPicture(result);
                }
            }

            @Override
            public void fail(Throwable th) {
                if (isActive()) {
                    showError(th.getMessage());
                }
            }

            @Override
            public void start() {
                showLoadingDialog();
            }

            @Override
            public void stop() {
                hideLoadingDialog();
            }
        }, this);
    }

    /**
     * Batch-compresses the URIs with default Tiny options and shows the first output on success,
     * or an error snackbar on failure.
     */
    private void compressPictures(Uri[] pictures) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(pictures).batchAsFile().withOptions(options).batchCompress((isSuccess, outpath, invalidFile) -> {
            if (isSuccess) {
                showPicture(outpath);
            } else {
                SnackbarUtils.showError(this, "图片处理出错");
            }
        });
    }

    /**
     * Only the first path becomes pendingPicture; in the preview layout, child 0 is the image and
     * child 1 is the delete button.
     */
    private void showPicture(String[] pictures) {
        pendingPicture = new PostPicture(pictures[0]);
        ViewGroup postPictureView = (ViewGroup) findViewById(R.id.postPicture);
        postPictureView.setVisibility(View.VISIBLE);
        postPictureView.getChildAt(1).setOnClickListener(this);
        GlideImageLoader2.loadImage(this, (ImageView) postPictureView.getChildAt(0), pendingPicture.file);
        updateSendState();
    }

    /**
     * Hiding the preview only when a picture is pending makes a repeated call do nothing.
     */
    private void clearPicture() {
        if (pendingPicture != null) {
            pendingPicture = null;
            findViewById(R.id.postPicture).setVisibility(View.GONE);
        }
    }

    /*---------------------------------- 录音相关处理 ----------------------------------*/

    /**
     * 录音权限授予
     */
    @Override
    public void grantedPermission(String key) {
        // The key matches the one passed to requestPermission in the audio branch; the toggle
        // mirrors the emotion branch of onClick, with the roles swapped.
        if ("audio".equals(key)) {
            if (emotionButton.isSelected()) {
                // 切换到录音先，表情面板置为未选取状态
                emotionButton.setSelected(false);
            }
            if (audioButton.isSelected()) {
                audioButton.setSelected(false);
                keyboardLayout.showKeyboard();
                inputEditText.requestFocus();
            } else {
                audioButton.setSelected(true);
                panelType = PANEL_AUDIO;
                keyboardLayout.switchToPanel();
            }
        }
    }

    /**
     * 增加音频处理
     */
    @Override
    public void addAudio(File file, long duration) {
        // A null file means the recording was discarded, so the pending audio and its icon are
        // cleared; either way the button states are recomputed.
        if (file == null) {
            clearAudio();
        } else {
            Logger.debug("devuser", "录制成功：" + file + " duration:" + duration);
            pendingAudio = new PostAudio(file.getAbsolutePath(), duration);
            audioButton.setImageResource(R.drawable.selector_comment_audio_ok);
        }
        updateSendState();
    }

    private void clearAudio() {
        if (pendingAudio != null) {
            pendingAudio = null;
            audioButton.setImageResource(R.drawable.selector_comment_audio);
        }
    }

    /*---------------------------------- View v2 ----------------------------------*/

    @Override
    public void showPostComment(PostCommentVo post, String err, String deleteMessage) {
        // A non-null deleteMessage replaces the whole keyboard layout, input included, with the
        // deleted-content view inside its LinearLayout parent.
        if (deleteMessage != null) {
            LinearLayout parent = (LinearLayout) keyboardLayout.getParent();
            parent.removeView(keyboardLayout);
            View view = getLayoutInflater().inflate(R.layout.activity_post_detail_delete, parent, true);
            TextView title = view.findViewById(R.id.title);
            title.setText(deleteMessage);
        } else {
            // On error, the pull-to-refresh spinner is stopped and the list is left unchanged.
            if (showError(err)) {
                refreshLayout.finishRefresh();
                return;
            }
            titleBar.setRightIcon(R.drawable.selector_more).setOnClickListener(this);

            // 显示数据
            recyclerView.post(() -> {
                if (postComment == null) {
                    adapter.addItem(post);
                    adapter.notifyItemInserted(0);
                    recyclerView.post(() -> adapter.notifyItemChanged(0, 111));
                } else {
                    adapter.getItems().set(0, post);
                    adapter.notifyItemChanged(0, 110);
                }
                postComment = post;
                setReplyTarget(false, postComment);
            });
        }
    }

    @Override
    public void displayCommentDetail(PostCommentVo post) {

    }

    /**
     * 显示内容下的评论回复列表
     */
    @Override
    public void showReplies() {
        // The tag marks the first call, so load-more is enabled only once; each call restarts
        // paging from the top.
        if (refreshLayout.getTag() == null) {
            refreshLayout.setTag(true); // 标记已首次初始化
            refreshLayout.setEnableLoadMore(true);
        }
        reloadReplies();
    }

    /**
     * 重新加载回复列表
     */
    private void reloadReplies() {
        // Clearing no-more-data and resetting the cursor makes the next page request start from
        // the first reply.
        refreshLayout.setNoMoreData(false);
        replyCursor = 0;
        loadReplies(true);
    }

    /**
     * initiative is true for reloads and false for load-more requests.
     */
    private void loadReplies(boolean initiative) {
        presenter.loadReplies(postComment, replyCursor, initiative);
    }

    @Override
    public void showPostCommentReplies(List<Object> replies, String err) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (!showError(err)) {
            // t is 0 for a first page and 1 for later pages; when refreshList returns more than t,
            // the last item of replies, cast to PostCommentReplyVo, gives the next cursor.
            int t = replyCursor == 0 ? 0 : 1;
            if (RecyclerViewUtils.refreshList(recyclerView, adapter, t, replies, 1, refreshLayout, null, null) > t) {
                replyCursor = ((PostCommentReplyVo) replies.get(replies.size() - 1)).timeline;
            }
        }
    }

    /**
     * 网络不可用
     */
    @Override
    public void withoutNetwork(Object o) {
        // Both refresh and load-more spinners are stopped so neither hangs while offline.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        NetworkToasts.showNetworkUnavailable(this);
    }


    @Override
    public void reply(String err) {
        // After a successful send, the attachments, audio panel and text are cleared while the
        // reply target is kept, and the list is reloaded from the first page.
        if (showError(err)) return;
        // 回复成功，清空编辑框
        clearPicture();
        clearAudio();
        if (audioPanel != null) {
            // 重置录音面板
            audioPanel.reset();
        }
        inputEditText.setText(null);
        // 刷新回复评论列表
        reloadReplies();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadReplies(false);
    }

    /**
     * Pull-to-refresh reloads the comment itself without the initial flag, and the cursor is reset
     * for the replies that follow.
     */
    private void refresh() {
        replyCursor = 0L;
        presenter.loadComment(commentId, false);
    }
}
