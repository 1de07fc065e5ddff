/*
 * Runs the full-screen editor for one chapter or outline of a book. The presenter loads the target
 * from the book id in the launch intent and hands it back through showWriter; from then on one
 * shared writer object is edited in place by the title and content watchers. One-second debounced
 * text streams trigger autosave and sensitive-word highlighting, and a WordCountFilter placed
 * ahead of the editor's other input filters enforces the word limit. Around the editor the
 * activity drives the writing-lock room timer, the symbol and quick-phrase rows, the font,
 * composing and other tool tabs, the chapter-switch drawer and live writing statistics. All of
 * this works through view tags, flags and lazily inflated stubs.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.widget.RxTextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sellarel.view.DrawerSpaceView;
import com.sellarel.writer.edit.Highlight;
import com.sellarel.writer.edit.UndoRedoListener;
import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.WriteBookWatcher;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.room.RoomController;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.doo.Writer;
import com.weldalin.mzcz.data.bean.doo.WriterChapter;
import com.weldalin.mzcz.data.bean.doo.WriterOutline;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.data.bean.vo.ChapterExportVo;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.data.bean.vo.SymbolVo;
import com.weldalin.mzcz.data.bean.vo.WriteBackgroundVo;
import com.weldalin.mzcz.data.binder.StringBinder;
import com.weldalin.mzcz.data.binder.SymbolActionBinder;
import com.weldalin.mzcz.data.binder.SymbolBinder;
import com.weldalin.mzcz.data.type.RoomMode;
import com.weldalin.mzcz.lib.glide.GlideHelper;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.backup.filebackup.WriterContract;
import com.weldalin.mzcz.backup.filebackup.WriterPresenter;
import com.weldalin.mzcz.data.group.Constants;
import com.weldalin.mzcz.mvp.model.biz.ChapterShareRenderer;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.mvp.view.write.book.background.WriteBackgroundSelectActivity;
import com.weldalin.mzcz.mvp.view.write.book.faster.WriteFasterManagerActivity;
import com.weldalin.mzcz.mvp.view.write.book.history.ChapterHistoryActivity;
import com.weldalin.mzcz.mvp.view.write.book.info.WriteInfoActivity;
import com.weldalin.mzcz.mvp.view.write.book.read.ReadChapterActivity;
import com.weldalin.mzcz.mvp.view.write.book.search.SearchReplaceActivity;
import com.weldalin.mzcz.mvp.view.write.book.storage.ChapterBackupActivity;
import com.weldalin.mzcz.mvp.view.write.book.switcher.BookSwitchFragment;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.util.collection.ClipboardUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FragmentUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.SlideAnimator;
import com.weldalin.mzcz.utils.TextHelper;
import com.weldalin.mzcz.utils.UsageAccessUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WordFilter;
import com.weldalin.mzcz.utils.filter.WordCountFilter;
import com.weldalin.mzcz.utils.guide.WriteBookGuide;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.WriteBookContent;
import com.weldalin.mzcz.widget.WriteBookTitle;
import com.weldalin.mzcz.widget.WriteScrollView;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.CreateBookFasterDialog;
import com.weldalin.mzcz.widget.dialog.InputTextDialog;
import com.weldalin.mzcz.widget.dialog.IntitleDialog;
import com.weldalin.mzcz.widget.dialog.RoomEnterDialog;
import com.weldalin.mzcz.widget.dialog.RoomExitDialog;
import com.weldalin.mzcz.widget.dialog.RoomGuideDialog;
import com.weldalin.mzcz.widget.dialog.SensitiveWordsDialog;
import com.weldalin.mzcz.widget.dialog.SharePictureDialog;
import com.weldalin.mzcz.widget.dialog.WriteBookMoreDialog;
import com.trello.rxlifecycle3.android.ActivityEvent;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.joda.time.DateTime;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * Acts as the presenter's view and as the listener for every dialog, tool fragment, editor widget
 * and the room controller it creates. Nearly all callbacks read or change three shared fields:
 * writer, the loaded target (null until showWriter runs); setup, the editor preferences; and
 * targetOutline, which tells chapter mode from outline mode.
 */
