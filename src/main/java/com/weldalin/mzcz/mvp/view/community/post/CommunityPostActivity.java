/*
 * Runs the screen for writing and publishing a community post made of text, mentions, up to nine
 * pictures or one article or audio clip, an optional forwarded post, circles and a visibility
 * setting. The main list keeps a fixed order: the input row first, then pictures with an
 * add-button placeholder, then any forward, article or audio item. The counters pictureCount and
 * attachmentCount track that list, and refreshButtons reads them to enable or disable the publish
 * and attachment buttons. Results from the picker, article, audio, visibility, mention and circle
 * screens come back through onActivityResult. The state is saved as a JSON draft when the user
 * leaves, and restored when the input row is first bound. Publishing goes through tryPublish, the
 * circle warning and the length check to the presenter, whose callback create clears the draft and
 * closes the page.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import com.sellarel.fdroid.mvp.model.bundle.BundleManage;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.doo.PostForward;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.data.binder.CommunityPostAudioBinder;
import com.weldalin.mzcz.data.binder.CommunityPostForwardBinder;
import com.weldalin.mzcz.data.binder.CommunityPostInputBinder;
import com.weldalin.mzcz.data.binder.PostArticleBinder2;
import com.weldalin.mzcz.data.binder.PostCircleBinder;
import com.weldalin.mzcz.data.binder.PostForwardBinder;
import com.weldalin.mzcz.data.binder.PostPictureAddBinder;
import com.weldalin.mzcz.data.binder.PostPictureBinder3;
import com.weldalin.mzcz.mvp.model.biz.PostDraft;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.post.presenter.PostCreateContract;
import com.weldalin.mzcz.post.presenter.PostPublishPresenter;
import com.weldalin.mzcz.text.RichSpanBase;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.discuss.DiscussEditText;
import com.weldalin.mzcz.widget.discuss.DiscussType;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;
import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表
 */
