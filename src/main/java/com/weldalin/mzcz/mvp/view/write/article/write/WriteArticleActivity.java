/*
 * Hosts an article editor in a WebView that loads a local HTML page and exposes an EditorJsBridge
 * to its scripts as "app". When the page first reaches full progress, the presenter loads the
 * article whose id came in the intent, and showWriter stores it in articleWriter; until then only
 * the back button works. Toolbar clicks send formatting commands through the bridge, and
 * applyEditorStatus copies the editor's reported state back onto the buttons. Each change reported
 * through updateEditorControls restarts a one-second autosave timer. Presenter callbacks (save,
 * upload, delete) decide whether to exit, publish or set a result, and back presses upload an
 * article that is saved but not yet uploaded before leaving.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.EditorPicture;
import com.weldalin.mzcz.data.bean.doo.EditorStatus;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.vo.ArticleWriterVo;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostFromArticleActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.ArticlePicturePreviewActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.presenter.article.writer.WriterContract;
import com.weldalin.mzcz.presenter.article.writer.WriterPresenterImpl;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmWithTipsDialog;
import com.weldalin.mzcz.widget.dialog.InputTextDialog;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.UriUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 短文写作页面
 */
public class WriteArticleActivity extends BaseActivity<WriterContract.WriterView, WriterContract.WriterPresenter, Object>
		implements WriterContract.WriterView, PublishedMoreListener, View.OnClickListener,
		KeyboardLayout.KeyboardCallback, InputTextDialog.OnInputContentListener, ConfirmWithTipsDialog.ConfirmWithTipsListener, ConfirmBadlyDialog.ConfirmListener {
	/**
	 * Intent extra holding the article id; when it is missing or empty, onCreate shows the
	 * new-article title and presenter.load receives that same value.
	 */
	public static final String PARAM_ARTICLE_ID =  "p_a_id"; // 短文ID，空为新建
	/**
	 * Boolean extra put on the launch intent and returned through setResult after a successful
	 * delete.
	 */
	public static final String RESULT_DELETED = "r_d"; // 删除后返回
	/**
	 * Boolean extra returned after the post screen reports RESULT_OK; it is false only when that
	 * result carries an "r_s" extra.
	 */
	public static final String RESULT_PUBLISHED = "r_p"; // 发布完成后返回

	/**
	 * Request codes matched in onActivityResult; a result for any other code is ignored apart from
	 * the finishOnFailedResult handling.
	 */
	private static final int REQUEST_PICK_PICTURE = 10; // 选图
	private static final int REQUEST_PREVIEW_PICTURE = 20; // 预览图片
	private static final int REQUEST_WAKEY = 30; // 常亮设置
	private static final int REQUEST_PREVIEW = 40; // 预览
	private static final int REQUEST_POST = 50; // 发布

	private ViewGroup container;
	private ImageView backButton;
	private TextView titleView;
	private TextView wordsView;
	private ImageView previewButton;
	private ImageView deleteButton;
	private ImageView postButton;

	private ImageView pictureButton;
	private ImageView fontButton;
	private ImageView alignButton;
	private ImageView dividerButton;
	private ImageView ulButton;
	private ImageView undoButton;
	private ImageView redoButton;
	private ImageView keyboardButton;

	private View fontWrapper;
	private ImageView boldButton;
	private ImageView italicButton;
	private ImageView underlineButton;
	private ImageView strikethroughButton;
	private ImageView highlightButton;
	private ImageView h1Button;
	private ImageView h2Button;
	private ImageView h3Button;
	private View alignWrapper;
	private ImageView alignLeftButton;
	private ImageView alignCenterButton;
	private ImageView alignRightButton;
	private ImageView alignBothButton;

	private KeyboardLayout keyboardLayout;
	private WebView editorView;
	private EditorJsBridge editorBridge;

	/**
	 * Set by onBackPressed just before it uploads; save() exits the screen when this is true.
	 */
	private boolean exitAfterSave; // 保存后退出
	/**
	 * When true, a non-OK activity result finishes this screen; onActivityResult clears it after
	 * handling any result.
	 */
	private boolean finishOnFailedResult;
	/**
	 * Created in initViews; it only schedules and cancels autoSaveTask.
	 */
	private Handler handler;
	/**
	 * Created lazily and reused, so removeCallbacks in scheduleAutoSave and onDestroy always
	 * targets the same instance that was posted.
	 */
	private Runnable autoSaveTask;
	/**
	 * Null until showWriter succeeds; onClick ignores every button except back while it is null,
	 * and onBackPressed checks it before uploading.
	 */
	private ArticleWriterVo articleWriter;

	@Override
	protected WriterContract.WriterPresenter initPresenter() {
		return new WriterPresenterImpl();
	}

	/************************ UI ************************/

	@Override
	public void writable(boolean editable) {
		findViewById(android.R.id.content).setEnabled(editable);
	}

	/**
	 * Calls the base class's back handling directly, skipping this class's override and so
	 * skipping keyboard handling and the upload-before-exit step.
	 */
	public void exit() {
		super.onBackPressed();
	}

	/************************ Methods ************************/

	public void delete() {
		// A published article gets the tips dialog, which warns that the community post will no
		// longer open; any other article gets the plain confirm dialog.
		if (articleWriter.publish) {
			ConfirmWithTipsDialog
					.newInstance("删除说明",
							"　　您已在社区内发布本短文，删除短文后动态内短文将无法打开，是否仍要删除",
							"注：服务器内短文也将删除，无法同步",
							"取消", "删除")
					.show(getSupportFragmentManager());
		} else {
			ConfirmBadlyDialog
					.newInstance("删除短文", "短文删除后将无法恢复，是否仍要删除？", "取消", "删除")
					.show(getSupportFragmentManager());
		}
	}

	public void preview() {
		String articleId = articleWriter.articleId;
		// A null id means the article has never been saved, so there is nothing to preview yet.
		if (articleId == null) {
			showWarning("请先填写内容");
		} else {
			WriteArticlePreviewActivity.start(this, REQUEST_PREVIEW, articleId);
		}
	}

	public WebView getEditor() {
		return editorView;
	}

	public void previewPicture(ArrayList<EditorPicture> pictures) {
		ArticlePicturePreviewActivity.start(this, REQUEST_PREVIEW_PICTURE, pictures);
	}

	/**
	 * Package-private. It copies the editor's values into articleWriter and asks the presenter to
	 * save them; the presenter answers through save(String).
	 */
	void saveArticle(String title, String content, int words, String summary, String randomCover) {
		articleWriter.title = title;
		articleWriter.content = content;
		articleWriter.words = words;
		articleWriter.summary = summary;
		articleWriter.coverUrl = randomCover;
		presenter.save(articleWriter);
	}

	private void publish() {
		// Decision chain: no id means nothing has been written yet. Already published uploads with
		// type "published", which only ends in a warning. Uploaded articles are checked and then
		// opened in the post screen. Anything else uploads with type "publish", and the upload
		// callback then calls publish() again.
		if (articleWriter.articleId == null) {
			showWarning("请先填写内容");
		} else if (articleWriter.publish) {
			// 本条短文在社区内已发布
			presenter.upload(articleWriter, "published");
		} else if (articleWriter.upload) {
			// 本条短文已上传至服务器
			if (articleWriter.title.equals("尚未添加标题")) {
				showWarning("添加标题才能发布");
			} else if (articleWriter.words > 30000) {
				showWarning("短文字数上限30000字");
			} else {
				CommunityPostFromArticleActivity.start(this, REQUEST_POST, "", new PostArticle(articleWriter));
			}
		} else {
			// 本条短文未上传
			presenter.upload(articleWriter, "publish");
		}
	}

	/**
	 * Reads the boolean tag that initViews sets on the back button. It returns true once and
	 * clears the tag, so only the back press that backAndExit triggers skips keyboard handling.
	 */
	private boolean consumeBackFlag() {
		if ((boolean) backButton.getTag()) {
			backButton.setTag(false);
			return true;
		}
		return false;
	}

	/**
	 * Lets the toolbar back button leave even while the keyboard or panel is open, while still
	 * going through the upload-before-exit logic in onBackPressed.
	 */
	private void backAndExit() {
		backButton.setTag(true);
		onBackPressed();
	}

	/**
	 * Passing false to the heading and alignment setters updates only the buttons, so reflecting
	 * editor state never sends commands back to the editor.
	 */
	void applyEditorStatus(EditorStatus status) {
		boldButton.setSelected(status.bold);
		italicButton.setSelected(status.italic);
		underlineButton.setSelected(status.underline);
		strikethroughButton.setSelected(status.strike);
		// Highlight and bullet list count as on whenever the editor reports any background or list
		// value, not a specific one.
		highlightButton.setSelected(status.background != null);
		setHeadingLevel(status.size, false);
		ulButton.setSelected(status.list != null);
		setAlignment(status.align, false);
	}

	private void insertPictures(String[] paths) {
		EditorPicture[] img = new EditorPicture[paths.length];
		for (int i = 0; i < paths.length; i++) {
			img[i] = new EditorPicture();
			img[i].url = "file://" + paths[i];
		}
		editorBridge.setPictureArray(img);
	}

	private void compressAndInsertPictures(Uri[] pictures) {
		// The loading dialog is shown before compression starts and hidden in the callback on both
		// outcomes. On success, the compressed output paths go through insertPictures.
		showLoadingDialog();
		Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
		Tiny.getInstance().source(pictures).batchAsFile().withOptions(options).batchCompress((isSuccess, outfile, t) -> {
			hideLoadingDialog();
			if (isSuccess) {
				insertPictures(outfile);
			} else {
				SnackbarUtils.showError(this, "图片处理出错");
			}
		});
	}

	/**
	 * @param level 号数
	 * @param apply 是否应用样式
	 */
	private void setHeadingLevel(int level, boolean apply) {
		// Only user clicks pass apply=true; applyEditorStatus passes false so that reflecting
		// state does not trigger another change.
		if (apply) {
			editorBridge.setFontSize(level);
		}
		// Size mapping for the buttons: 42 selects h1, 36 selects h2, 24 selects h3, and 30 clears
		// all three. Any other value leaves the buttons as they were.
		switch (level) {
			case 30:
				h1Button.setSelected(false);
				h2Button.setSelected(false);
				h3Button.setSelected(false);
				break;
			case 24:
				h1Button.setSelected(false);
				h2Button.setSelected(false);
				h3Button.setSelected(true);
				break;
			case 36:
				h1Button.setSelected(false);
				h2Button.setSelected(true);
				h3Button.setSelected(false);
				break;
			case 42:
				h1Button.setSelected(true);
				h2Button.setSelected(false);
				h3Button.setSelected(false);
				break;
		}
	}

	private void setAlignment(String align, boolean apply) {
		if (apply) {
			editorBridge.setAlign2(align);
		}
		// Exactly one alignment button ends up selected for the four known values; an unknown
		// string leaves the buttons unchanged.
		switch (align) {
			case "left":
				alignLeftButton.setSelected(true);
				alignCenterButton.setSelected(false);
				alignRightButton.setSelected(false);
				alignBothButton.setSelected(false);
				break;
			case "center":
				alignLeftButton.setSelected(false);
				alignCenterButton.setSelected(true);
				alignRightButton.setSelected(false);
				alignBothButton.setSelected(false);
				break;
			case "right":
				alignLeftButton.setSelected(false);
				alignCenterButton.setSelected(false);
				alignRightButton.setSelected(true);
				alignBothButton.setSelected(false);
				break;
			case "both":
				alignLeftButton.setSelected(false);
				alignCenterButton.setSelected(false);
				alignRightButton.setSelected(false);
				alignBothButton.setSelected(true);
				break;
		}
	}

	/**
	 * Sets up a shared picker configuration (JPEG and PNG only, numbered selection, no camera,
	 * four columns, at most nine) and installs it as the global instance before the picker starts.
	 */
	private void openPicturePicker(boolean remaining) {
		SelectionSpec config = SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
		config.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
		config.setShowSingleMediaType(true);
		int selection = 9;
		config.setMaxSelectable(selection);
		config.setCountable(true);
		config.setCapture(false);
		config.setSpanCount(4);
		config.setThemeId(com.weldalin.mzcz.R.style.Zhihu_Normal);
		SelectionSpec.Companion.setInstance(config);
		// 计算剩余可选数量
		if (remaining) {
			editorBridge.queryImageCount(count -> {
				try {
					int alreadyCount = Integer.valueOf(count);
					config.setMaxSelectable(30 - alreadyCount);
					PickerPictureActivity.start(this, REQUEST_PICK_PICTURE, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		} else {
			PickerPictureActivity.start(this, REQUEST_PICK_PICTURE, false);
		}
	}

	/************************ View ************************/

	@Override
	public void showWriter(ArticleWriterVo data, String error) {
		// On error, articleWriter stays as it was, null on first load, so the toolbar stays inert.
		if (error != null) {
			SnackbarUtils.showError(this, error);
			return;
		}
		try {
			articleWriter = data;
			// Errors while loading into the editor are printed, shown in a toast and reported to
			// analytics rather than crashing the screen.
			updateWordCount(articleWriter.words);
			editorBridge.loadArticle(articleWriter);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showError(this, e.getMessage());
			MobclickAgent.reportError(this, e);
		}
	}

	@Override
	public void save(String error) {
		if (error != null) {
			SnackbarUtils.showError(this, error);
			return;
		}
		// RESULT_OK tells the caller the article changed; the screen exits only when the save was
		// triggered from back handling.
		setResult(RESULT_OK);
		if (exitAfterSave) {
			exit();
		}
	}

	@Override
	public void upload(String type, String msg) {
		// 接口请求上传短文
		if ("publish".equals(type)) {
			if (showError(msg)) return;
			publish();
		} else if ("published".equals(type)) {
			// 本条短文在社区内已发布
			if (showError(msg)) return;
			showWarning("已发布短文不可重复发布");
		} else if ("back".equals(type)) {
			// 退出
			exit();
		}
	}

	@Override
	public void delete(String msg) {
		// Returns early when showError handles the message; otherwise it reports the deletion to
		// the caller and leaves.
		if (showError(msg)) return;
		setResult(RESULT_OK, getIntent().putExtra(RESULT_DELETED, true));
		exit();
	}

	/************************ Method ************************/

	private void setKeepScreenOn(boolean keep) {
		DisplayUtils.setKeepScreenOn(this, keep);
	}

	@SuppressLint("SetTextI18n")
	private void updateWordCount(int count) {
		// Over 30000 words, the counter is marked selected and shows the limit text. Otherwise,
		// e.g., 1234 is shown as "1234字", formatted with Locale.CHINA.
		if (count > 30000) {
			wordsView.setSelected(true);
			wordsView.setText("已达上限 30000字");
		} else {
			wordsView.setSelected(false);
			wordsView.setText(String.format(Locale.CHINA, "%d字", count));
		}
	}

	/**
	 * Called for each editor change report. It refreshes the counter and undo/redo state, then
	 * restarts the one-second autosave debounce.
	 */
	void updateEditorControls(int wordCount, boolean undoEnable, boolean redoEnable) {
		updateWordCount(wordCount);
		undoButton.setEnabled(undoEnable);
		redoButton.setEnabled(redoEnable);
		scheduleAutoSave(true);
	}

	/************************ Extra ************************/

	private void applyWakeySetting() {
		// Reads the keep-screen-on flag from the synced setup; it is applied once the editor view
		// is posted.
		setKeepScreenOn(SyncManager.getInstance().getSetup().isWakey());
	}

	/**
	 * With force=true the pending fetch is cancelled and reposted 1000 ms later, so edits at 0,
	 * 400 and 900 ms give a single fetch at 1900 ms. With force=false the pending fetch is
	 * cancelled and the fetch runs immediately.
	 */
	private void scheduleAutoSave(boolean force) {
		if (autoSaveTask == null) {
			autoSaveTask = () -> editorBridge.fetchArticle();
		}
		handler.removeCallbacks(autoSaveTask);
		if (force) {
			handler.postDelayed(autoSaveTask, 1000);

		} else {
			autoSaveTask.run();
		}
	}

	/************************ Base ************************/

	public static void start(Context context) {
		// Overloads without an id add the "toRequest" extra; overloads with an id add
		// PARAM_ARTICLE_ID instead. Only the Context variant does not request a result.
		context.startActivity(new Intent(context, WriteArticleActivity.class)
				.putExtra("toRequest", REQUEST_PICK_PICTURE)
		);
	}

	public static void start(Activity activity, int request) {
		activity.startActivityForResult(new Intent(activity, WriteArticleActivity.class)
				.putExtra("toRequest", REQUEST_PICK_PICTURE)
		, request);
	}

	public static void start(Activity activity, int request, String id) {
		activity.startActivityForResult(new Intent(activity, WriteArticleActivity.class)
				.putExtra(PARAM_ARTICLE_ID, id)
		, request);
	}

	public static void start(Fragment fragment, int request) {
		fragment.startActivityForResult(new Intent(fragment.getContext(), WriteArticleActivity.class)
				.putExtra("toRequest", REQUEST_PICK_PICTURE)
		, request);
	}

	public static void start(Fragment fragment, int request, String id) {
		fragment.startActivityForResult(new Intent(fragment.getContext(), WriteArticleActivity.class)
				.putExtra(PARAM_ARTICLE_ID, id)
		, request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarColor = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_article, -1);

		String articleId = getIntent().getStringExtra(PARAM_ARTICLE_ID);
		// An empty or missing id shows the new-article title; any other id shows the edit title.
		titleView.setText(StringUtils3.isEmpty(articleId) ? "新建短文" : "编辑短文");
	}

	@Override
	protected void initViews()
	{
		handler = new Handler();
		container = findViewById(R.id.container);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// consumeBackFlag casts this tag to boolean, so it must be set before any back press can
		// happen.
		backButton.setTag(false);
		previewButton = findViewById(R.id.preview);
		previewButton.setOnClickListener(this);
		deleteButton = findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		postButton = findViewById(R.id.post);
		postButton.setOnClickListener(this);
		titleView = findViewById(R.id.title);
		wordsView = findViewById(R.id.words);
		pictureButton = findViewById(R.id.picture);
		pictureButton.setOnClickListener(this);
		fontButton = findViewById(R.id.font);
		fontButton.setOnClickListener(this);
		alignButton = findViewById(R.id.align);
		alignButton.setOnClickListener(this);
		dividerButton = findViewById(R.id.divider);
		dividerButton.setOnClickListener(this);
		ulButton = findViewById(R.id.ul);
		ulButton.setOnClickListener(this);
		undoButton = findViewById(R.id.undo);
		undoButton.setOnClickListener(this);
		redoButton = findViewById(R.id.redo);
		redoButton.setOnClickListener(this);
		keyboardButton = findViewById(R.id.keyboard);
		keyboardButton.setOnClickListener(this);
		fontWrapper = findViewById(R.id.fontWrapper);
		boldButton = findViewById(R.id.bold);
		boldButton.setOnClickListener(this);
		italicButton = findViewById(R.id.italic);
		italicButton.setOnClickListener(this);
		underlineButton = findViewById(R.id.underline);
		underlineButton.setOnClickListener(this);
		strikethroughButton = findViewById(R.id.strikethrough);
		strikethroughButton.setOnClickListener(this);
		highlightButton = findViewById(R.id.highlight);
		highlightButton.setOnClickListener(this);
		h1Button = findViewById(R.id.h1);
		h1Button.setOnClickListener(this);
		h2Button = findViewById(R.id.h2);
		h2Button.setOnClickListener(this);
		h3Button = findViewById(R.id.h3);
		h3Button.setOnClickListener(this);
		alignWrapper = findViewById(R.id.alignWrapper);
		alignLeftButton = findViewById(R.id.alignLeft);
		// Left alignment is preselected until the editor reports its real alignment.
		alignLeftButton.setSelected(true);
		alignLeftButton.setOnClickListener(this);
		alignCenterButton = findViewById(R.id.alignCenter);
		alignCenterButton.setOnClickListener(this);
		alignRightButton = findViewById(R.id.alignRight);
		alignRightButton.setOnClickListener(this);
		alignBothButton = findViewById(R.id.alignBoth);
		alignBothButton.setOnClickListener(this);
		keyboardLayout = findViewById(R.id.keyboardLayout);
		keyboardLayout.setOnKeyboardCallback(this);
		// The editor is created first so that editorView is non-null when the wake setting is
		// posted to it.
		initEditor();
		editorView.post(this::applyWakeySetting);
	}

	private void initEditor() {
		editorView = WebViewUtils.configure((WebView) findViewById(R.id.editor), false);
		// The bridge is exposed to the page's scripts under the name "app" and is kept here for
		// sending commands.
		editorView.addJavascriptInterface(editorBridge = new EditorJsBridge(this), "app");
		editorView.setWebViewClient(new WebViewClient() {
			@Nullable
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// Requests go through the article cache only while WebViewUtils.isCacheEnabled()
				// returns true; null lets the WebView load normally. Both overloads follow the
				// same rule.
				return WebViewUtils.isCacheEnabled() ? WebViewUtils.WebResourceResponseWrapper.wrap(ArticleWebCache.getInstance().interceptRequest(WebViewUtils.WebResourceRequestWrapper.wrap(request))) : null;
			}

			@Nullable
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// The URL-only overload follows the same cache rule as the request overload above.
				return WebViewUtils.isCacheEnabled() ? WebViewUtils.WebResourceResponseWrapper.wrap(ArticleWebCache.getInstance().interceptUrl(url)) : null;
			}
		});
		editorView.setWebChromeClient(new WebChromeClient() {
			// Guards the one-time load, because progress can reach 100 more than once on the same
			// page.
			boolean loaded = false;

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Logger.log("sampledev", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 页面加载完成后只加载一次短文
				if (newProgress == 100 && !loaded) {
					loaded = true;
					String id = getIntent().getStringExtra(PARAM_ARTICLE_ID);
					// The id may be null for a new article; the presenter answers through
					// showWriter.
					presenter.load(id);
				}
			}
		});
		editorView.loadUrl("file:///android_asset/web/html/article/index.html");
		// Registers the editor's user agent with the cache under the page URL that was just
		// loaded.
		ArticleWebCache.getInstance().setPageUserAgent("file:///android_asset/web/html/article/index.html", editorView.getSettings().getUserAgentString());
	}

	@Override public void onKeyboardToggle(boolean visibility) {
		keyboardButton.setSelected(visibility);
	}
	@Override public void onPanelToggle(boolean visibility) { }

	@Override
	public void onClick(View v) {
		// Drops rapid repeat clicks before any handling.
		if (ViewUtils2.isFastClick(v)) return;
		// Back works even before the article loads; with no article it exits immediately,
		// otherwise it goes through upload-before-exit.
		if (v.getId() == R.id.back) {
			if (articleWriter == null) {
				exit();
			} else {
				backAndExit();
			}
			return;
		}
		// Every other button is ignored until showWriter has stored an article.
		if (articleWriter == null) return;
		switch (v.getId()) {
			case R.id.preview:
				preview();
				break;
			case R.id.delete:
				delete();
				break;
			case R.id.post:
				if (CurrentUserHolder.hasCurrentUser()) {
					showWarning(CurrentUserHolder.getUserId());
				} else {
					publish();
				}
				break;
			case R.id.picture:
				openPicturePicker(true);
				break;
			case R.id.font: {
				// The font and paragraph panels are mutually exclusive: opening one closes the
				// other. Each toggle shows or hides both the wrapper and its parent.
				if (alignButton.isSelected()) {
					// 关闭段落
					alignButton.setSelected(false);
					ViewUtils.hide(alignWrapper);
				}
				fontButton.setSelected(!fontButton.isSelected());
				((View) fontWrapper.getParent()).setVisibility(fontButton.isSelected() ? View.VISIBLE : View.GONE);
				fontWrapper.setVisibility(fontButton.isSelected() ? View.VISIBLE : View.GONE);
				break;
			}


			case R.id.align: {
				if (fontButton.isSelected()) {
					// 关闭字体
					fontButton.setSelected(false);
					ViewUtils.hide(fontWrapper);
				}
				alignButton.setSelected(!alignButton.isSelected());
				((View) alignWrapper.getParent()).setVisibility(alignButton.isSelected() ? View.VISIBLE : View.GONE);
				alignWrapper.setVisibility(alignButton.isSelected() ? View.VISIBLE : View.GONE);
				break;
			}
			case R.id.divider:
				editorBridge.insertDividerLine2();
				break;

			case R.id.ul:
				ulButton.setSelected(!ulButton.isSelected());
				editorBridge.setBulletList2(ulButton.isSelected());
				break;
			case R.id.undo:
				editorBridge.undo2();
				break;
			case R.id.redo:
				editorBridge.redo2();
				break;
			case R.id.keyboard: {
				// keyboardButton's selected state is kept in step with keyboard visibility by
				// onKeyboardToggle.
				if (keyboardButton.isSelected()) {
					keyboardLayout.hideKeyboard();
				} else {
					keyboardLayout.toggleSoftInput();
				}
				break;
			}

			// Style toggles flip the button first, then send the new state to the editor.
			case R.id.bold:
				boldButton.setSelected(!boldButton.isSelected());
				editorBridge.setBold2(boldButton.isSelected());
				break;
			case R.id.italic:
				italicButton.setSelected(!italicButton.isSelected());
				editorBridge.setItalic2(italicButton.isSelected());
				break;
			case R.id.underline:
				underlineButton.setSelected(!underlineButton.isSelected());
				editorBridge.setUnderline2(underlineButton.isSelected());
				break;
			case R.id.strikethrough:
				strikethroughButton.setSelected(!strikethroughButton.isSelected());
				editorBridge.setStrikethrough2(strikethroughButton.isSelected());
				break;
			case R.id.highlight:
				highlightButton.setSelected(!highlightButton.isSelected());
				editorBridge.setBackground(highlightButton.isSelected());
				break;
			case R.id.h1:
				// Clicking the active heading resets to size 30, which clears all headings. For
				// example, with h2 selected, h2 sends 30; otherwise it sends 36.
				setHeadingLevel(h1Button.isSelected() ? 30 : 42, true);
				break;
			case R.id.h2:
				setHeadingLevel(h2Button.isSelected() ? 30 : 36, true);
				break;
			case R.id.h3:
				setHeadingLevel(h3Button.isSelected() ? 30 : 24, true);
				break;
			case R.id.alignLeft:
				// Re-clicking the current alignment sends nothing.
				if (!alignLeftButton.isSelected()) {
					setAlignment("left", true);
				}
				break;
			case R.id.alignCenter:
				if (!alignCenterButton.isSelected()) {
					setAlignment("center", true);
				}
				break;
			case R.id.alignRight:
				if (!alignRightButton.isSelected()) {
					setAlignment("right", true);
				}
				break;
			case R.id.alignBoth:
				if (!alignBothButton.isSelected()) {
					setAlignment("both", true);
				}
				break;
		}
	}

	@Override public void onConfirmBadly(boolean isConfirm, @Nullable Bundle args) { if (!isConfirm) {presenter.delete(articleWriter);} }

	/**
	 * The new title goes to both the editor and the model. The control update is posted so that
	 * autosave is rescheduled with the current counts and undo/redo state.
	 */
	@Override public void onInputContent(String text, @Nullable Bundle args) {
		editorBridge.updateTitle2(text);
		articleWriter.title = text;
		editorView.post(() -> updateEditorControls(articleWriter.words, undoButton.isEnabled(), redoButton.isEnabled()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the share SDK before this screen's own handling.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_PICK_PICTURE:
					if (data != null) {
						// With the original-image flag, the real file paths are inserted directly;
						// otherwise the URIs are compressed first. A null or empty selection does
						// nothing.
						ArrayList<Uri> photos = data.getParcelableArrayListExtra("DATA_SELECTION");
						if (CollectionUtils.isCollectionNotEmpty(photos)) {
							if (data.getBooleanExtra("DATA_ORIGINAL", false)) {
								String[] paths = new String[photos.size()];
								for (int i = 0; i < photos.size(); i++) {
									paths[i] = UriUtil.getRealPathFromUri(photos.get(i));
								}
								insertPictures(paths);
							} else {
								Uri[] pictures = new Uri[photos.size()];
								for (int i = 0; i < photos.size(); i++) {
									pictures[i] = photos.get(i);
								}
								compressAndInsertPictures(pictures);
							}
						}
					}
					break;
				case REQUEST_PREVIEW_PICTURE:
					// The preview screen returns the edited picture list, which replaces the
					// editor's pictures.
					ArrayList<EditorPicture> preview = data.getParcelableArrayListExtra("EXTRA_PICTURE");
					editorBridge.setPictureList(preview);
					break;
				case REQUEST_WAKEY:
					// 常亮设置
					String msg = data.getStringExtra("WAKEY");
					if (!TextUtils.isEmpty(msg)) {
						// Boolean.valueOf is true only for "true", ignoring case; any other
						// non-empty text turns keep-screen-on off.
						setKeepScreenOn(Boolean.valueOf(msg));
					}
					break;
				case REQUEST_POST:
					// Published is true unless the post screen returned an "r_s" extra. Either
					// way, the result is passed to the caller and this screen closes.
					boolean published = data == null || !data.hasExtra("r_s");
					setResult(RESULT_OK, getIntent().putExtra(RESULT_PUBLISHED, published));
					finish();
					break;
			}
		} else if (finishOnFailedResult) {
			finish();
		}
		// The flag covers one result only and is cleared after it has been checked.
		if (finishOnFailedResult) {
			finishOnFailedResult = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
		// Cancels any pending autosave so that no fetch runs against the editor being destroyed
		// below.
		handler.removeCallbacks(autoSaveTask);
		editorView.clearCache(true);
		// API level decides the order of detaching from the container and destroying the WebView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			container.removeView(editorView);
			editorView.removeAllViews();
			editorView.destroy();
		} else {
			editorView.removeAllViews();
			editorView.destroy();
			container.removeView(editorView);
		}
		// Cleared so that onBackPressed's null check skips uploading after the editor is gone.
		editorView = null;
	}

	@Override
	public void onBackPressed() {
		// An open keyboard or panel takes the back press first, unless backAndExit set the
		// one-shot flag.
		if (keyboardLayout.isKeyboardOrPanelVisible() && !consumeBackFlag()) {
			// 面板
			keyboardLayout.handleBackPress();
			return;
		}

		// An article that has been saved but not uploaded is uploaded first. The "back" upload
		// callback then calls exit, so the screen stays open until the upload answers.
		if (editorView != null && articleWriter != null && articleWriter.articleId != null
				&& !articleWriter.upload) {
			// 短文未上传，先上传再退出
			exitAfterSave = true;
			presenter.upload(articleWriter, "back");
		} else {
			exit();
		}
	}
}