public class WriteBookActivity extends BaseActivity<WriterContract.WriterView, WriterContract.WriterPresenterBase, Object> implements WriterContract.WriterView, WriteBookView, ConfirmDialog.ConfirmListener, ConfirmBadlyDialog.ConfirmListener,
        RoomGuideDialog.Callback, RoomEnterDialog.Callback, RoomExitDialog.Callback,
        InputTextDialog.OnInputContentListener, SensitiveWordsDialog.OnSensitiveWordsListener, CreateBookFasterDialog.OnCreateFasterListener,
        View.OnClickListener,
        BookSwitchFragment.SwitchListener, FontToolFragment.FontListener, RoomController.RoomListener, WriteBookWatcher.WriteChangeListener,
        WordCountFilter.BeyondWordsListener, ComposingToolsFragment.ComposingListener, UndoRedoListener, KeyboardLayout.KeyboardCallback, WriteScrollView.OnScrollEventListener,
        WriteBookContent.OnSelectListener, SkinCompatSupportable {

    /**
     * Opens the editor for a result with only a book id, so the presenter picks the target. The
     * chosen target id comes back in the result through ok(), or the DELETE flag through delete().
     */
    public static void start(Activity activity, int requestCode, String bookId) {
        Intent i = new Intent(activity, WriteBookActivity.class)
                .putExtra(PARAM_BOOK_ID, bookId);
        activity.startActivityForResult(i, requestCode);
    }

    public static void start(Activity activity, int requestCode, String bookId, String targetId) {
        Intent i = new Intent(activity, WriteBookActivity.class)
                .putExtra(PARAM_BOOK_ID, bookId)
                .putExtra(PARAM_TARGET_ID, targetId);
        activity.startActivityForResult(i, requestCode);
    }

    public static void start(BaseBannerFragment fragment, int requestCode, String bookId, String targetId) {
        Intent i = new Intent(fragment.getContext(), WriteBookActivity.class)
                .putExtra(PARAM_BOOK_ID, bookId)
                .putExtra(PARAM_TARGET_ID, targetId);
        fragment.startActivityForResult(i, requestCode);
    }

    /**
     * Reuses the caller's intent instead of building a new one. Any extras already on it, such as
     * EXPECT_CREATE_IN_VOLUME_ID read by getExpectVolume, reach the editor along with the book id.
     */
    public static void start(BaseBannerFragment fragment, int requestCode, String bookId, Intent intent) {
        intent.setClass(fragment.getContext(), WriteBookActivity.class);
        Intent i = intent.putExtra(PARAM_BOOK_ID, bookId);
        fragment.startActivityForResult(i, requestCode);
    }

    /**
     * Like start, but also sets PARAM_TARGET_OUTLINE. onCreate copies it into targetOutline, and
     * the presenter then loads an outline instead of a chapter.
     */
    public static void startOutline(Activity activity, int requestCode, String bookId) {
        Intent i = new Intent(activity, WriteBookActivity.class)
                .putExtra(PARAM_BOOK_ID, bookId)
                .putExtra(PARAM_TARGET_OUTLINE, true);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startOutline(BaseBannerFragment fragment, int requestCode, String bookId) {
        Intent i = new Intent(fragment.getContext(), WriteBookActivity.class)
                .putExtra(PARAM_BOOK_ID, bookId)
                .putExtra(PARAM_TARGET_OUTLINE, true);
        fragment.startActivityForResult(i, requestCode);
    }

    public static void startOutline(BaseBannerFragment fragment, int requestCode, String bookId, String targetId) {
        Intent i = new Intent(fragment.getContext(), WriteBookActivity.class)
                .putExtra(PARAM_BOOK_ID, bookId)
                .putExtra(PARAM_TARGET_ID, targetId)
                .putExtra(PARAM_TARGET_OUTLINE, true);
        fragment.startActivityForResult(i, requestCode);
    }

    public static final String PARAM_BOOK_ID = "book_id";
    public static final String PARAM_TARGET_ID = "target_id";
    public static final String PARAM_TARGET_OUTLINE = "target_outline";

    /**
     * Result extra set to true by delete() after the presenter removes the current target, so the
     * caller can tell a deletion from a normal return.
     */
    public static final String DELETE = "DELETE";
    /**
     * 新建章节时计划所属的卷
     */
    public static final String EXPECT_CREATE_IN_VOLUME_ID = "EXPECT_VOLUME_ID";

    /**
     * Request codes are handled in onActivityResult. Only REQUEST_USAGE_ACCESS is acted on
     * whatever the result code is; the others need RESULT_OK.
     */
    private static final int REQUEST_SEARCH = 10;
    private static final int REQUEST_IMPORT = 20;
    private static final int REQUEST_EXPORT = 30;
    private static final int REQUEST_HISTORY = 40;
    private static final int REQUEST_FASTER = 50;
    private static final int REQUEST_BACKGROUND = 60;
    private static final int REQUEST_SETUP = 70;
    private static final int REQUEST_USAGE_ACCESS = 80;

    /**
     * Shared by the presenter callbacks and the editor watchers. It is null until the first
     * showWriter, so the click, count and autosave paths check for null first. It is cast to
     * WriterChapter or WriterOutline according to targetOutline.
     */
    private Writer writer;
    /**
     * Word-count formats loaded lazily and cached. The "字数" placeholder word is replaced for
     * outlines, so switchTarget clears both when the mode changes and exitRoomLock clears the room
     * one.
     */
    private String normalWordsFormat;
    private String roomWordsFormat;
    private WriteBookWatcher statMonitor;
    /**
     * Colours the remaining-limit digits in the room counter. It is built together with
     * roomWordsFormat and reset with it.
     */
    private ForegroundColorSpan wordsColorSpan;
    private RoomController roomHelper;
    /**
     * Installed as the first input filter of contentEdit. Programmatic replacements either go
     * through setTextSilently or switch it to ignoring and back again, so whole-text swaps are not
     * treated like typing.
     */
    private WordCountFilter inputFilter;
    private WriteSetup setup;
    /**
     * Created on first highlight. Background scans only tryLock it, so a scan that starts while
     * another runs is dropped, not queued.
     */
    private Lock lock;
    private WordFilter sensitiveDetector;
    private TextWatcher titleWatcher;
    private TextWatcher contentWatcher;
    private boolean targetOutline;
    // region 顶栏
    private ViewGroup rootView;
    /**
     * Activated means no writing lock is running, so a tap exits. Its Boolean tag is the one-shot
     * flag set by exitWithBack, so the next back press skips hiding the tool panel.
     */
    private ImageView backButton;
    /**
     * Enabled exactly while there are unsaved edits: the watchers enable it and save() disables
     * it. Its Boolean tag is true while an autosave is in flight, so save() reports quietly.
     */
    private ImageView saveButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView kitButton;
    private ImageView switchChapterButton;
    private ImageView moreButton;
    // endregion
    // region 正文
    private WriteBookTitle titleEdit;
    private WriteBookContent contentEdit;
    private FrameLayout editScope;
    private TextView outlineHintView;
    private TextView selectInfoView;
    private TextView wordsCountView;
    /**
     * Its tag holds the arrow direction as a Boolean (true scrolls to the top, false to the
     * bottom), or null while the arrow is hidden.
     */
    private ImageView scrollEdgeView;
    private WriteScrollView scrollView;
    private KeyboardLayout keyboardLayout;
    // endregion
    // region 键盘
    private ImageView fontButton;
    private ImageView fasterButton;
    private LinearLayout fasterWrapper;
    private RecyclerView fasterList;
    private MultiTypeListAdapter<String> fasterAdapter;
    private RecyclerView symbolList;
    private TextView composingSetupTab;
    private TextView fontSetupTab;
    private TextView otherSetupTab;
    // region 键盘（工具集设置
    private ComposingToolsFragment composingSetupFragment;
    private FontToolFragment fontSetupFragment;
    private OtherToolFragment otherSetupFragment;
    // endregion
    // endregion
    // region 侧滑
    private DrawerSpaceView drawerView;
    private BookSwitchFragment chapterSwitchFragment;
    // endregion
    // region 工具
    private ViewGroup kitWrapper;
    private LinearLayout writeStatLayout;
    private TextView moneyView;
    private TextView speedTimeView;
    private TextView speedView;
    private TextView chineseCountView;
    private TextView nonChineseCountView;

    /**
     * Created on the first kit-panel open using kitWrapper's height at that moment. It is released
     * in onDestroy.
     */
    private SlideAnimator kitHelper;
    // endregion

    // region 优化
    private Handler handler;
    private Runnable disableRunnable;
    /**
     * Reopens the room guide after the user comes back from the usage-access settings screen. It
     * is created once and reused.
     */
    private Runnable guideRunnable; // 提示跳转优化
    private Runnable scrollEdgeRunnable;
    // endregion

    @Override
    protected WriterContract.WriterPresenterBase initPresenter() {
        return new WriterPresenter();
    }

    /**
     * The intent must carry PARAM_BOOK_ID. The tool fragments are looked up again after
     * recreation, the layout is set, and then loading is queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bookId = getIntent().getStringExtra(PARAM_BOOK_ID);   // book id
        // When this reports true, setup stops here and no layout or loading happens.
        if (finishWhenEmpty(bookId)) {
            return;
        }
        targetOutline = getIntent().getBooleanExtra(PARAM_TARGET_OUTLINE, false);
        if (savedInstanceState != null) {
            // After recreation the FragmentManager has already re-attached the tool fragments.
            // Fetching them by their class-name tags lets the tab handlers in onClick hide and
            // reuse them instead of adding duplicates.
            FragmentManager fm = getSupportFragmentManager();
            fontSetupFragment = (FontToolFragment) fm.findFragmentByTag(FontToolFragment.class.getName());
            composingSetupFragment = (ComposingToolsFragment) fm.findFragmentByTag(ComposingToolsFragment.class.getName());
            otherSetupFragment = (OtherToolFragment) fm.findFragmentByTag(OtherToolFragment.class.getName());
        }

        setContentView(R.layout.activity_write_book);
        // handler is only assigned in initViews, so it must exist by this point. Posting puts
        // loading after the current message, once the view setup has finished.
        handler.post(() -> presenter.loadWriter(bookId, getIntent().getStringExtra(PARAM_TARGET_ID), targetOutline));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled before the result-code check because coming back from the settings screen
        // carries no useful result. The guide opens 520 ms later and checks the permission again.
        if (requestCode == REQUEST_USAGE_ACCESS) {
            if (guideRunnable == null) {
                guideRunnable = () -> showRoomGuide();
            }
            handler.postDelayed(guideRunnable, 520);
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SEARCH:
                    // 替换字符串
                    inputFilter.setIgnoring(true);
                    contentEdit.setTextState(Constants.firstValue);
                    inputFilter.setIgnoring(false);
                    showSuccess("正文替换成功");
                    break;
                case REQUEST_IMPORT: {
                    //region 导入
                    ChapterExportVo chapter = data.getParcelableExtra("CHAPTER_EXPORT");
                    // 已存储的章节，追加文本
                    if (writer.isSaved()) {
                        // 直接追加文本
                        inputFilter.setTextSilently(contentEdit, writer.content + chapter.content);
                    } else {
                        titleEdit.setText(chapter.name);
                        inputFilter.setTextSilently(contentEdit, chapter.content);
                    }
                    showSuccess("导入成功");
                    // 更新统计
                    if (!targetOutline) WriteSegmentRepository.getInstance().addDuration(writer.bookId, TextHelper.countNonSpace(chapter.content));
                    break;
                    //endregion
                }
                case REQUEST_EXPORT:
                    // 导出成功
                    break;
                case REQUEST_HISTORY:
                    //region 重置
                    ChapterHistoryVo reset = data.getParcelableExtra("DST");
                    if (reset != null) {
                        inputFilter.setIgnoring(true);
                        contentEdit.setTextState(Constants.firstValue);
                        inputFilter.setIgnoring(false);
                        // Adds the difference between the restored text's non-space count and
                        // writer.count as it stands now. For example, if the restored text has
                        // 1200 such characters and writer.count reads 1500, -300 is recorded.
                        WriteSegmentRepository.getInstance().addDuration(writer.bookId, TextHelper.countNonSpace(Constants.firstValue) - writer.count);
                        showSuccess("已覆盖当前版本");
                    } else {
                        showSuccess("覆盖失败");
                    }
                    break;
                    //endregion
                case REQUEST_FASTER:
                    // The quick-phrase manager changed the list, so the presenter is marked
                    // changed and the row is diffed again. The row only updates if it has already
                    // been inflated.
                    presenter.markChanged();
                    updateFaster();
                    break;
                case REQUEST_BACKGROUND:
                    // Stored first so that applySkin, which calls WriteBackgroundVo.load(), shows
                    // the same background later.
                    WriteBackgroundVo background = data.getParcelableExtra("WRITE_BACKGROUND");
                    WriteBackgroundVo.save(background);
                    applyBackground(background);
                    break;
                case REQUEST_SETUP:
                    //region 基本设置
                    String night = data.getStringExtra("NIGHT");
                    if (!TextUtils.isEmpty(night)) {
                        setNightMode(Boolean.parseBoolean(night));
                    }
                    String wakey = data.getStringExtra("WAKEY");
                    if (!TextUtils.isEmpty(wakey)) {
                        onWakey(Boolean.parseBoolean(wakey));
                    }
                    String landscape = data.getStringExtra("LANDSCAPE");
                    if (!TextUtils.isEmpty(landscape)) {
                        refocusEditors();
                        keyboardLayout.hidePanel();
                        onLandscape(Boolean.parseBoolean(landscape));
                    }
                    break;
                    //endregion
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        roomHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        roomHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Dropping focus before the pause closes the input method. flushSegment then writes out any
     * open writing-time segment.
     */
    @Override
    protected void onStop() {
        refocusEditors();
        if (statMonitor != null) statMonitor.flushSegment();
        super.onStop();
    }

    /**
     * Any unsaved edit is saved quietly before teardown. After super, each helper is released only
     * if it was created, because onCreate can return before initialization.
     */
    @Override
    protected void onDestroy() {
        if (saveButton != null && saveButton.isEnabled()) {
            presenter.saveSilently(writer);    // 有未保存的修改时静默保存
        }
        super.onDestroy();
        // 释放
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (titleEdit != null) titleEdit.removeTextChangedListener(titleWatcher);
        if (contentEdit != null) contentEdit.removeTextChangedListener(contentWatcher);
        if (statMonitor != null) statMonitor.release();
        if (keyboardLayout != null) keyboardLayout.clearCallback();
        if (kitHelper != null) kitHelper.release();
        if (roomHelper != null) roomHelper.release();
    }

    /**
     * Back presses are handled in order. An open drawer is closed first. An open tool panel is
     * hidden, unless the exit flag from exitWithBack is set. The room controller can then veto
     * leaving while a lock runs. Only after these does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (drawerView != null && drawerView.closeIfOpened()) {
            return;
        }
        if (keyboardLayout.isPanelShowing() && !consumeExitFlag()) {// 工具模块是否显示了
            keyboardLayout.hidePanel();
            return;
        }
        if (!roomHelper.tryExitRoom()) {
            return;
        }
        exit();
    }

    /**
     * Rotation changes the usable height, so the content editor's minimum height is recomputed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMinHeight();
    }

    /**
     * In day mode the theme's own status-bar setup is called through super, because this class's
     * initStatusBar override does nothing. Text colour and background are applied again. The
     * switch fragment is removed so the next drawer open builds a new one in the new skin.
     */
    @Override
    public void applySkin() {
        if (!CoreActivity.isNightMode()) {
            // 交给主题自己换
            super.initStatusBar();
        } else {
            ImmersionBar.with(this)
                    .statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg))
                    .statusBarDarkFont(false)
                    .init();
        }
        if (setup != null) {
            onTextColor(setup.getTextColor());
            applyBackground(WriteBackgroundVo.load());
        }
        // 重建侧滑
        if (chapterSwitchFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(chapterSwitchFragment).commit();
            chapterSwitchFragment = null;
        }
    }

    @Override
    public void initStatusBar() {
        // 交给主题自己换
    }

    // region 按钮
    @Override
    public void onClick(View v) {
        // Taps that come too quickly on the same view are dropped before any action.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.back) { // 退出
            // Back works even before anything loads. While a lock runs (button not activated), a
            // tap only restarts the room timer.
            if (writer == null) {
                exit();
            } else if (backButton.isActivated()) {
                exitWithBack();
            } else {
                roomHelper.restartTimer();
            }
            return;
        }
        if (writer == null) {
            showError("码字功能不可用，请重新打开APP。");
            return;
        }
        // 侧滑打开时不响应
        if (drawerView != null && drawerView.closeIfOpened()) {
            return;
        }
        switch (v.getId()) {
            case R.id.undo:
                contentEdit.undo();
                break;
            case R.id.redo:
                contentEdit.redo();
                break;
            case R.id.save:
                saveWriter();
                break;
            case R.id.more:
                showMoreDialog();
                break;
            case R.id.switchChapter:
                // Before the switcher opens, the panel is hidden, pending edits are autosaved and
                // focus is dropped, so the presenter switches from a saved state.
                keyboardLayout.hidePanel();
                autoSave();
                refocusEditors();
                showRoomSwitcher();
                break;
            case R.id.kit:
                toggleKitPanel();
                break;
            case R.id.font:
                keyboardLayout.togglePanel();
                break;
            case R.id.writeContent:
                keyboardLayout.switchToKeyboard();
                break;
            case R.id.create:
                // A null target id asks the presenter to switch to a new target of the current
                // kind.
                presenter.switchTarget(writer, null, targetOutline);
                break;
            case R.id.faster: {
                // The quick-phrase row is inflated from its stub on first use and shown at once.
                // The code expects the inflated layout under the same id, with the add and manage
                // buttons as children 0 and 2 and a FrameLayout holding the list as child 1. Later
                // taps only toggle it.
                if (fasterList == null) {
                    ((ViewStub) findViewById(R.id.fasterWrapper)).inflate();
                    fasterWrapper = findViewById(R.id.fasterWrapper);
                    fasterWrapper.getChildAt(0).setOnClickListener(this);
                    fasterWrapper.getChildAt(2).setOnClickListener(this);
                    fasterList = (RecyclerView) ((FrameLayout) fasterWrapper.getChildAt(1)).getChildAt(0);
                    // 列表
                    LinearLayoutManager layoutManager = new FixLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    fasterList.setLayoutManager(layoutManager);
                    fasterAdapter = new MultiTypeListAdapter<>();
                    // Tapping a phrase inserts it with no cursor offset.
                    fasterAdapter.register(String.class, new StringBinder((view, item) -> insertText(item, 0)));
                    fasterList.setAdapter(fasterAdapter);
                    // 初始化状态
                    fasterButton.setSelected(true);
                    updateFaster();
                } else {
                    fasterButton.setSelected(!fasterButton.isSelected());
                    if (fasterButton.isSelected()) {
                        ViewUtils.show(fasterWrapper);
                    } else {
                        ViewUtils.hide(fasterWrapper);
                    }
                }
                break;
            }
            case R.id.fasterAdd:
                CreateBookFasterDialog.newInstance().show(getSupportFragmentManager());
                break;
            case R.id.fasterMore:
                WriteFasterManagerActivity.start(this, REQUEST_FASTER, writer.bookId);
                break;
            case R.id.composingSetup: {// 自动工具
                // Only one of the three tabs is selected at a time. A tab's fragment is added on
                // first use under its class-name tag, which onCreate relies on. The other
                // fragments are hidden, not removed, so they keep their state. State loss is
                // allowed because the panel can be toggled at any time.
                if (!composingSetupTab.isSelected()) {
                    composingSetupTab.setSelected(true);
                    fontSetupTab.setSelected(false);
                    otherSetupTab.setSelected(false);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (composingSetupFragment == null) {
                        composingSetupFragment = ComposingToolsFragment.newInstance();
                        transaction.add(R.id.setupWrapper, composingSetupFragment, ComposingToolsFragment.class.getName());
                    }
                    // 其它的 hide
                    if (fontSetupFragment != null) {
                        transaction.hide(fontSetupFragment);
                    }
                    if (otherSetupFragment != null) {
                        transaction.hide(otherSetupFragment);
                    }
                    transaction.show(composingSetupFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            }
            case R.id.fontSetup:// 字体样式
                if (!fontSetupTab.isSelected()) {
                    fontSetupTab.setSelected(true);
                    composingSetupTab.setSelected(false);
                    otherSetupTab.setSelected(false);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (fontSetupFragment == null) {
                        fontSetupFragment = FontToolFragment.newInstance();
                        transaction.add(R.id.setupWrapper, fontSetupFragment, FontToolFragment.class.getName());
                    }
                    // 其它的 hide
                    if (composingSetupFragment != null) {
                        transaction.hide(composingSetupFragment);
                    }
                    if (otherSetupFragment != null) {
                        transaction.hide(otherSetupFragment);
                    }
                    transaction.show(fontSetupFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case R.id.otherSetup:// 其他功能
                if (!otherSetupTab.isSelected()) {
                    otherSetupTab.setSelected(true);
                    fontSetupTab.setSelected(false);
                    composingSetupTab.setSelected(false);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (otherSetupFragment == null) {
                        otherSetupFragment = OtherToolFragment.newInstance();
                        transaction.add(R.id.setupWrapper, otherSetupFragment, OtherToolFragment.class.getName());
                    }
                    // 其它的 hide
                    if (fontSetupFragment != null) {
                        transaction.hide(fontSetupFragment);
                    }
                    if (composingSetupFragment != null) {
                        transaction.hide(composingSetupFragment);
                    }
                    transaction.show(otherSetupFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case R.id.scrollEdge:
                // The arrow's tag picks the jump. For example, true after scrolling up sends the
                // view to the top. A null tag means the arrow has hidden itself, and the tap does
                // nothing.
                Boolean direction = (Boolean) scrollEdgeView.getTag();
                if (direction != null) {
                    refocusEditors();
                    scrollView.fullScroll(direction ? View.FOCUS_UP : View.FOCUS_DOWN);
                }
                break;
            case R.id.words:
                toggleStat();
                break;
        }
    }
    // endregion

    // region WatcherHandler - 字数监控，点击热键
    @Override
    public void onCountChange(int textLength, int chineseCount) {
        // count is the total the watcher reports and zhCount its Chinese part. Both the counter
        // text and the stats panel are refreshed from them.
        writer.count = textLength;
        writer.zhCount = chineseCount;
        updateWordCount();
        updateStats();
    }

    @Override
    public void onWriteChange(boolean isUndoRedo, boolean isPaste, int changedWords) {
        // Only counted while editable and for chapters, so the WriterChapter cast always holds
        // here. writeTimestamp is set on the first real write. writeWords adds every positive
        // change except undo and redo, including pastes.
        if (isWritableFlag() && !targetOutline) {
            if (!isUndoRedo && changedWords > 0) {
                WriterChapter chapter = (WriterChapter) writer;
                if (chapter.writeTimestamp == 0L) {
                    chapter.writeTimestamp = System.currentTimeMillis();
                }
                chapter.writeWords += changedWords;
            }
            // The room and the spelling session only see typed changes: pastes and undo/redo are
            // left out. Here changedWords is passed on whatever its sign.
            if (!isUndoRedo && !isPaste) {
                if (RoomController.isRunning()) {
                    roomHelper.addWords(changedWords);
                }
                SpellingController.getInstance().addPending(changedWords);
            }
        }
    }

    @Override
    public void onBeyondWords() {
        showWarning("最多允许输入" + writer.maxCount + "个字");
    }

    @Override
    public void onUndo(boolean enable) {
        undoButton.setSelected(enable);
    }

    @Override
    public void onRedo(boolean enable) {
        redoButton.setSelected(enable);
    }
    // endregion

    // region 回调 (ConfirmListener) 确认删除
    @Override
    public void onConfirm(boolean ok, Bundle data) {
        if (ok) {
            roomHelper.startRoom(data.getInt("roomMode"), data.getInt("size"));
        }
    }

    @Override
    public void onConfirmBadly(boolean ok, Bundle data) {
        // The delete dialogs put the delete label in the second button slot, and deletion runs
        // when ok is false.
        if ("delete".equals(data.getString("type", "")) && !ok) {
            presenter.deleteWriter(writer);
        }
    }

    @Override
    public void onRoomGuideGo() {
        showRoomGuide();
    }

    @Override
    public void onEnterRoom(int roomMode, int size) {
        // Entering a lock is not started yet. The mode and size travel in the bundle to the
        // warning dialog, and onConfirm starts the room once the user agrees.
        Bundle data = new Bundle();
        data.putInt("roomMode", roomMode);
        data.putInt("size", size);
        ConfirmDialog.newInstance("注意事项", "开启码字锁定前，请勿使用安全锁类软件将笔境上锁，放入码字锁定白名单中的应用也不能上锁。", data).show(getSupportFragmentManager());
    }

    @Override
    public void onExitRoom(int wordsCount) {
        // With zero words written the lock is only restated. Otherwise the exit dialog's go button
        // leads to cancelRoom through onRoomExitGo.
        if (wordsCount == 0) {
            SnackbarUtils.showDefault(this, "已在码字锁定模式中");
        } else {
            RoomExitDialog.newInstance(wordsCount).show(getSupportFragmentManager());
        }
    }

    @Override
    public void onRoomExitGo() {
        roomHelper.cancelRoom();
    }

    @Override
    public void onInputContent(String title, @Nullable Bundle data) {
        // Setting the field fires the title watcher, so the new title marks the writer dirty and
        // goes through the debounced autosave.
        this.titleEdit.setText(title);
    }

    @Override
    public void onSensitiveWords(List<Integer[]> positions) {
        if (CollectionUtils.isCollectionNotEmpty(positions)) {
            int checkedColor = ContextCompat.getColor(this, R.color.write_sensitive_word);
            List<Highlight> highlights = new ArrayList<>(positions.size());
            // Each entry is a start and end offset in the content, highlighted in the
            // sensitive-word colour.
            for (Integer[] position : positions) {
                highlights.add(new Highlight(position[0], position[1], checkedColor));
            }
            contentEdit.setHighlight(highlights);
        }
    }
    // endregion

    // region 回调 (RoomListener) - 码字锁定
    @Override
    public void onRoomStart(@RoomMode int roomMode, int size) {
        // Mode 1 is a word target, reported with size as a word count; any other mode treats size
        // as minutes. The outline hint and back button are then updated through onRoomResume.
        showSuccess(roomMode == 1 ? "锁定开始，期望字数" + size + "字" : "锁定开始，码字时间" + size + "分钟");
        updateOutlineHint();
        onRoomResume(roomMode);
    }

    @Override
    public void onRoomResume(@RoomMode int roomMode) {
        if (roomMode == 1) {
            updateWordCount();
        }
        // Deactivating back makes its taps restart the room timer in onClick instead of exiting.
        backButton.setActivated(false);
    }

    @Override
    public void onTimeTick(int time) {
        updateWordCount();
    }

    @Override
    public void onRoomCancel() {
        exitRoomLock();
    }

    @Override
    public void onRoomComplete() {
        exitRoomLock();
    }
    // endregion

    // region 回调 (FontListener)
    @Override
    public void onWriteBackground() {
        WriteBackgroundSelectActivity.start(this, REQUEST_BACKGROUND);
    }

    @Override
    public void onTextSize(int size) {
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onTextColor(String color) {
        // In typewriter mode the guide lines keep the full colour while the text is faded.
        // Replacing "#" with "#22" adds an alpha byte to a #RRGGBB string; for example "#333333"
        // becomes "#22333333". Hints always use the same colour as the text.
        int textColor = Color.parseColor(color);
        if (setup.isTypewriter()) {
            // 同步引导线
            titleEdit.setTypewriterColor(textColor);
            contentEdit.setTypewriterColor(textColor);
            // 打字机模式下文字变淡
            color = color.replace("#", "#22");
            textColor = Color.parseColor(color);
        }
        // 字体
        titleEdit.setTextColor(textColor);
        titleEdit.setHintTextColor(textColor);
        contentEdit.setTextColor(textColor);
        contentEdit.setHintTextColor(textColor);
    }

    @Override
    public void onTextBold(boolean bold) {
        contentEdit.setBoldEnable(bold);
    }

    @Override
    public void onTextItalic(boolean italic) {
        contentEdit.setItalicEnable(italic);
    }

    @Override
    public void onTextUnderline(boolean isUnder, @ColorInt int color) {
        contentEdit.setLinesEnabled(isUnder, color);
    }

    @Override
    public void onTextAlign(int align) {
        contentEdit.setGravity(align);
    }

    @Override
    public void onTextLineSpace(float space) {
        // Extra spacing is 16 px per unit with a multiplier of 1. For example, a space of 1.5 adds
        // 24 px between lines.
        contentEdit.setLineSpacing(16 * space, 1);
    }

    @Override
    public void onDoubleLine(boolean doubleLine) {
        contentEdit.setDoubleLine(doubleLine);
    }

    @Override
    public void onTrimBlank(boolean trimBlank) {
        contentEdit.setTrimBlank(trimBlank);
    }

    @Override
    public void onTypewriter(boolean typewriter) {
        titleEdit.setTypewriter(typewriter);
        contentEdit.setTypewriter(typewriter);
        // setup is updated before the colour is reapplied, because onTextColor decides the faded
        // colour from setup.isTypewriter().
        setup.setTypewriter(typewriter);
        onTextColor(setup.getTextColor());
    }

    @Override
    public void onWakey(boolean wakey) {
        DisplayUtils.setKeepScreenOn(this, wakey);
    }

    @Override
    public void onLandscape(boolean landscape) {
        // 1 and 0 are the portrait and landscape values for requested screen orientation.
        setRequestedOrientation(!landscape ? 1 : 0);
    }

    @Override
    public void onNight(boolean night) {
        setNightMode(night);
    }

    @Override
    public void onShowHistory() {
        // History needs a saved chapter and a VIP session. Without VIP, an upgrade prompt with its
        // own listener is shown instead of using onConfirm.
        if (writer.isSaved()) {
            if (SessionManager.getSelf().isVip()) {
                ChapterHistoryActivity.start(this, REQUEST_HISTORY, ((WriterChapter) writer).bookChapterId);
            } else {
                ConfirmDialog.newInstanceWithButtons("温馨提示", "云同步为会员功能，请开通会员后使用", "开通", "取消")
                        .setListener((ok, data) -> {
                            if (ok) {
                                VipActivity.start(this);
                            }
                        })
                        .show(getSupportFragmentManager());
            }
        } else {
            SnackbarUtils.showDefault(this, "请先保存章节，再进行此操作。");
        }
    }

    @Override
    public void onMoreSetup() {
        WriteBookSetupActivity.start(this, REQUEST_SETUP);
    }
    // endregion

    // region 回调 (ComposingListener) - 排版设置
    @Override
    public void onIndent(boolean indent) {
        contentEdit.setIndent(indent);
    }
    // endregion

    // region 回调 (BookSwitchFragment) - 简单处理分发
    @Override
    public void switchChapter(String chapterId) {
        // The drawer closes first and then the switch runs. Choosing the target that is already
        // open does nothing.
        drawerView.close(() -> {
            if (!chapterId.equals(writer.getTargetId())) {
                presenter.switchTarget(writer, chapterId, false);
            }
        });
    }

    @Override
    public void switchOutline(String outlineId) {
        drawerView.close(() -> {
            if (!outlineId.equals(writer.getTargetId())) {
                presenter.switchTarget(writer, outlineId, true);
            }
        });
    }

    @Override
    public boolean targetIsOutline() {
        return targetOutline;
    }
    // endregion

    // region 回调 (WriteBookView) - 写作管理
    @Override
    public void onModifyTitle() {
        // The dialog is filled with the current title. The edited value comes back through
        // onInputContent.
        String description = targetOutline ? "快速修改大纲标题" : "快速修改章节标题";
        String hint = targetOutline ? "请输入大纲标题" : "请输入章节标题";
        InputTextDialog.newInstance("修改标题", description, writer.title, hint, 20, "确定")
                .show(getSupportFragmentManager());
    }

    @Override
    public void onReadChapter() {
        if (writer.isSaved()) {
            ReadChapterActivity.start(this, writer.bookId, ((WriterChapter) writer).bookChapterId);
        } else {
            SnackbarUtils.showDefault(this, "请先保存章节，再进行此操作。");
        }
    }

    @Override
    public void onChapterExport() {
        if (!TextUtils.isEmpty(writer.title)) {
            ChapterBackupActivity.start(this, REQUEST_EXPORT, new ChapterExportVo(writer.title, writer.content));
        } else {
            SnackbarUtils.showDefault(this, "请先填写章节标题");
        }
    }

    @Override
    public void onChapterImport() {
        ChapterBackupActivity.start(this, REQUEST_IMPORT);
    }

    @Override
    public void onDeleteChapter() {
        // During a lock, delete becomes an exit request, so the room controller's exit rules apply
        // instead of showing the delete dialog.
        if (RoomController.isRunning()) {
            exitWithBack();
        } else {
            Bundle data = new Bundle();
            data.putString("type", "delete");
            if (targetOutline) {
                ConfirmBadlyDialog
                        .newInstance("删除大纲", "确定要删除大纲吗？删除操作不可恢复。", "取消", "删除", data)
                        .show(getSupportFragmentManager());
            } else {
                ConfirmBadlyDialog
                        .newInstance("删除章节", "可在章节回收站内找回章节", "取消", "删除", data)
                        .show(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onShowDetail() {
        if (writer.isSaved()) {
            WriteInfoActivity.start(this, targetOutline, writer.getTargetId());
        } else {
            SnackbarUtils.showDefault(this, "请先保存章节，再进行此操作。");
        }
    }

    @Override
    public void onShareChapter() {
        // Sharing needs both a title and content. Rendering and saving the image run off the main
        // thread. A thrown error's message is shown in fail, and the loading dialog covers the
        // time from start to stop.
        if (TextUtils.isEmpty(writer.title)) {
            SnackbarUtils.showDefault(this, "请先填写标题");
            return;
        }
        if (TextUtils.isEmpty(writer.content)) {
            SnackbarUtils.showDefault(this, "请先填写正文");
            return;
        }

        new BackgroundTask<File>() {

            @Override
            public File task() throws Exception {
                // 渲染图片
                ChapterShareRenderer renderer = new ChapterShareRenderer(WriteBookActivity.this.getApplication());
                renderer.setBookName(writer.bookName);
                renderer.setUserInfo(SessionManager.getSelf().nickname, SessionManager.getSelf().avatar, SessionManager.getSelf().mz);
                renderer.setChapterInfo(writer.title, writer.content, writer.count);

                Bitmap bitmap = renderer.render();
                if (bitmap == null) {
                    throw error("图片生成失败");
                }

                // 保存图片
                File file = new File(AppStorage.getPictureDir(), DateUtils2.formatDateTime(new DateTime(), "笔境_章节_yyyy_MM_dd_HH_mm_ss") + ".jpg");
                if (!BitmapUtils.saveBitmap(bitmap, file)) {
                    throw error("分享失败，无写入权限");
                }

                return file;
            }
        }.runIO(new BackgroundTask.TaskCallback<File>() {
            @Override
            public void success(File result) {
                // 分享
                SharePictureDialog
                        .newInstance("分享章节", writer.title, result)
                        .show(WriteBookActivity.this.getSupportFragmentManager());
            }

            @Override
            public void fail(Throwable throwable) {
                SnackbarUtils.showDefault(WriteBookActivity.this, throwable.getMessage());
            }

            @Override
            public void start() {
                WriteBookActivity.this.showLoadingDialog();
            }

            @Override
            public void stop() {
                WriteBookActivity.this.hideLoadingDialog();
            }
        }, this);
    }

    @Override
    public float getMoney() {
        // -1 when nothing is loaded. Otherwise the chapter's per-thousand-characters rate, which
        // updateStats multiplies by the character count.
        return writer == null ? -1 : ((WriterChapter) writer).money;
    }

    @Override
    public void onMoney(float money) {
        presenter.setMoney((WriterChapter) writer, money);
    }

    @Override
    public void onMoneyUpdate() {
        updateStats();
    }
    // endregion

    // region 回调 - 执行结果
    @Override
    public void showWriter(Writer writer, String errorMessage) {
        // When showError reports the message as shown, nothing else changes. saveContentNode is
        // called here and again after each successful save.
        if (showError(errorMessage)) {
            return;
        }
        this.writer = writer;
        this.writer.saveContentNode();
        // 绑定
        bindEditors();
        // 初始化编辑器
        statMonitor.setWriter(this.writer);
        inputFilter.setWriter(this.writer);
        // 内容
        titleEdit.setHint(targetOutline ? "请输入大纲标题" : "请输入标题");
        titleEdit.setText(this.writer.title);
        contentEdit.setHint(targetOutline ? "请输入大纲的具体内容" : "请输入内容");
        // The body goes in through the filter's silent path so that loading is not limited like
        // typing.
        inputFilter.setTextSilently(contentEdit, this.writer.content);
        // 初始化滚动位置
        WriteBookActivity that = this;
        // Posting waits for layout, so onContentShown can scroll to the end of the measured
        // content.
        scrollView.post(() -> that.onContentShown());
    }

    @Override
    public void save(String errorMessage) {
        // 异常
        if (errorMessage != null) {
            // A true tag means the failing save was an autosave, so the error is prefixed to say
            // so. The tag is cleared on both failure and success so the next manual save reports
            // normally.
            if ((boolean) saveButton.getTag()) {
                saveButton.setTag(false);
                SnackbarUtils.showError(this, "自动保存，" + errorMessage);
            } else {
                SnackbarUtils.showError(this, errorMessage);
            }
            return;
        }

        // 保存完成
        writer.saveContentNode();
        // Disabling the button marks the state as clean. The watchers enable it again on the next
        // change.
        saveButton.setEnabled(false);

        // 保存成功
        if ((boolean) saveButton.getTag()) {
            saveButton.setTag(false);
        } else {
            showSuccess("保存成功");
        }
    }

    @Override
    public void delete(String errorMessage) {
        if (showError(errorMessage)) {
            return;
        }
        setResult(RESULT_OK, getIntent().putExtra(DELETE, true));
        exit();
    }

    @Override
    public void ok() {
        // Records the current target id as the result each time this is called, so the caller can
        // see the last target opened.
        setResult(RESULT_OK, getIntent().putExtra(PARAM_TARGET_ID, writer.getTargetId()));
    }

    @Override
    public String getExpectVolume() {
        return getIntent().getStringExtra(EXPECT_CREATE_IN_VOLUME_ID);
    }

    @Override
    public void writable(boolean writable) {
        ViewGroup rootView = this.rootView;
        Object tag = rootView.getTag();
        // A null tag counts as writable, so a first call with true does nothing. Repeated calls
        // with the same value return early.
        boolean isWritable = tag == null || (boolean) tag;
        if (isWritable == writable) {
            return;
        }
        rootView.setTag(writable);

        undoButton.setEnabled(writable);
        redoButton.setEnabled(writable);
        kitButton.setEnabled(writable);
        switchChapterButton.setEnabled(writable);
        moreButton.setEnabled(writable);

        // The overlay is found by its "DisableView" tag and inflated only if missing, so repeated
        // disables do not stack overlays. Focus is dropped 100 ms later.
        FrameLayout disableView = rootView.findViewWithTag("DisableView");
        if (writable) {
            if (disableView != null) {
                rootView.removeView(disableView);
            }
        } else {
            if (disableView == null) {
                disableView = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_write_disable, rootView, false);
                rootView.addView(disableView);
            }
            if (disableRunnable == null) {
                disableRunnable = () -> refocusEditors();
            }
            handler.postDelayed(disableRunnable, 100);
        }
    }

    @Override
    public void switchTarget(Writer writer, boolean targetOutline, String errorMessage) {
        if (showError(errorMessage)) {
            return;
        }

        // 更新统计
        if (!this.targetOutline) statMonitor.flushSegment();

        // 重置格式化
        if (this.targetOutline != targetOutline) {
            normalWordsFormat = null;
            roomWordsFormat = null;
        }

        this.targetOutline = targetOutline;
        showSuccess("已切换至新" + (this.targetOutline ? "大纲" : "章节"));

        showWriter(writer, null);
    }

    @Override
    public void showFaster(Diffs<String> diffs, String errorMessage) {
        if (showError(errorMessage)) {
            return;
        }
        // The diff computed by the presenter is applied to the quick-phrase adapter.
        diffs.submitList(fasterAdapter);
    }

    @Override
    public void createFaster(String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showDefault(this, errorMessage);
        } else {
            // After an add, the list scrolls to the first position and is diffed again.
            fasterList.scrollToPosition(0);
            updateFaster();
        }
    }
    // endregion

    // region 回调 (OnCreateFasterListener) - 工具管理
    @Override
    public void onCreateFaster(String content) {
        presenter.createFaster(content);
    }
    // endregion

    // region 回调 (KeyboardLayout.KeyboardCallback)
    @Override
    public void onPanelToggle(boolean show) {
        // While the panel shows, the tabs replace the symbol row. The first time, a click on the
        // font tab is simulated so the panel never opens empty.
        fontButton.setSelected(show);
        if (show) {
            ViewUtils.show(fontSetupTab, composingSetupTab, otherSetupTab);
            ViewUtils.hide(symbolList);
            if (fontSetupFragment == null) {
                fontSetupTab.callOnClick();
            }
        } else {
            ViewUtils.show(symbolList);
            ViewUtils.hide(fontSetupTab, composingSetupTab, otherSetupTab);
        }
    }

    @Override
    public void onKeyboardToggle(boolean show) {
    }
    // endregion

    // region 回调 (WriteScrollView.OnScrollEventListener)
    @Override
    public void onScrollEdge(boolean edge) {
        // Returns when direction equals edge and hides the arrow when they differ. For example, an
        // up-arrow (true) with edge false hides it. The pending auto-hide is only removed when the
        // arrow is hidden here.
        Boolean direction = (Boolean) scrollEdgeView.getTag();
        if (direction != null) {
            if ((!direction || edge) && (direction || !edge)) {
                return;
            }
            ViewUtils.hide(scrollEdgeView);
            scrollEdgeView.setTag(null);
        } else {
            ViewUtils.hide(scrollEdgeView);
        }
        handler.removeCallbacks(scrollEdgeRunnable);
    }

    @Override
    public void onScrollDirection(boolean up) {
        Boolean direction = (Boolean) scrollEdgeView.getTag();
        // The icon and tag change only when the direction flips. Every call restarts the 3000 ms
        // auto-hide, so the arrow stays while scrolling goes on.
        if (direction == null || direction != up) {
            scrollEdgeView.setImageResource(up ? R.drawable.icon_write_book_up : R.drawable.icon_write_book_down);
            scrollEdgeView.setTag(up);
            ViewUtils.show(scrollEdgeView);
            if (scrollEdgeRunnable == null) {
                scrollEdgeRunnable = () -> {
                    ViewUtils.hide(scrollEdgeView);
                    scrollEdgeView.setTag(null);
                };
            }
        }
        if (scrollEdgeRunnable != null) {
            handler.removeCallbacks(scrollEdgeRunnable);
        }
        handler.postDelayed(scrollEdgeRunnable, 3000);
    }
    // endregion

    // region 回调 (WriteBookContent.OnSelectListener) 选中内容
    @Override
    public void onSelect(View view, CharSequence select) {
        // A null selection removes the info bubble. Otherwise the bubble is added once at bottom
        // centre with a 20 dp margin, and its text is updated for each new selection.
        if (select == null) {
            if (selectInfoView != null) {
                editScope.removeView(selectInfoView);
                selectInfoView = null;
            }
        } else {
            if (selectInfoView == null) {
                selectInfoView = (TextView) getLayoutInflater().inflate(R.layout.activity_write_book_select_info, editScope, false);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) selectInfoView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.bottomMargin = DisplayUtils.dp20;
                selectInfoView.setLayoutParams(layoutParams);
                editScope.addView(selectInfoView);
            }
            new BackgroundTask<int[]>() {
                @Override
                public int[] task() {
                    // Counting runs off the main thread. The result holds the Chinese count at
                    // index 0 and the other count at index 1.
                    return TextHelper.countChineseAndOther(select.toString());
                }
            }.runIO(new BackgroundTask.TaskCallback<int[]>() {
                @Override
                public void success(int[] result) {
                    // The selection may have been cleared while counting ran, so a late result is
                    // dropped.
                    if (selectInfoView == null) {
                        return;
                    }
                    selectInfoView.setText(String.format(Locale.CHINA, "中文字符：%d　　非中文字符：%d", result[0], result[1]));
                }
            }, this);
        }
    }
    // endregion

    public WriteBookContent getContent() {
        return contentEdit;
    }

    public ViewGroup getDisableView() {
        return (ViewGroup) rootView.findViewWithTag("DisableView");
    }

    private void initEditorHelper() {
        // 引导
        WriteBookGuide.showIfNeeded(this);
    }

    private void updateMinHeight() {
        // Keeps the body at least the screen height minus 154 dp tall, so short texts still fill
        // the editing area.
        contentEdit.setMinHeight(DisplayUtils.screenHeight - DisplayUtils.dpToPx(154.0F));
    }

    @Override
    protected void initViews() {
        // 根容器
        rootView = findViewById(android.R.id.content);
        // 顶栏
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // Starts in the no-lock state: back exits, and the exit flag is off.
        backButton.setActivated(true);
        backButton.setTag(false);

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        // A Boolean tag is set before any save, because save() and consumeExitFlag unbox these
        // tags.
        saveButton.setTag(false);
        saveButton.setEnabled(false);

        undoButton = findViewById(R.id.undo);
        undoButton.setOnClickListener(this);
        redoButton = findViewById(R.id.redo);
        redoButton.setOnClickListener(this);

        kitButton = findViewById(R.id.kit);
        kitButton.setOnClickListener(this);

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        moreButton.setActivated(true);

        // 侧滑
        switchChapterButton = findViewById(R.id.switchChapter);
        switchChapterButton.setOnClickListener(this);

        kitWrapper = findViewById(R.id.kitWrapper);

        fontButton = findViewById(R.id.font);
        fontButton.setOnClickListener(this);
        ImageView addFaster = findViewById(R.id.create);
        addFaster.setOnClickListener(this);
        fasterButton = findViewById(R.id.faster);
        fasterButton.setOnClickListener(this);

        keyboardLayout = findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnKeyboardCallback(this);

        // 编辑区域
        editScope =  keyboardLayout.findViewById(R.id.editScope);
        scrollView = (WriteScrollView) editScope.findViewById(R.id.scroll);
        scrollView.setOnScrollEventListener(this);
        wordsCountView = keyboardLayout.findViewById(R.id.words);
        wordsCountView.setOnClickListener(this);
        scrollEdgeView = keyboardLayout.findViewById(R.id.scrollEdge);
        scrollEdgeView.setOnClickListener(this);

        titleEdit = scrollView.findViewById(R.id.chapterTitle);
        contentEdit = scrollView.findViewById(R.id.writeContent);
        contentEdit.setOnClickListener(this);
        contentEdit.setOnSelectListener(this);
        contentEdit.setOperationListener(this);
        updateMinHeight();

        // 字数统计 - Filter 输入控制
        InputFilter[] originFilters = contentEdit.getFilters();
        InputFilter[] insertFilters = new InputFilter[originFilters.length + 1];
        inputFilter = new WordCountFilter(this);
        insertFilters[0] = inputFilter;
        System.arraycopy(originFilters, 0, insertFilters, 1, insertFilters.length - 1);
        contentEdit.setFilters(insertFilters);

        // 工具集选择，字体样式、自动工具、其他工具
        ((ViewStub) findViewById(R.id.setupTypeWrapper)).inflate();
        RelativeLayout setupTypeWrapper = findViewById(R.id.setupTypeWrapper);
        // The stub's layout holds the symbol list as child 0 and the tab row as child 1, which
        // holds the font, composing and other tabs in that order.
        symbolList = (RecyclerView) setupTypeWrapper.getChildAt(0);
        // 符号数据初始化
        List<String> symbolName = Arrays.asList(getResources().getStringArray(R.array.write_symbol));
        List<SymbolVo> symbolData = new ArrayList<>(symbolName.size());
        for (String name : symbolName) {
            symbolData.add(new SymbolVo(name));
        }
        // The four cursor actions carry a drawable. The linker uses the drawable to pick
        // SymbolActionBinder (index 1) instead of SymbolBinder (index 0).
        symbolData.add(new SymbolVo("previous", R.drawable.icon_cursor_previous, R.string.x38e_cursor_previous));
        symbolData.add(new SymbolVo("next", R.drawable.icon_cursor_next, R.string.x38e_cursor_next));
        symbolData.add(new SymbolVo("up", R.drawable.icon_cursor_up, R.string.x38e_cursor_up));
        symbolData.add(new SymbolVo("down", R.drawable.icon_cursor_down, R.string.x38e_cursor_down));

        MultiTypeAdapter symbolAdapter = new MultiTypeListAdapter<>(symbolData);
        symbolAdapter
                .register(SymbolVo.class)
                .to(new SymbolBinder((view, data) -> handleSymbol(data)),
                        new SymbolActionBinder((view, data) -> handleSymbol(data)))
                .withLinker((Linker<SymbolVo>) (position, item) -> item.drawable != 0 ? 1 : 0);

        LinearLayoutManager symbolManager = new FixLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        symbolList.setLayoutManager(symbolManager);
        symbolList.setAdapter(symbolAdapter);

        ViewGroup setupSwitchWrapper = (ViewGroup) setupTypeWrapper.getChildAt(1);
        fontSetupTab = (TextView) setupSwitchWrapper.getChildAt(0);
        fontSetupTab.setOnClickListener(this);
        composingSetupTab = (TextView) setupSwitchWrapper.getChildAt(1);
        composingSetupTab.setOnClickListener(this);
        otherSetupTab = (TextView) setupSwitchWrapper.getChildAt(2);
        otherSetupTab.setOnClickListener(this);

        // region 数据初始化
        setup = SyncManager.getInstance().getSetup();
        applyBackground(WriteBackgroundVo.load());
        onTextSize(setup.getTextSize());
        onTextBold(setup.isBold());
        onTextItalic(setup.isItalic());
        if (setup.isUnderline()) {
            onTextUnderline(true, setup.getUnderlineColor());
        }
        onTextColor(setup.getTextColor());
        onTextAlign(setup.getTextAlign());
        onTextLineSpace(setup.getLineSpace());
        onWakey(setup.isWakey());
        onLandscape(setup.isLandscape());
        onIndent(setup.isIndent());
        onDoubleLine(setup.isDoubleLine());
        onTrimBlank(setup.isTrimBlank());
        if (setup.isTypewriter()) {
            titleEdit.enableTypewriter();
            contentEdit.updateTypeface();
        }
        // endregion

        roomHelper = new RoomController(this, this);
        handler = new Handler();
    }

    private void bindEditors() {
        // statMonitor doubles as the bound-once flag, so switching targets does not add a second
        // set of watchers and streams.
        if (statMonitor != null) {
            return;
        }
        // 字数监控
        statMonitor = new WriteBookWatcher(contentEdit).setChangeListener(this);
        // 自动保存
        titleEdit.addTextChangedListener(titleWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (writer == null) {
                    return;
                }
                writer.title = s.toString();
                // Only the first change that makes the writer differ enables saving. Auto-scroll
                // is on only while there is a title.
                if (!saveButton.isEnabled() && writer.hasTitleChange()) {
                    saveButton.setEnabled(true);
                }
                scrollView.setAutoScroll(s.length() > 0);
            }
        });

        // Saving fires one second after the last title change. The stream ends on destroy.
        RxBus.addSubscription(RxTextView.textChanges(titleEdit)
                .debounce(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sequence -> {
                    if (writer == null) return;
                    autoSave();
                }));

        contentEdit.addTextChangedListener(contentWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (writer == null) {
                    return;
                }
                writer.content = s.toString();
                if (!saveButton.isEnabled() && writer.hasContentChange()) {
                    saveButton.setEnabled(true);
                }
            }
        });

        // The body stream also re-runs the sensitive-word scan after each pause in typing.
        RxBus.addSubscription(RxTextView.textChanges(contentEdit)
                .debounce(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sequence -> {
                    if (writer == null) return;
                    autoSave();
                    refreshSensitive();
                }));

        // 编辑器初始化
        initEditorHelper();
    }

    // region 私有方法
    public void exit() {
        // Calls the framework's back handling directly and skips this class's drawer, panel and
        // room checks.
        super.onBackPressed();
    }

    private void exitWithBack() {
        // 确保真正退出
        backButton.setTag(true);
        onBackPressed();
    }

    /**
     * 确保退出
     */
    private boolean consumeExitFlag() {
        // Returns true once and then clears the flag, so only one back press gets through the
        // panel check.
        if ((boolean) backButton.getTag()) {
            backButton.setTag(false);
            return true;
        }
        return false;
    }

    private void setNightMode(boolean nightMode) {
        ThemeHelper.setNightMode(nightMode);
    }

    private void updateFaster() {
        // Does nothing until the quick-phrase row has been inflated. The presenter compares the
        // current items and answers through showFaster.
        if (fasterList != null) {
            presenter.diffFaster(fasterAdapter.getItems());
        }
    }

    private boolean isWritableFlag() {
        // The same tag rule as writable(). Before views exist, writing is allowed.
        if (rootView != null) {
            Object tag = rootView.getTag();
            return tag == null || (boolean) tag;
        }
        return true;
    }

    private WriterChapter currentChapter() {
        return (WriterChapter) writer;
    }

    private WriterOutline currentOutline() {
        return (WriterOutline) writer;
    }

    private void insertText(String text, int cursorOffset) {
        // The watcher is told before the insertion, so inserted text is handled as a paste.
        statMonitor.onPaste();
        contentEdit.insertText(text);
        // 光标偏移
        if (cursorOffset != 0) {
            contentEdit.setSelection(contentEdit.getSelectionStart() + cursorOffset);
        }
    }

    private void handleSymbol(SymbolVo item) {
        // Items without a drawable are plain text. The others move the caret, clamped to the text
        // range, so "previous" at 0 stays at 0.
        if (item.drawable == 0) {
            insertText(item.symbol, item.cursorOffset);
        } else {
            switch (item.symbol) {
                case "up":// 移至文首
                    contentEdit.setSelection(0);
                    break;
                case "down":// 移至文尾
                    contentEdit.setSelection(contentEdit.length());
                    break;
                case "previous":// 向前一个字符
                    contentEdit.setSelection(Math.max(contentEdit.getSelectionStart() - 1, 0));
                    break;
                case "next":// 向后一个字符
                    contentEdit.setSelection(Math.min(contentEdit.getSelectionStart() + 1, contentEdit.length()));
                    break;
            }
        }
    }

    /**
     * 内容显示后调用
     */
    private void onContentShown() {
        // Texts longer than ten characters open scrolled to the end, where writing usually
        // continues.
        if (contentEdit.getText().length() > 10) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
        if (FragmentUtils.isFragmentReady(otherSetupFragment)) {
            otherSetupFragment.bindSetup();
        }
        if (targetOutline && ViewUtils2.isVisible(writeStatLayout)) {
            writeStatLayout.setVisibility(View.GONE);
        }
        updateOutlineHint();
        // Editing is turned back on only after the content is shown, and writing time is only
        // tracked for chapters.
        writable(true);
        statMonitor.setSegmentEnabled(!targetOutline); // 大纲不用计时
    }

    // 暂时取消输入框焦点，下一帧恢复
    private void refocusEditors() {
        // Focus is taken away now and given back on the next frame through post. This drops the
        // input method without leaving the editors unfocusable.
        titleEdit.setFocusable(false);
        titleEdit.setFocusableInTouchMode(false);
        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false);
        contentEdit.post(() -> {
            titleEdit.setFocusable(true);
            titleEdit.setFocusableInTouchMode(true);
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
        });
    }

    // region UI显示
    private void toggleKitPanel() {
        refocusEditors();
        if (!kitButton.isSelected()) {
            // Built on first open. The slide animation is created from kitWrapper's current
            // height, then the stub is inflated and its buttons are wired to a shared toolbar
            // listener.
            if (kitHelper == null) {
                // 初始化
                kitHelper = new SlideAnimator((View) kitWrapper.getParent(), kitWrapper.getHeight());
                ((ViewStub) findViewById(R.id.kitStub)).inflate();
                ToolbarClickListener listener = new ToolbarClickListener();
                findViewById(R.id.search).setOnClickListener(listener);
                findViewById(R.id.sensitiveWords).setOnClickListener(listener);
                findViewById(R.id.composing).setOnClickListener(listener);
                findViewById(R.id.intitle).setOnClickListener(listener);
                findViewById(R.id.writeLock).setOnClickListener(listener);
                findViewById(R.id.inspiration).setOnClickListener(listener);
                findViewById(R.id.setting).setOnClickListener(listener);
                findViewById(R.id.copyTitle).setOnClickListener(listener);
                findViewById(R.id.copyContent).setOnClickListener(listener);
            }
            // Bottom padding is doubled while the kit is shown and halved when it hides, for
            // example 40 to 80 and back. This depends on the two calls alternating. The scroll
            // offset of 50 dp follows the same switch.
            contentEdit.setPadding(contentEdit.getPaddingLeft(), contentEdit.getPaddingTop(),
                    contentEdit.getPaddingRight(), contentEdit.getPaddingBottom() * 2);
            contentEdit.post(() -> kitHelper.show());
            // 滚动位移
            scrollView.setOffset(DisplayUtils.dpToPx(50.0F));
            // 状态
            kitButton.setSelected(true);
        } else {
            contentEdit.setPadding(contentEdit.getPaddingLeft(), contentEdit.getPaddingTop(),
                    contentEdit.getPaddingRight(), contentEdit.getPaddingBottom() / 2);
            contentEdit.post(() -> kitHelper.hide());
            // 滚动位移
            scrollView.setOffset(0);
            // 状态
            kitButton.setSelected(false);
        }
    }

    private void toggleStat() {
        // Outlines have no stats. The panel is inflated on first use; children 0, 1, 2, 4 and 5
        // are the views written to, and child 3 is skipped.
        if (targetOutline) {
            return;
        }
        wordsCountView.setSelected(!wordsCountView.isSelected());
        if (wordsCountView.isSelected()) {
            if (writeStatLayout == null) {
                ((ViewStub) findViewById(R.id.writeStat)).inflate();
                writeStatLayout = findViewById(R.id.writeStat);
                moneyView = (TextView) writeStatLayout.getChildAt(0);
                speedTimeView = (TextView) writeStatLayout.getChildAt(1);
                speedView = (TextView) writeStatLayout.getChildAt(2);
                chineseCountView = (TextView) writeStatLayout.getChildAt(4);
                nonChineseCountView = (TextView) writeStatLayout.getChildAt(5);
            } else {
                ViewUtils2.setVisible(writeStatLayout);
            }
            updateStats();
        } else {
            ViewUtils2.setGone(writeStatLayout);
        }
    }

    private void showMoreDialog() {
        refocusEditors();
        // Portrait wraps its content. Other orientations cap the dialog at seven tenths of the
        // screen height using integer division, for example 1080 / 10 * 7 = 756.
        WriteBookMoreDialog.newInstance(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtils.screenHeight / 10 * 7, writer.title)
                .show(getSupportFragmentManager());
    }

    private void showRoomSwitcher() {
        // The drawer is inflated into the container once. Its space view gets three fifths of the
        // screen height, and the selected state of the switch button follows the drawer. The
        // fragment is only created after the opening animation finishes; later opens refresh it.
        if (chapterSwitchFragment == null) {
            if (drawerView == null) {
                ViewGroup screen = findViewById(R.id.container);
                drawerView = (DrawerSpaceView) getLayoutInflater().inflate(R.layout.activity_write_book_switcher, screen, false);
                drawerView.setClickable(true);
                drawerView.setStateChangeImmediateListener(switchChapterButton::setSelected);
                drawerView.getSpaceView().getLayoutParams().height = DisplayUtils.screenHeight / 5 * 3;
                screen.addView(drawerView);
            }
            drawerView.post(() -> drawerView.open(() -> {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(drawerView.getSpaceView().getId(),
                        chapterSwitchFragment = BookSwitchFragment.newInstance(writer.bookId, writer.getTargetId(), targetOutline)
                                .setListener(this));
                transaction.commit();
            }));
        } else {
            drawerView.open(() -> chapterSwitchFragment.refresh());
        }
    }
    // endregion

    // region 工具技术

    private void updateWordCount() {
        if (writer == null) {
            return;
        }
        // During a lock the counter shows the remaining words or the time size next to the count.
        // The span expects the limit at index 2, so a limit of 350 colours characters 2 to 5.
        if (RoomController.isRunning()) { // 码字锁定
            if (roomWordsFormat == null) {
                roomWordsFormat = getString(roomHelper.isWriteMode() ? R.string.write_room_words : R.string.write_room_time);
                if (targetOutline) {
                    roomWordsFormat = roomWordsFormat.replace("字数", "大纲");
                }
                wordsColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.write_room_words));
            }
            int limit;
            if (roomHelper.isWriteMode()) {   // 计数
                limit = roomHelper.getRemainingWords();
            } else {    // 计时，显示时间
                limit = roomHelper.getTimeSize();
            }
            SpannableString text = new SpannableString(String.format(roomWordsFormat, limit, writer.count));
            text.setSpan(wordsColorSpan, 2, String.valueOf(limit).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordsCountView.setText(text);
        } else {
            if (normalWordsFormat == null) {
                normalWordsFormat = getString(R.string.write_normal_words);
                if (targetOutline) {
                    normalWordsFormat = normalWordsFormat.replace("字数", "大纲");
                }
            }
            wordsCountView.setText(String.format(normalWordsFormat, writer.count));
        }
    }

    private void updateSpeedStats() {
        if (ViewUtils2.isVisible(writeStatLayout)) {
            WriterChapter chapter = currentChapter();

            long now = System.currentTimeMillis();
            float m;
            // Minutes run from the first write, and zero before any write. Speed divides the words
            // by the minutes rounded up, with at least 1. For example, 300 words over 2.4 minutes
            // gives 300 / 3 = 100.
            if (chapter.writeTimestamp == 0) {
                m = 0;
            } else {
                m = (now - chapter.writeTimestamp) / (60 * 1000f);
            }

            String tag = (String) speedTimeView.getTag();
            if (tag == null) {
                tag = getString(R.string.write_speed_time);
                speedTimeView.setTag(tag);
            }
            speedTimeView.setText(String.format(tag, m));

            tag = (String) speedView.getTag();
            if (tag == null) {
                tag = getString(R.string.write_speed);
                speedView.setTag(tag);
            }
            speedView.setText(String.format(tag, (int) (chapter.writeWords / (m == 0 ? 1 : Math.ceil(m)))));

            // 递归执行
            Long next = (Long) writeStatLayout.getTag();
            if (next == null || now >= next) {
                next = now + 1000;
                writeStatLayout.setTag(next);
                WriteBookActivity that = this;
                handler.postDelayed(() -> that.updateSpeedStats(), 1000);
            }
        }
    }

    private void updateStats() {
        // Nothing is shown for outlines or until the stats panel exists.
        if (targetOutline) {
            return;
        }
        WriterChapter chapter = currentChapter();
        if (chapter == null || writeStatLayout == null) {
            return;
        }
        if (chapter.money.floatValue() != 0) {
            String tag = (String) moneyView.getTag();
            if (tag == null) {
                tag = getString(R.string.write_money);
                moneyView.setTag(tag);
            }
            // The rate is per thousand characters. For example, 2500 characters at 8 gives 20. A
            // zero rate hides the line.
            float money = chapter.count / 1000f * chapter.money.floatValue();
            moneyView.setText(String.format(tag, money));
            ViewUtils2.setVisible(moneyView);
        } else {
            ViewUtils2.setGone(moneyView);
        }

        chineseCountView.setText(String.format(Locale.CHINA, "中文字符：%d字", chapter.zhCount));
        // Non-Chinese characters are the total minus the Chinese count.
        nonChineseCountView.setText(String.format(Locale.CHINA, "非中文字符：%d字", chapter.count - chapter.zhCount));

        updateSpeedStats();
    }
    // endregion

    // region 业务
    private void onSearch() {
        if (TextUtils.isEmpty(writer.content)) {
            SnackbarUtils.showDefault(this, "请先输入内容");
        } else {
            SearchReplaceActivity.start(this, REQUEST_SEARCH, writer.content);
        }
    }

    private void showInTitleDialog() {
        IntitleDialog.newInstance().show(getSupportFragmentManager());
    }

    private void refreshSensitive() {
        highlightSensitive();
    }

    private void showSensitiveWords() {
        SensitiveWordsDialog.newInstance(writer.content).show(getSupportFragmentManager());
    }

    private void highlightSensitive() {
        // Runs only with automatic detection on. The lexicon is loaded lazily while the lock is
        // held. A scan that finds another one running throws and is dropped. Each range found in
        // the current content becomes a highlight.
        if (!setup.isAutoSensitive()) return;
        // p1 并发处理
        if (lock == null) {
            lock = new ReentrantLock();
        }
        new BackgroundTask<List<Highlight>>() {
            @Override
            public List<Highlight> task() throws Exception {
                if (!lock.tryLock()) {
                    throw info("忽略本次操作");
                }
                try {
                    // p2 加载配置
                    if (sensitiveDetector == null) {
                        sensitiveDetector = new WordFilter().loadLexicon();
                    }
                    List<Integer[]> positions = sensitiveDetector.findRanges(writer.content, 2);
                    // p3 返回结果
                    if (CollectionUtils.isCollectionEmpty(positions)) {
                        return Collections.emptyList();
                    } else {
                        int checkedColor = Color.parseColor("#FFBCBC");
                        List<Highlight> highlights = new ArrayList<>(positions.size());
                        for (Integer[] position : positions) {
                            highlights.add(new Highlight(position[0], position[1], checkedColor));
                        }
                        return highlights;
                    }
                } finally {
                    lock.unlock();
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<List<Highlight>>() {
            @Override
            public void success(List<Highlight> result) {
                // The result is only applied while the activity is still active, because the scan
                // finishes off the main thread.
                if (WriteBookActivity.this.isActive()) {
                    contentEdit.setHighlight(result);
                }
            }
        }, this);
    }

    private void autoSave() {
        // Saves only when there are unsaved changes. The tag marks the save as automatic so save()
        // stays quiet on success.
        if (saveButton.isEnabled()) {
            saveButton.setTag(true);
            saveWriter();
        }
    }

    private void saveWriter() {
        presenter.saveWriter(writer);
    }

    private void exitRoomLock() {
        // 重置状态
        roomWordsFormat = null;
        wordsColorSpan = null;
        updateWordCount();
        SnackbarUtils.showSuccess(this, "已退出锁定模式");
        backButton.setActivated(true);
        updateOutlineHint();
    }

    private void showRoomGuide() {
        // When access is already granted the entry dialog opens. Otherwise REQUEST_USAGE_ACCESS
        // leads back here through onActivityResult.
        if (UsageAccessUtils.ensureUsageAccess(this, REQUEST_USAGE_ACCESS)) {
            RoomEnterDialog.newInstance().show(getSupportFragmentManager());
        }
    }

    private void showWriteLock() {
        // The guide opens only when the room controller allows leaving any lock that is running.
        if (roomHelper.tryExitRoom()) {
            RoomGuideDialog.newInstance().show(getSupportFragmentManager());
        }
    }

    private void showInspiration() {
        InspirationSheetFragment fragment = new InspirationSheetFragment();
        fragment.show(getSupportFragmentManager(), "inspiration");
    }

    private void showSettingDialog() {
        refocusEditors();
        BookSettingDialog.newInstance(writer.bookId).show(getSupportFragmentManager());
    }

    private void copyContent() {
        // Copying the body is blocked while a lock runs.
        if (RoomController.isRunning()) {
            SnackbarUtils.showDefault(this, "码字锁定中，不能复制正文");
        } else {
            ClipboardUtils.copyToClipboard(this, "笔境", writer.content);
            SnackbarUtils.showSuccess(this, "正文内容已复制");
        }
    }

    private void copyTitle() {
        // Copying the title is blocked while a lock runs.
        if (RoomController.isRunning()) {
            SnackbarUtils.showDefault(this, "码字锁定中，不能复制标题");
        } else {
            ClipboardUtils.copyToClipboard(this, "title", writer.title);
            SnackbarUtils.showSuccess(this, "标题已复制");
        }
    }

    private void typesetContent() {
        // Counted as a paste, so reformatting does not add to typed-word totals. The editor is
        // disabled and the filter set to ignoring while the text is rebuilt with the indent,
        // double-line and trim options.
        statMonitor.onPaste();
        contentEdit.setEnabled(false);
        inputFilter.setIgnoring(true);
        contentEdit.setTextState(TextHelper.formatParagraphs(writer.content, setup.isIndent(), setup.isDoubleLine(), setup.isTrimBlank()));
        inputFilter.setIgnoring(false);
        contentEdit.setEnabled(true);
        SnackbarUtils.showSuccess(this, "排版成功");
    }

    private void updateOutlineHint() {
        String hint = null;
        // The hint only applies to outlines. A running lock takes precedence over an active
        // spelling session.
        if (targetOutline) {
            if (RoomController.isRunning()) {
                hint = "大纲不计入锁定";
            } else if (SpellingController.getInstance().isStarted()) {
                hint = "大纲不计入拼字";
            }
        }
        // 状态
        if (hint != null) {
            if (outlineHintView == null) {
                outlineHintView = (TextView) getLayoutInflater().inflate(R.layout.activity_write_book_outline, editScope, false);
                editScope.addView(outlineHintView);
            }
            outlineHintView.setText(hint);
        } else {
            if (outlineHintView != null) {
                editScope.removeView(outlineHintView);
                outlineHintView = null;
            }
        }
    }
    // endregion

    private void applyBackground(WriteBackgroundVo background) {
        // With an image, the window background is set in Glide's ready callback. Returning true
        // keeps Glide from also passing the image to the preload target, and a failed load leaves
        // the current background in place. The header is made translucent, and in night mode the
        // keyboard area is darkened.
        if (background.backgroundUri != null) {
            GlideHelper.getRequestManager(this)
                    .load(background.backgroundUri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            WriteBookActivity.this.getWindow().setBackgroundDrawable(resource);
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return true;
                        }
                    })
                    .preload(DisplayUtils.screenWidth, DisplayUtils.screenHeight);

            int color = Color.parseColor(setup.isNight() ? "#AA000000" : "#AAFFFFFF");
            setStatusBarColor(color);
            findViewById(R.id.headerWrapper).setBackgroundColor(color);
            if (setup.isNight()) {
                keyboardLayout.setBackgroundColor(Color.parseColor("#AA1E1E20"));
            } else {
                keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            setStatusBarColor(Color.TRANSPARENT);
            findViewById(R.id.headerWrapper).setBackgroundColor(Color.TRANSPARENT);
            ColorDrawable colorDrawable;
            // Without an image, night mode uses the skin's writing colour and ignores the chosen
            // colour.
            if (setup.isNight()) {
                colorDrawable = new ColorDrawable(SkinCompatResources.getColor(this, R.color.write_bg));
            } else {
                colorDrawable = new ColorDrawable(background.backgroundColor);
            }
            getWindow().setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Created on the first kit-panel open and shared by its buttons. Quick repeat taps are dropped
     * the same way as in the main onClick.
     */
    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            switch (v.getId()) {
                case R.id.search:
                    onSearch();
                    break;
                case R.id.sensitiveWords:
                    showSensitiveWords();
                    break;
                case R.id.composing:
                    typesetContent();
                    break;
                case R.id.copyTitle:
                    copyTitle();
                    break;
                case R.id.copyContent:
                    copyContent();
                    break;
                case R.id.intitle:
                    showInTitleDialog();
                    break;
                case R.id.writeLock:
                    showWriteLock();
                    break;
                case R.id.inspiration:
                    showInspiration();
                    break;
                case R.id.setting:
                    showSettingDialog();
                    break;
            }
        }
    }
}