public class CommunityPostActivity extends BaseActivity<PostCreateContract.PostCreateView, PostCreateContract.PostCreatePresenter, Object> implements
        PostCreateContract.PostCreateView,
        View.OnClickListener,
        KeyboardLayout.KeyboardCallback,
        PostEditView,
        ConfirmDialog.ConfirmListener,
        FaceInputHost
{
    /**
     * Compared with contentLength, which onContentWordsChange keeps current; a length of 501 makes
     * isContentTooLong warn and block publishing, while 500 passes.
     */
    public static final int CONTENT_LENGTH_MAX = 500;
    /**
     * Request codes for the screens opened with startActivityForResult. REQ_PICTURE, REQ_ARTICLE
     * and REQ_AUDIO also serve as "toRequest" intent values, which make onCreate open that chooser
     * at once.
     */
    public static final int REQ_PICTURE = 10;
    public static final int REQ_ARTICLE = 20;
    public static final int REQ_AUDIO = 30;
    public static final int REQ_VISIBILITY = 50;
    public static final int REQ_AT = 60;
    public static final int REQ_LABEL = 70;
    /**
     * 可选择的图片上限，转发时为1
     */
    private int maxPictures = 9;
    /**
     * 当前页面的发帖图片数量
     */
    private int pictureCount;
    /**
     * 当前页面的附件（语音、文章）数量
     */
    private int attachmentCount;
    /**
     * 返回时是否提示保存草稿
     */
    protected boolean draftEnabled = true;
    /**
     * Intent extra keys. EXTRA_CIRCLE is read with getSerializableExtra, while the article and
     * forward extras are read with getParcelableExtra, so the caller must put values of the
     * matching kind.
     */
    protected static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    protected static final String EXTRA_CIRCLE = "EXTRA_CIRCLE";
    protected static final String EXTRA_ARTICLE = "EXTRA_ARTICLE";
    protected static final String EXTRA_POST_FORWARD = "EXTRA_POST_FORWARD";
    /**
     * Visibility code sent with the post and stored in drafts; setVisibility shows 1 as public, 2
     * as followers only and 3 as self only, and the field starts at 1.
     */
    private Integer visibility = 1;
    private PostAudio audio;
    /**
     * Held so onDestroy can release it; it is the same binder registered for PostAudio rows.
     */
    private CommunityPostAudioBinder audioBinder;
    protected PostArticle article;
    /**
     * Non-null only in forward mode, set by applyForward or restoreDraft. It makes refreshButtons
     * disable every attachment button, and makes publish add a mention of the forwarded user.
     */
    private PostForward forward;
    /**
     * Taken from the deep link's "tag" query parameter and passed unchanged to the presenter; null
     * when there is no such link.
     */
    private String tag;
    
    /**
     *  启动时直接打开了选择页面，取消时需要关闭本页面；收到结果后复位
     */
    private boolean requestedFromIntent = false;

    private KeyboardLayout keyboardLayout;
    private RecyclerView recyclerView;
    /**
     * Row order kept by the code: index 0 is the input string, then pictureCount pictures, then,
     * while 0 < pictureCount < maxPictures, a PostPicture with a null file that acts as the add
     * button, then forward, article or audio items.
     */
    protected MultiTypeListAdapter<Object> adapter;
    /* Start 圈子 */
    private RecyclerView circleRecyclerView;
    /**
     * Created lazily by showCircles. Null means no circles have been set yet, which publish,
     * saveDraft, onClick and warnIfNoCircle each check.
     */
    private MultiTypeListAdapter<PostCircle> circleAdapter;
    /* End 圈子 */
    private DiscussEditText editText;
    protected ImageView pictureButton;
    protected ImageView articleButton;
    protected ImageView audioButton;
    protected ImageView atButton;
    protected ImageView emotionButton;
    private View createButton;
    
    private TextView commentButton;
    private TextView visibilityText;
    
    /** 实时记录输入长度 */
    private int contentLength;
    /** 表情面板 */
    private FacePanelFragment panelFragment;

    /**
     * Opens the composer with no extras, so bindInput may restore a saved draft.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CommunityPostActivity.class));
    }

    public static void start(Context context, PostForward forward) {
        context.startActivity(new Intent(context, CommunityPostActivity.class)
                .putExtra(EXTRA_POST_FORWARD, forward));
    }

    /**
     * A requestCodeFromIntent of REQ_PICTURE, REQ_ARTICLE or REQ_AUDIO makes the page open that
     * chooser right away; any other value just opens the composer.
     */
    public static void start(Context context, int requestCodeFromIntent) {
        context.startActivity(new Intent(context, CommunityPostActivity.class)
                .putExtra("toRequest", requestCodeFromIntent));
    }

    /**
     * Uses fragment.getActivity() as the context, and the result is delivered to the fragment.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CommunityPostActivity.class), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, int requestCodeFromIntent) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CommunityPostActivity.class)
                .putExtra("toRequest", requestCodeFromIntent), requestCode);
    }

    /**
     * The content extra prefills the input row through getIntentContent.
     */
    public static void start(Activity activity, int requestCode, String content) {
        activity.startActivityForResult(new Intent(activity, CommunityPostActivity.class)
                .putExtra(CommunityPostActivity.EXTRA_CONTENT, content), requestCode);
    }

    /**
     * 输入框添加了来自文章的填充文字，方便操作和识别
     */
    public static void start(Activity activity, int requestCode, String content, PostArticle article) {
        activity.startActivityForResult(new Intent(activity, CommunityPostActivity.class)
                .putExtra(CommunityPostActivity.EXTRA_CONTENT, content)
                .putExtra(CommunityPostActivity.EXTRA_ARTICLE, article), requestCode);
    }

    /**
     * A non-null circle is shown as already chosen, and it stops bindInput from restoring a draft.
     */
    public static void startWithCircle(Activity activity, int requestCode, @Nullable PostCircle circle) {
        activity.startActivityForResult(new Intent(activity, CommunityPostActivity.class)
                .putExtra(CommunityPostActivity.EXTRA_CIRCLE, circle), requestCode);
    }

    public static void startWithCircle(Activity activity, int requestCode, int toRequest, @Nullable PostCircle circle) {
        activity.startActivityForResult(new Intent(activity, CommunityPostActivity.class)
                .putExtra("toRequest", toRequest)
                .putExtra(CommunityPostActivity.EXTRA_CIRCLE, circle), requestCode);
    }

    /**
     * Substitutes default text only when the input is blank after trimming, and an article wins
     * over a forward: blank text with an article titled "X" becomes "发布了短文 X". With neither
     * present, the text is returned as given, whitespace included.
     */
    private String fillDefaultContent(String content) {
        if (content.trim().isEmpty()) {
            if (article != null) {
                content = "发布了短文 " + article.title;
            } else if (forward != null) {
                content = "转发动态";
            }
        }
        return content;
    }
    
    /**
     * Overridable layout id, which onCreate passes to setContentView.
     */
    protected int getLayoutId() {
        return R.layout.activity_community_post;
    }

    private void clearEditFocus() {
        if (editText != null) {
            editText.clearFocus();
        }
    }
    
    /**
     * The "audio" tag is the value grantedPermission matches on; once the permission is granted,
     * it opens the recorder screen with REQ_AUDIO.
     */
    private void requestAudioPermission() {
        requestPermission("需要录音权限", "请授予墨者录音权限", "audio", true, Manifest.permission.RECORD_AUDIO);
    }
    
    @Override
    public void onKeyboardToggle(boolean isShow) {

    }

    // 面板切换
    @Override
    public void onPanelToggle(boolean isShow) {
        // The face panel fragment is created on the first toggle and placed into R.id.panel. Later
        // toggles only show or hide that same instance, and everything happens in one transaction
        // that is committed at the end.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 首次显示时创建
        if (panelFragment == null) {
            panelFragment = FacePanelFragment.newInstance();
            transaction.replace(R.id.panel, panelFragment, FacePanelFragment.class.getName());
        }
        // The emotion button's selected state follows whether the panel is shown.
        emotionButton.setSelected(isShow);
        if (isShow) {
            transaction.show(panelFragment);
        } else {
            transaction.hide(panelFragment);
        }
        transaction.commit();
    }
    
    @Override
    public EditText getFaceInput(FaceItem item) {
        // Every face item is inserted into the same post input, whatever the item is.
        return editText;
    }

    @Override
    public void input() {
        keyboardLayout.showKeyboard();
    }

    @Override
    public void onBackPressed() {
        // The keyboard layout gets the back press first, then the draft prompt; the activity
        // closes only if neither of them consumes it.
        if (keyboardLayout.handleBackPress()) {
            return;
        }
        if (showDraftConfirm()) {
            return;
        }
        super.onBackPressed();
    }

    private boolean showDraftConfirm() {
        Editable content = editText.getText();
        // Only typed text triggers the prompt; pictures or attachments with an empty input leave
        // without asking. The "draft" key lets onConfirm tell this dialog from the circle warning,
        // and making the dialog non-cancelable forces a choice.
        if (draftEnabled && content != null && content.length() > 0) {
            Bundle data = new Bundle();
            data.putBoolean("draft", true);
            ConfirmDialog.newInstanceFull("动态草稿",
                "是否保留本次编辑？下次编辑发布动态将仍是本次编辑内容",
                "保留",
                "不保留",
                data)
                .cancelable(false)
                .show(getSupportFragmentManager());
            return true;
        }
        return false;
    }

    protected void close() {
        // Goes straight to the base back handling and skips this class's keyboard and draft
        // checks; create uses it after a successful publish.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        // A logged-out user gets a toast and the page finishes before any layout is set, so
        // nothing below runs.
        if (SessionManager.isLoggedOut()) {
            ToastUtils.show(this, getString(R.string.no_login));
            finish();
            return;
        }
        // Runs only on a fresh start; after recreation the bundle is non-null, so the chooser is
        // not opened a second time. Setting requestedFromIntent makes a cancelled result close the
        // page and keeps bindInput from restoring a draft.
        if (savedInstanceState == null) {
            int requestCode = getIntent().getIntExtra("toRequest", 0);
            switch (requestCode) {
                case REQ_PICTURE:
                    requestedFromIntent = true;
                    openImagePicker();
                    break;
                case REQ_ARTICLE:
                    requestedFromIntent = true;
                    openArticleEditor();
                    break;
                case REQ_AUDIO:
                    requestedFromIntent = true;
                    requestAudioPermission();
                    break;
            }
        }
        // Set after the chooser launch; its result only arrives through onActivityResult once
        // onCreate has finished, so the views exist by then.
        setContentView(getLayoutId(), -1);
        // Called after setContentView because showCircles inflates the label ViewStub from the
        // layout.
        parseDeepLink();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a page that is destroyed before the binder was created, for
        // example after the logged-out early finish.
        if (audioBinder != null) {
            audioBinder.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        keyboardLayout = findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnKeyboardCallback(this);
        recyclerView = findViewById(R.id.rv);
        findViewById(R.id.back).setOnClickListener(this);
        createButton = findViewById(R.id.create);
        // Stays disabled until refreshButtons sees text, a picture or an attachment.
        createButton.setEnabled(false);
        createButton.setOnClickListener(this);
        
        pictureButton = findViewById(R.id.picture);
        // The picture, article, audio and comment views are looked up with null checks, while the
        // at, emotion, circle and visibility views are used without one.
        if (pictureButton != null) {
            pictureButton.setOnClickListener(this);
        }
        articleButton = findViewById(R.id.article);
        if (articleButton != null) {
            articleButton.setOnClickListener(this);
        }
        audioButton = findViewById(R.id.audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }
        atButton = findViewById(R.id.at);
        atButton.setOnClickListener(this);
        emotionButton = findViewById(R.id.emotion);
        emotionButton.setOnClickListener(this);
        findViewById(R.id.circle).setOnClickListener(this);
        commentButton = findViewById(R.id.comment);
        if (commentButton != null) {
            commentButton.setOnClickListener(this);
        }
        visibilityText = findViewById(R.id.visibility);
        visibilityText.setOnClickListener(this);

        // 适配器
        Items items = new Items();
        // Row 0 is always the input string, prefilled from EXTRA_CONTENT, or with nullToDefault's
        // value when the extra is absent.
        items.add(getIntentContent());
        adapter = new MultiTypeListAdapter<>(items);
        adapter.register(String.class,  new CommunityPostInputBinder(this));

        audioBinder = new CommunityPostAudioBinder(this);
        // The forward linker after this uses PostForwardBinder for a forward that carries an
        // article and CommunityPostForwardBinder otherwise. The picture linker below renders a
        // PostPicture with a null file, the placeholder from PostPicture.getAppend(), as the add
        // cell.
        adapter.register(PostAudio.class, audioBinder);
        //noinspection unchecked
        adapter.register(PostForward.class)
                .to(new PostForwardBinder(), new CommunityPostForwardBinder())
                .withClassLinker((position, forward) -> forward.article != null ? PostForwardBinder.class : CommunityPostForwardBinder.class);
        registerArticleBinder();
        //noinspection unchecked
        adapter.register(PostPicture.class)
                .to(new PostPictureAddBinder(this), new PostPictureBinder3(this))
                .withClassLinker((index, post) -> post.file == null ? PostPictureAddBinder.class : PostPictureBinder3.class);
        // picture 3列     input\forward\article\audio一行
        GridLayoutManager gridLayoutManager = new FixGridLayoutManager(this, 3);
        // Three-column grid: row 0 and every non-picture item span all three columns, and each
        // PostPicture, the placeholder included, takes one. For example, four pictures plus the
        // placeholder give rows of three and two cells under the input.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {// input一行
                    return 3;
                }
                // 只有picture 1列
                if (adapter.getItems().get(position) instanceof PostPicture) {
                    return 1;
                }
                return 3;// 其他一行
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 注册文章条目的显示方式
     */
    protected void registerArticleBinder() {
        // Protected so a subclass can register a different binder for PostArticle rows.
        adapter.register(PostArticle.class, new PostArticleBinder2(this));
    }

    private void parseDeepLink() {
        // Only intents with a data URI are handled; "tag" is read even when "circles" is missing.
        if (getIntent().getData() != null) {
            tag = getIntent().getData().getQueryParameter("tag");
            String circlesParam = getIntent().getData().getQueryParameter("circles");
            if (circlesParam == null) {
                return;
            }
            try {
                // "circles" is URL-safe, unwrapped Base64 of a JSON array of objects with id,
                // name, image and color. Bad Base64 throws IllegalArgumentException, and a missing
                // key or a wrong shape throws JSONException; both are caught, so the whole list is
                // dropped and no circles are shown.
                String json = new String(Base64.decode(circlesParam, Base64.URL_SAFE | Base64.NO_WRAP));
                JSONArray array = new JSONArray(json);
                List<PostCircle> circles = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    PostCircle circle = new PostCircle();
                    circle.id = jo.getInt("id");
                    circle.name = jo.getString("name");
                    circle.image = jo.getString("image");
                    circle.color = jo.getString("color");
                    circles.add(circle);
                }
                showCircles(circles);
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /** 内容字数超出限制 */
    private boolean isContentTooLong() {
        if (contentLength > CONTENT_LENGTH_MAX) {
            showWarning("内容最多" + CONTENT_LENGTH_MAX + "个字");
            return true;
        }
        return false;
    }
    
    /**
     * 发布动态
     */
    private void publish() {
        String content = editText.getText().toString();
        // A blank input gets default text when an article or a forward is attached.
        content = fillDefaultContent(content);
        List<UserAt> mentionUsers = getAtUsers();
        List<PostPicture> pictures = getPictures();
        List<PostCircle> labels = circleAdapter == null ? null : circleAdapter.getItems();
        // The comment toggle is only made visible in forward mode; without the view, this is
        // false.
        Boolean published = commentButton != null && commentButton.isSelected();
        // 转发时@被转发的用户
        if (forward != null) {
            if (mentionUsers == null) {
                mentionUsers = new ArrayList<>(1);
            }
            UserAt forwardAt = forward.forwardPostId == null ?
                    new UserAt(forward.uid, forward.nickname) :
                    new UserAt(forward.forwardUserId, forward.forwardNickname);
            if (!mentionUsers.contains(forwardAt)) {
                mentionUsers.add(forwardAt);
            }
        }
        // Mentions, pictures, labels and tag may each be null here; the presenter reports back
        // through create.
        presenter.createPost(content, visibility, mentionUsers, forward, pictures, article, audio, labels, tag, published);
    }
    
    @Override
    public void grantedPermission(String permission) {
        // Only the "audio" tag requested by requestAudioPermission is acted on; other permissions
        // are ignored.
        switch (permission) {
            case "audio":
                CommunityPostAudioActivity.start(this, REQ_AUDIO);
                break;
        }
    }

    private void openArticleEditor() {
        CommunityPostArticleActivity.start(this, REQ_ARTICLE);
    }
    
    private void openImagePicker() {
        // A fresh selection spec is built on every call, so no options carry over from a previous
        // pick.
        SelectionSpec imagePicker = SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        // 限制支持图片格式
        UserPrivilege up = UserPrivilegeManager.getInstance().getPrivilege("use_gif");
        if (up != null && up.getPrivilegeValue(SessionManager.getSelf().userType.intValue()) == 1) {
            imagePicker.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF));
        } else {
            imagePicker.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        }
        // Only the remaining slots can be picked: with maxPictures 9 and 4 pictures already, up to
        // 5; in forward mode, 1.
        imagePicker.setMaxSelectable(maxPictures - pictureCount);
        imagePicker.setCountable(true);
        imagePicker.setCapture(false);
        imagePicker.setSpanCount(4);
        imagePicker.setThemeId(R.style.Zhihu_Normal);
        // Installed as the shared instance before the picker activity starts, so the picker runs
        // with these options.
        SelectionSpec.Companion.setInstance(imagePicker);
        PickerPictureActivity.start(this, REQ_PICTURE, true);
        // 清除焦点
        clearEditFocus();
    }
    
    @Override
    public void appendPicture() {
        // Reached from the add placeholder cell in the picture grid.
        openImagePicker();
    }
    
    @Override
    public void bindInput(DiscussEditText editText) {
        // On a repeated bind only the reference is updated. The watcher, forward and draft setup
        // below run for the first bind only, so they are not applied twice.
        if (this.editText != null) {  // 重复绑定
            this.editText = editText;
            return;
        }
        this.editText = editText;
        // When the "@" keyword listener reports the keyword, the at button is clicked, which opens
        // the friend picker through onClick with REQ_AT.
        this.editText.setTextWatcher(new DiscussEditText.KeywordListener("@") {
            @Override
            public void onKeywordDeleted(String keyword) {
                // 输入@时打开@好友页面
                if ("@".equals(keyword)) {
                    atButton.callOnClick();
                }
            }
        });
        
        // 根据发布需求进行页面状态调整
        final PostForward forward = getIntent().getParcelableExtra(EXTRA_POST_FORWARD);
        // Forward mode: the picture limit becomes 1, the comment toggle is shown already selected,
        // and the forward item is appended; this branch never restores a draft.
        if (forward != null) {
            // 转发时图片上限为1
            maxPictures = 1;
            // Posted to the list's queue, so the adapter is changed after the current pass instead
            // of while the input row is being bound.
            recyclerView.post(() -> {
                commentButton.setSelected(true);
                commentButton.setVisibility(View.VISIBLE);
                applyForward(forward);
            });
        } else {
            Intent intent = getIntent();
            recyclerView.post(() -> {
                PostArticle article = intent.getParcelableExtra(CommunityPostActivity.EXTRA_ARTICLE);
                // A preset article or circle wins over the saved draft, and so does a chooser
                // opened at launch.
                boolean allowRestoreDraft = true;
                if (article != null) {
                    allowRestoreDraft = false;  // 有文章为编辑之后跳转到发布，不使用草稿
                    setArticle(article);
                }
                PostCircle circle = (PostCircle) intent.getSerializableExtra(EXTRA_CIRCLE);
                if (circle != null) {
                    allowRestoreDraft = false;  // 从某一个圈子里面发起动态
                    showCircles(CollectionUtils.toArrayList(circle));
                }
                if (allowRestoreDraft && !requestedFromIntent) {  // 恢复草稿
                    // Reads the same "SP_POST_DRAFT" key that saveDraft(boolean) writes.
                    String draft = (String) MMKVHelper.get("SP_POST_DRAFT", "");
                    if (StringUtils3.isNotEmpty(draft)) {
                        restoreDraft(draft);
                    }
                }
            });
        }
    }

    private void applyForward(PostForward pf) {
        forward = pf;
        // Only a forward of a post that was itself a forward gets prefilled text.
        if (forward.forwardPostId != null) {
            // 自动填充"@被转发用户："
            UserAt at = new UserAt(forward.uid, forward.nickname);
            if (!forward.ats.contains(at)) {
                forward.ats.add(at);
            }
            // Prefills "//", the author's mention title, "：" and the forwarded content. The
            // author's UserAt is added to forward.ats first, so renderContent marks that text as a
            // mention.
            renderContent(String.format("//%s：%s", at.getTitle(), pf.content), forward.ats);
        }

        // The forward row is appended after the input and any pictures.
        adapter.addItem(forward);
        adapter.notifyInsertedSafely(adapter.getSize());
        refreshButtons();
    }

    /**
     * 根据已输入的内容刷新发布按钮和附件按钮
     */
    protected void refreshButtons() {
        // Publishing is allowed once there is any text, picture or attachment; for example 0
        // characters, 1 picture and 0 attachments enables the button.
        boolean enabled = contentLength > 0 || pictureCount > 0 || attachmentCount > 0;
        createButton.setEnabled(enabled);
        if (forward == null) {
            // Pictures and attachments exclude each other. An article or audio disables all three
            // buttons. Pictures disable article and audio, and keep the picture button enabled
            // only below maxPictures: 8 of 9 keeps it enabled, 9 of 9 disables it.
            if (attachmentCount > 0) {
                // 有语音或文章 禁用
                ViewUtils.disable(new View[] {pictureButton, articleButton, audioButton});
            } else {
                if (pictureCount > 0) {
                    // 有图片 禁用其他附件
                    ViewUtils.disable(new View[] {articleButton, audioButton});
                    // 未达上限，开放
                    if (pictureCount < maxPictures) {
                        ViewUtils.enable(new View[]{pictureButton});
                    } else {
                        ViewUtils.disable(new View[]{pictureButton});
                    }
                } else {
                    ViewUtils.enable(pictureButton, articleButton, audioButton);
                }
            }
        } else {
            ViewUtils.disable(new View[] {pictureButton, articleButton, audioButton});
        }
    }

    // 添加图片，不刷新列表
    private void addPictures(List<PostPicture> images) {
        // Used by restoreDraft. It inserts like the String[] version but sends no adapter
        // notifications and skips refreshButtons; the caller does one notifyDataChangedSafely and
        // refreshButtons afterwards.
        List<Object> items = adapter.getItems();
        // +1 是输入框
        int rangeInsertStart = pictureCount + 1;
        int cursor = rangeInsertStart;
        pictureCount = pictureCount + images.size();
        for (int i=0; i<images.size(); i++) {
            PostPicture image = images.get(i);
            if (i == 0 && cursor > 1) { // 替换原有的添加按钮
                items.set(cursor++, image);
            } else {
                items.add(cursor++, image);
            }
        }
        // 如果没加载全，带添加按钮
        if (pictureCount < maxPictures) {
            items.add(cursor, PostPicture.getAppend());
        }
    }

    // 刷新图片
    private void addPictures(String[] images) {
        // Example with maxPictures 9, rows [input, p1, p2, +] and 3 new paths. Start and cursor
        // are 3 and pictureCount becomes 5. The first image replaces "+" at 3, which is notified
        // as a change, so start becomes 4 and count 2. The next two go to 4 and 5, a new "+" goes
        // to 6, count becomes 3, and rows 4 to 6 are notified as inserted.
        List<Object> items = adapter.getItems();
        int rangeInsertStart = pictureCount + 1; // +1 是输入框
        int count = images.length;
        int cursor = rangeInsertStart;
        pictureCount += images.length;
        for (int i = 0; i<images.length; i++) {
            PostPicture image = new PostPicture(images[i]);
            if (i == 0 && cursor > 1) { // 替换原有的添加按钮
                items.set(cursor++, image);
                adapter.notifyChangedSafely(cursor - 1);
                ++rangeInsertStart;
                --count;
            } else {
                items.add(cursor++, image);
            }
        }
        // 如果没加载全，带添加按钮
        if (pictureCount < maxPictures) {
            items.add(cursor, PostPicture.getAppend());
            ++count;
        }
        // One ranged insert notice covers the added images plus any new placeholder, but not the
        // replaced slot.
        adapter.notifyRangeInsertedSafely(rangeInsertStart, count);
        refreshButtons();
    }

    @Override
    public void showPicture(PostPicture image) {
        // The array is sized by pictureCount, and the placeholder is skipped because its file is
        // null, so viewer positions count real pictures only.
        String[] imagePaths = new String[this.pictureCount];
        int index = 0;
        int exclusive = 0;
        for (Object o:adapter.getItems()){
            if (o instanceof PostPicture) {
                PostPicture p = ((PostPicture) o);
                if (p.file != null) {
                    imagePaths[exclusive] = p.file;
                    // The start position comes from equals on the tapped picture; with no match it
                    // stays 0.
                    if (p.equals(image)) {
                        index = exclusive;
                    }
                    exclusive++;
                }
            }
        }
        
        // Opens a full-screen viewer at index, using the R.id.picture cells in recyclerView as the
        // image views and an offset of minus the status bar height; each page first shows its
        // local path.
        new net.moyokoo.diooto.Diooto(this, -DisplayUtils.getStatusBarHeight())
                .immersive(true)
                .position(index)
                .views(recyclerView, R.id.picture)
                .urls(imagePaths)
                .loadPhotoBeforeShowBigImage((imageView, position) -> imageView.displayImage(imagePaths[position]))
                .start();
    }

    @Override
    public void deletePicture(PostPicture image) {
        List<Object> items = adapter.getItems();
        // A picture that is not in the list is ignored and the counter is left alone.
        int index = items.indexOf(image);
        if (index == -1) {
            return;
        }
        --pictureCount;
        // When the last picture goes, the placeholder slides into the same index, so removing that
        // index twice drops both. With maxPictures 1, as in forward mode, the one picture filled
        // the limit and no placeholder existed, so only one row is removed.
        if (pictureCount == 0) { // 图片移除，仅剩input
            items.remove(index);
            // 如果有"+"需要删除
            if (maxPictures > 1) {
                items.remove(index);
            }
            adapter.notifyRangeRemovedSafely(index, maxPictures > 1 ? 2 : 1);
        } else {
            // Going from full to one below full needs a placeholder again. With max 9 and nine
            // pictures at 1 to 9, deleting index 9 turns that slot into the placeholder, while
            // deleting index 3 removes it and inserts the placeholder at pictureCount + 1 = 9.
            if (pictureCount == maxPictures - 1) {  // mode change
                if (index == maxPictures) { // 最后一个被删除
                    items.set(index, PostPicture.getAppend());
                    adapter.notifyChangedSafely(index);
                } else {  // 移除到队尾
                    items.remove(index);
                    adapter.notifyRemovedSafely(index);
                    items.add(pictureCount + 1,  PostPicture.getAppend());
                    adapter.notifyInsertedSafely(pictureCount + 1);
                }
            } else {
                // Below full the placeholder already exists, so only the picture row is removed.
                items.remove(index);
                adapter.notifyRemovedSafely(index);
            }
        }
        refreshButtons();
    }

    protected void setArticle(PostArticle article) {
        this.article = article;
        // The article row is appended at the end of the list, after any forward.
        adapter.addItem(this.article);
        adapter.notifyInsertedSafely(adapter.getSize());
        ++attachmentCount;
        refreshButtons();
    }
    
    @Override
    public void deleteArticle(PostArticle article) {
        List<Object> items = adapter.getItems();
        // The scan starts after the input and the pictures and removes the first PostArticle
        // found; the argument is not used for matching.
        for (int i = 1 + pictureCount, exclusive=items.size(); i<exclusive; ++i) {
            if (items.get(i) instanceof PostArticle) {
                items.remove(i);
                adapter.notifyRemovedSafely(i);
                this.article = null;
                --attachmentCount;
                refreshButtons();
                return;
            }
        }
    }

    private void setAudio(PostAudio audio) {
        this.audio = audio;
        // Like setArticle, this appends one attachment row and counts it, which disables the other
        // attachment buttons.
        adapter.addItem(this.audio);
        adapter.notifyInsertedSafely(adapter.getSize());
        ++attachmentCount;
        refreshButtons();
    }

    @Override
    public void deleteAudio(PostAudio original) {
        List<Object> items = adapter.getItems();
        // Same scan as deleteArticle, but for the first PostAudio row; the argument is not used
        // for matching.
        for (int i = 1 + pictureCount, exclusive = items.size(); i < exclusive; ++i) {
            if (items.get(i) instanceof PostAudio) {
                items.remove(i);
                adapter.notifyRemovedSafely(i);
                this.audio = null;
                --attachmentCount;
                refreshButtons();
                return;
            }
        }
    }

    /**
     * 处理图片、文章、语音、可见范围、@好友和圈子的选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_PICTURE:
                    // "DATA_ORIGINAL" tells whether the user asked for original images; when
                    // false, the loader compresses them before adding.
                    boolean original = data.getBooleanExtra("DATA_ORIGINAL", false);
                    ArrayList<Uri> imageUris = data.getParcelableArrayListExtra("DATA_SELECTION");
                    saveDraft(original, imageUris);
                    break;
                case REQ_ARTICLE:
                    PostArticle article = data.getParcelableExtra("EXTRA_POST_ARTICLE");
                    if (article != null) {
                        setArticle(article);
                    }
                    break;
                case REQ_AUDIO:
                    String file = data.getStringExtra("EXTRA_AUDIO_FILE");
                    long duration = data.getLongExtra("EXTRA_AUDIO_DURATION", 0L);
                    // Audio without a file, or with a duration of 0, is ignored.
                    if (!TextUtils.isEmpty(file) && duration > 0) {
                        setAudio(new PostAudio(file, duration));
                    }
                    break;
                case REQ_VISIBILITY:
                    // Falls back to 1 (public) if the result has no visibility extra.
                    int newVisibility = data.getIntExtra("EXTRA_POST_VISIBILITY", 1);
                    setVisibility(newVisibility);
                    break;
                case REQ_AT:
                    Friend friend = data.getParcelableExtra("EXTRA_FRIEND");
                    if (friend != null) {
                        // The chosen friend goes into the input as a mention through
                        // setDiscussType, which getAtUsers later collects.
                        UserAt user = new UserAt(friend.uid, friend.nickname);
                        editText.setDiscussType(user);
                    }
                    break;
                case REQ_LABEL:
                    // The circle screen returns its list through BundleManage under "DATA_P_L",
                    // the same key onClick used to pass the current list; the result intent is not
                    // read.
                    List<PostCircle> list = (List<PostCircle>) BundleManage.getInstance().get("DATA_P_L");
                    showCircles(list);
                    break;
            }
        } else {
            // Cancelling a chooser that was opened on launch closes the page, since nothing was
            // composed.
            if (requestedFromIntent) {
                finish();
            }
        }
        // The flag is reset after the first result, whatever it was, so later cancels keep the
        // page open.
        if (requestedFromIntent) {
            requestedFromIntent = false;
        }
    }

    private void setVisibility(int visibility) {
        this.visibility = visibility;
        // Any value other than 1, 2 or 3 is stored in the field but leaves the label as it was.
        switch (this.visibility) {
            case 3:
                visibilityText.setSelected(true);
                visibilityText.setText("仅自己可见");
                return;
            case 2:
                visibilityText.setSelected(true);
                visibilityText.setText("仅粉丝可见");
                return;
            case 1:
                visibilityText.setSelected(false);
                visibilityText.setText("公开");
                return;
        }
    }

    private void showCircles(List<PostCircle> labels) {
        // A ViewStub can only be inflated once, so the first call builds the adapter and list, and
        // later calls only replace the items.
        if (circleRecyclerView == null) {
            circleAdapter = new MultiTypeListAdapter<>(labels);
            circleAdapter.register(PostCircle.class, new PostCircleBinder(false));
            ViewStub vs = findViewById(R.id.labelWrapper);
            circleRecyclerView = (RecyclerView) vs.inflate();
            circleRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
            circleRecyclerView.setAdapter(circleAdapter);
        } else {
            circleAdapter.replaceItems(labels);
        }
        circleAdapter.notifyDataChangedSafely();
    }

    @Nullable
    private List<UserAt> getAtUsers() {
        // Returns null rather than an empty list when there are no mentions, so publish creates
        // its own list before adding the forward mention.
        List<UserAt> mentionUsers = null;
        List<DiscussType> list = editText.getDiscussTypes();
        for (DiscussType t : list) {
            if (t instanceof UserAt) {
                if (mentionUsers == null) {
                    mentionUsers = new ArrayList<>();
                }
                mentionUsers.add((UserAt) t);
            }
        }
        return mentionUsers;
    }

    @Override
    public void create(String postId) {
        // The returned id goes to showError first; if that reports an error, the page stays open.
        // Otherwise the stored draft is cleared, the keyboard hidden, and close skips the draft
        // prompt.
        if (showError(postId)) {
            return;
        }
        saveDraft(true);
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        close();
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps on the same view are ignored before any action.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.create:
                tryPublish();
                break;
            case R.id.picture:
                openImagePicker();
                // The picture and emotion cases return before the final focus clear:
                // openImagePicker clears focus itself, and toggling the face panel leaves focus as
                // it is.
                return;
            case R.id.article:
                openArticleEditor();
                break;
            case R.id.audio:
                requestAudioPermission();
                break;
            case R.id.visibility:
                CommunityPostVisibilityActivity.start(this, REQ_VISIBILITY, visibility);
                break;
            case R.id.at:
                CommunityPostAtActivity.start(this, REQ_AT);
                break;
            case R.id.emotion:
                keyboardLayout.togglePanel();
                return;
            case R.id.comment:
                // Only flips the selection; publish and saveDraft read it later.
                commentButton.setSelected(!commentButton.isSelected());
                break;
            case R.id.circle:
                // Passes the current circles, or an empty list when none are set, to the selection
                // screen through BundleManage.
                List<PostCircle> list = circleAdapter == null ? new ArrayList<>() : circleAdapter.getItems();
                BundleManage.getInstance().put("DATA_P_L", list);
                CommunityCircleSelectActivity.start(this, REQ_LABEL);
                break;
            default:
                break;
        }
        clearEditFocus();
    }

    private String getIntentContent() {
        // A missing EXTRA_CONTENT becomes nullToDefault's value, so row 0 is always a String for
        // the input binder.
        return StringUtils3.nullToDefault(getIntent().getStringExtra(EXTRA_CONTENT));
    }

    protected void tryPublish() {
        // The circle warning comes first. Confirming it calls publish from onConfirm after the
        // same length check.
        if (warnIfNoCircle()) {
            return;
        }
        if (isContentTooLong()) {
            return;
        }
        publish();
    }

    /** 未添加圈子时提示，已添加返回false */
    private boolean warnIfNoCircle() {
        // No adapter yet or an empty list both count as having no circles, and return true so
        // tryPublish stops.
        if (circleAdapter == null || CollectionUtils.isCollectionEmpty(circleAdapter.getItems())) {
            Bundle data = new Bundle();
            data.putBoolean("circle", true);
            ConfirmDialog.newInstanceFull("未添加圈儿",
                    "　　您的动态尚未添加圈儿，发布后将不会被推荐，是否仍要发布？",
                    "确认发布",
                    "前往添加",
                    data)
                    .show(getSupportFragmentManager());
            return true;
        }
        return false;
    }
    
    @Override
    public void onContentWordsChange(int length) {
        // Called with the input's current length; refreshing here keeps the publish button in step
        // with typing.
        contentLength = length;
        refreshButtons();
    }
    
    @Override
    public void onConfirm(boolean confirm, Bundle data) {
        // 未添加圈子时仍确认发布
        if (data.containsKey("circle")) {
            if (confirm && !isContentTooLong()) {
                publish();
            }
        } else if (data.containsKey("draft")) {   // 保存草稿逻辑
            // For the draft dialog, "保留" saves the current state and "不保留" clears any stored
            // draft; both then leave through super.onBackPressed, so the prompt is not shown
            // again.
            if (confirm) {
                saveDraft(false);
            } else {
                saveDraft(true);
            }
            // 避免二次提示
            super.onBackPressed();
        }
    }

    @Nullable
    private List<PostPicture> getPictures() {
        List<PostPicture> pictures = null;
        // Relies on the row order: indices 1 to pictureCount hold the pictures, and the
        // placeholder comes after them. With pictureCount 3, rows 1, 2 and 3 are read.
        if (pictureCount > 0) {
            List<Object> items = adapter.getItems();
            pictures = new ArrayList<>(pictureCount);
            for (int i = 1; i < pictureCount + 1; i++) {
                pictures.add(((PostPicture) items.get(i)));
            }
        }
        return pictures;
    }

    /** 在后台读取选中的图片，非原图时压缩，再加入列表 */
    private void saveDraft(boolean original, ArrayList<Uri> imageUris) {
        // A null or empty selection does nothing, so no loading dialog is shown.
        if (CollectionUtils.isCollectionEmpty(imageUris)) {
            return;
        }
        BackgroundTask.TaskCallback<String[]> callback = new BackgroundTask.TaskCallback<String[]>() {
            @Override
            public void success(String[] result) {
                // The result is used only while the activity is still active, so a result that
                // arrives after leaving does not touch the list.
                if (isActive()) {
                    addPictures(result);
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
                // The loading dialog covers the whole background job and is hidden in stop.
                showLoadingDialog();
            }
            
            @Override
            public void stop() {
                hideLoadingDialog();
            }
        };
        
        new BackgroundTask<String[]>() {
            @Override
            public String[] task() throws Exception {
                String[] path = new String[imageUris.size()];
                for (int i = 0; i < imageUris.size(); i++) {
                    // Selected URIs are turned into file paths before any compression or size
                    // check.
                    path[i] = com.zxy.tiny.common.UriUtil.getRealPathFromUri(imageUris.get(i));
                }
                // 非原图时压缩
                if (!original) {
                    for (int i = 0; i < path.length; i++) {
                        String file = path[i];
                        // Paths ending in ".gif" or ".GIF" are left uncompressed. Other paths are
                        // compressed synchronously on this background thread, and the output file
                        // path replaces the original one.
                        if (!file.endsWith(".gif") && !file.endsWith(".GIF")) { // gif图不压缩
                            path[i] = Tiny.getInstance().source(file).asFile()
                                    .compressSync().outfile;
                        }
                    }
                }
                for (String p:path) {
                    // The limit is checked after compression: 5*1024*1024 = 5,242,880 bytes. One
                    // oversized file aborts the whole batch through fail with this message, so
                    // none of its pictures are added.
                    if (FileUtils.getFileLength(p) > 5 * 1024 * 1024) {
                        throw error("图片不能超过5M");
                    }
                }
                return path;
            }
        }.runIO(callback, this);
    }

    /** 保存或清除草稿 */
    private void saveDraft(boolean clear) {
        try {
            // true removes the stored draft; false serializes the current composer state over it.
            if (clear) {
                MMKVHelper.remove("SP_POST_DRAFT");
            } else {
                PostDraft pd = new PostDraft();
                pd.content = editText.getText().toString();
                pd.mentions = getAtUsers();
                pd.postType = visibility;
                pd.forward = forward;
                pd.pictures = getPictures();
                pd.article = article;
                pd.audio = audio;
                // Circles, visibility, forward and the comment toggle are saved too, so
                // restoreDraft can rebuild the whole page.
                pd.circles = circleAdapter == null ? null : circleAdapter.getItems();
                if (commentButton != null) {
                    pd.published = commentButton.isSelected();
                }
                // Stored as JSON under "SP_POST_DRAFT", the key bindInput reads when deciding
                // whether to restore.
                MMKVHelper.put("SP_POST_DRAFT", JsonUtils.getInstance().getSerializeGson().toJson(pd));
            }
        } catch (Exception e) {
            // Failures are only printed; the back navigation that called this continues either
            // way.
            e.printStackTrace();
        }
    }
    
    private void restoreDraft(String fromDraft) {
        try {
            PostDraft pd = JsonUtils.getInstance().getParseGson().fromJson(fromDraft, PostDraft.class);
            
            // Text and mentions are rendered first, then visibility, then the forward row, so the
            // rows keep the order input, forward, pictures, attachments.
            renderContent(pd.content, pd.mentions);
            setVisibility(pd.postType);
            if (pd.forward != null) {
                forward = pd.forward;
                adapter.addItem(forward);
                if (commentButton != null && pd.published != null) {
                    commentButton.setSelected(pd.published);
                    commentButton.setVisibility(View.VISIBLE);
                }
            }
            if (pd.pictures != null) {
                // The list version of addPictures sends no notifications; a single
                // notifyDataChangedSafely below covers every row added here.
                addPictures(pd.pictures);
            }
            if (pd.article != null) {
                // The counters and rows are set directly instead of through setArticle and
                // setAudio, which would notify and refresh once per item.
                ++attachmentCount;
                article = pd.article;
                adapter.addItem(article);
            }
            if (pd.audio != null) {
                ++attachmentCount;
                audio = pd.audio;
                adapter.addItem(audio);
            }
            // 刷新列表和按钮
            adapter.notifyDataChangedSafely();
            refreshButtons();
            // Circles are restored last, in their own list, after the main list is refreshed.
            if (pd.circles != null) {
                showCircles(pd.circles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void renderContent(String content, @Nullable List<UserAt> mentions) {
        // The spans that RichTextHelper parses from the text are applied to a
        // SpannableStringBuilder, and the mentions are attached as discuss types; null mentions
        // become an empty list.
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        for (RichSpanBase span : RichTextHelper.getInstance().parseSpans(editText, content)) {
            span.applySpan(spannable);
        }
        editText.setTextWithTypes(spannable, mentions == null ? Collections.emptyList() : mentions);
    }
    
    @Override
    protected PostCreateContract.PostCreatePresenter initPresenter() {
        // The presenter that handles createPost and calls back create with the result.
        return new PostPublishPresenter();
    }

}
