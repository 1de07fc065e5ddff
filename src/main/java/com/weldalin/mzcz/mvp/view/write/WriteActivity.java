/*
 * Runs the chapter editor screen: it receives a chapter from the presenter in showWriter, shows
 * its title and body, and copies later edits back into the shared writer object, whose counts and
 * content drive the word counter, the word-limit filter and saving. Unsaved changes are tracked by
 * the save button's enabled state, automatic saves by its Boolean tag, and forced back presses by
 * the back button's tag. Saves go through the presenter, whose save() callback clears the dirty
 * state and can close the screen. A lock mode run by Room, a tool panel, a chapter switcher and
 * several child screens returning through onActivityResult all read or replace writer's text.
 * writer must be set by showWriter or onRestoreInstanceState before the editor is enabled and
 * used.
 */
package com.weldalin.mzcz.mvp.view.write;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.c.ax;
import com.sellarel.fdroid.mvp.model.api.bean.ApiCallback;
import com.sellarel.fdroid.mvp.FDPresenter;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;
import com.sellarel.writer.edit.Highlight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.sellarel.fdroid.mvp.LifecycleView;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.SensitiveWordDto;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.data.bean.vo.BookChapterRichVo;
import com.weldalin.mzcz.data.bean.vo.ChapterExportVo;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.data.bean.vo.WriterVo;
import com.weldalin.mzcz.data.constant.RoomModeDef;
import com.weldalin.mzcz.lib.AccountManager;
import com.weldalin.mzcz.lib.FileStorage;
import com.weldalin.mzcz.lib.write.AutoSaveManager;
import com.weldalin.mzcz.lib.write.Room;
import com.weldalin.mzcz.lib.write.WriteSetupManager;
import com.weldalin.mzcz.lib.write.live.LiveRoomController;
import com.weldalin.mzcz.mvp.model.api.RemoteApi;
import com.weldalin.mzcz.mvp.model.cache.DraftCache;
import com.weldalin.mzcz.mvp.model.share.ShareImageBuilder;
import com.weldalin.mzcz.mvp.presenter.write.WriteContract;
import com.weldalin.mzcz.mvp.presenter.write.WritePresenterImpl;
import com.weldalin.mzcz.mvp.view.common.LockActivity;
import com.weldalin.mzcz.mvp.view.write.history.ChapterHistoryActivity;
import com.weldalin.mzcz.mvp.view.write.read.ReadChapterActivity;
import com.weldalin.mzcz.mvp.view.write.search.SearchReplaceActivity;
import com.weldalin.mzcz.mvp.view.write.storage.ChapterStorageActivity;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ColorUtils;
import com.weldalin.mzcz.utils.KitPanel;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.SensitiveWordChecker;
import com.weldalin.mzcz.utils.ShareUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.SoftKeyboardHelper;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.utils.TypesetUtils;
import com.weldalin.mzcz.utils.filter.WordLimitFilter;
import com.weldalin.mzcz.widget.MyWriterEditText;
import com.weldalin.mzcz.widget.WriteKeyboardLayout;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.WriteScrollView;
import com.weldalin.mzcz.widget.dialog.BookSettingDialog;
import com.weldalin.mzcz.widget.dialog.ChapterMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.weldalin.mzcz.widget.dialog.FirstTimeDialog;
import com.weldalin.mzcz.widget.dialog.PermissionRequestDialog;
import com.weldalin.mzcz.widget.dialog.RoomStartDialog;
import com.weldalin.mzcz.widget.dialog.SensitiveScanDialog;
import com.weldalin.mzcz.widget.dialog.TitleInsertDialog;
import com.weldalin.mzcz.widget.dialog.TitleRenameDialog;
import com.weldalin.mzcz.widget.popup.ChapterPanel;
import com.weldalin.mzcz.widget.popup.base.PopupOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the listener for its buttons, the word-limit filter, keyboard helper,
 * lock room, autosave manager, presenter contract, setup panel, keyboard layout and chapter panel,
 * so most behaviour arrives as callbacks into this one object and shares its fields.
 */
public class WriteActivity extends BaseActivity
                    implements View.OnClickListener,
                    WordLimitFilter.WordLimitListener,
                    SoftKeyboardHelper.SoftKeyboardListener,
                    Room.RoomListener,
                    AutoSaveManager.EditorListener,
                    WriteContract.WriteView,
                    SetupPanel.SetupPanelListener,
                    WriteKeyboardLayout.PanelToggleListener,
                    ChapterPanel.ChapterPanelListener
{
    /******************************************************************
     * Starter                                                        *
     ******************************************************************/
    private static final int REQUEST_SEARCH_REPLACE = 0x0A;
    
    /**
     * The request codes only need to be distinct from each other; onActivityResult switches on
     * them to route each returning screen's data.
     */
    private static final int REQUEST_IMPORT_CHAPTER = 0x14;
    
    private static final int REQUEST_EXPORT_CHAPTER = 0x1E;
    
    private static final int REQUEST_CHAPTER_HISTORY = 0x28;
    
    private static final int REQUEST_WRITE_SETUP = 0x32;
    
    private static final int REQUEST_OVERLAY_PERMISSION = 0x3C;
    
    /**
     * Used both as the launch extra naming the chapter to open and as the result extra that
     * reports the saved chapter id back to the caller.
     */
    public static final String BOOK_CHAPTER_ID = "BOOK_CHAPTER_ID";
    
    private static final String EXTRA_BOOK_ID = "BOOK_ID";
    
    /**
     * Result extra set to true when the chapter was deleted and the screen closed.
     */
    public static final String DELETE = "DELETE";
    
    /**
     * Read through getExpectVolume; saveSilence overwrites it on this activity's own intent, so
     * later reads see the replaced value instead of the caller's.
     */
    public static final String EXPECT_CREATE_IN_VOLUME_ID = "EXPECT_VOLUME_ID";
    
    /**
     * Opens the editor for a book without a chapter id, so getStringExtra yields null and
     * loadWriter receives a null chapter id.
     */
    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(new Intent(activity, WriteActivity.class).putExtra(EXTRA_BOOK_ID, bookId), requestCode);
    }
    
    /**
     * Reuses the caller's intent so extras it already carries travel along; setClass retargets it
     * at this activity before the book id is added.
     */
    public static void start(LifecycleView host, int requestCode, String bookId, Intent expectedResultIntent) {
        expectedResultIntent.setClass(host.getContext(), WriteActivity.class);
        host.startActivityForResult(expectedResultIntent.putExtra(EXTRA_BOOK_ID, bookId), requestCode);
    }
    
    public static void start(Activity activity, int requestCode, String bookId, String chapterId) {
        activity.startActivityForResult(
                new Intent(activity, WriteActivity.class)
                        .putExtra(EXTRA_BOOK_ID, bookId)
                        .putExtra(BOOK_CHAPTER_ID, chapterId),
                requestCode);
    }
    
    public static void start(LifecycleView host, int requestCode, String bookId, String chapterId) {
        host.startActivityForResult(
                new Intent(host.getContext(), WriteActivity.class)
                        .putExtra(EXTRA_BOOK_ID, bookId)
                        .putExtra(BOOK_CHAPTER_ID, chapterId),
                requestCode);
    }
    
    /******************************************************************
     * Controller                                                     *
     ******************************************************************/
    
    private ImageView backButton, saveButton;
    
    private ImageView kitButton;
    
    private ImageView switchChapterButton;
    
    private ImageView moreButton;
    
    private ImageView undoButton, redoButton, pasteButton;
    
    private ImageView createButton;
    
    private ImageView fontButton;
    
    private ViewGroup kitWrapper;
    
    private View contentWrapper;
    
    private TextView wordCountView;
    
    private WriteNameEditText titleEdit;
    
    private WriteScrollView scrollView;
    
    private MyWriterEditText contentEdit;
    
    private WriteKeyboardLayout keyboardLayout;
    
    /**
     * The chapter being edited; set by showWriter or onRestoreInstanceState and nulled in
     * onDestroy. Click handlers dereference it without checks, so they must not run before one of
     * those has set it.
     */
    private WriterVo writer;
    
    /**
     * 工具栏
     */
    private KitPanel kitPanel;
    
    private ChapterPanel chapterPanel;
    
    private SetupPanel setupPanel;
    
    /**
     * Mirrors whether the keyboard layout's setup panel is open; onSaveInstanceState stores it so
     * the panel reopens after recreation.
     */
    private boolean showWriteTools;
    
    private SoftKeyboardHelper softKeyboardHelper;
    
    /**
     * 自动保存
     */
    private AutoSaveManager autoSaveManager;
    
    private WordLimitFilter wordLimitFilter;
    
    private WriteSetup writeSetup;
    
    private Room room;
    
    private LiveRoomController liveController;
    
    /**
     * Format strings are fetched on first use and cached; wordCountFormat is cleared by
     * resetRoomState because which string it holds depends on the room mode.
     */
    private String wordCountFormat, normalCountFormat;
    
    private ForegroundColorSpan wordCountSpan;
    
    private SensitiveWordChecker sensitiveChecker; // lazy initialization
    
    /**
     * Created once and emptied before each automatic scan, then handed to the checker together
     * with the current body.
     */
    private List<Integer[]> sensitiveRanges; // lazy initialization
    
    /**
     * Kept so onDestroy can remove exactly these watchers.
     */
    private TextWatcher titleWatcher, contentWatcher;
    
    private boolean exitAfterSave; // exit once the save has finished
    
    /******************************************************************
     * 生命周期                                                        *
     ******************************************************************/
    
    @Override
    protected FDPresenter initPresenter() {
        // Delegates to buildPresenter, which a subclass can override to supply another
        // WritePresenter.
        return buildPresenter();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNight(true);
        super.onCreate(savedInstanceState);
        String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Without a book id nothing can load, so the activity closes before any helper exists; the
        // null checks in onDestroy cover this early exit.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_write);
    
        // Room, the autosave manager and the keyboard helper all call back into this activity;
        // contentEdit must already be bound when AutoSaveManager is built from it.
        room = new Room(this, this);
        autoSaveManager = new AutoSaveManager(contentEdit).setListener(this);
        softKeyboardHelper = new SoftKeyboardHelper(this, this);
        
        // 文本变化
        titleEdit.addTextChangedListener(titleWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Edits made while the autosave manager is missing or not ready are neither copied
                // into writer nor able to enable saving.
                if (autoSaveManager != null && autoSaveManager.isReady()) {
                    // Example: typing after a save gives a title hash different from
                    // writer.lastTitleCode, so the button turns on. The watcher never turns it
                    // off; only a successful save() does.
                    writer.title = s.toString();
                    // Auto-scroll is on only while the title holds at least one character.
                    scrollView.setAutoScroll(s.length() > 0);
                    
                    // 非保存之后改变的文本才表明有需要保存的
                    if (!saveButton.isEnabled() && writer.lastTitleCode != writer.title.hashCode()) {
                        saveButton.setEnabled(true);
                    }
                }
            }
        });
        contentEdit.addTextChangedListener(contentWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (autoSaveManager != null && autoSaveManager.isReady()) {
                    writer.content = s.toString();
                    // The counter is drawn from writer.validWordSize, which onWordSizeChange
                    // maintains, not from this Editable directly.
                    updateWordCount();

                    if (!saveButton.isEnabled() && writer.lastContentCode != writer.content.hashCode()) {
                        saveButton.setEnabled(true);
                    }
                }
            }
        });
    
        // 输入变化后延时自动保存
        RxBus.addSubscription(
                ax.c(titleEdit)
                        .d(1L, TimeUnit.SECONDS)
                        .a(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .j(new Consumer<CharSequence>() {
                            @Override
                            public void accept(CharSequence charSequence) {
                                // Runs on the main thread once the chain above emits;
                                // autoSaveIfEnabled saves only when there are unsaved changes.
                                autoSaveIfEnabled();
                            }
                        })
        );
        
        // The same autosave wiring for the body text.
        RxBus.addSubscription(
                ax.c(contentEdit)
                        .d(1L, TimeUnit.SECONDS)
                        .a(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .j(new Consumer<CharSequence>() {
                            @Override
                            public void accept(CharSequence charSequence) {
                                autoSaveIfEnabled();
                            }
                        })
        );
        
    
        // On a fresh start the editor stays disabled until showWriter calls enable(). After
        // recreation the presenter restores instead, and onRestoreInstanceState rebinds writer
        // from the saved bundle.
        if (savedInstanceState == null) {
            disable();
            ((WriteContract.WritePresenter) presenter).loadWriter(bookId, getIntent().getStringExtra(BOOK_CHAPTER_ID));
        }
        else {
            ((WriteContract.WritePresenter) presenter).restoreWriter(bookId);
        }
    }
    
    /**
     * Marks the save as automatic by setting the tag before clicking, so saveChapter and save()
     * suppress their toasts and clear the tag. Nothing happens while writer is unset or the save
     * button is off.
     */
    private void autoSaveIfEnabled() {
        if (writer != null && saveButton.isEnabled()) {
            saveButton.setTag(true);
            saveButton.callOnClick();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        room.restore();
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected String getActivityTitle() {
        return "码字";
    }
    
    @Override
    protected void initViews() {
        Window window = getWindow();
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.write_background));
        
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setActivated(true);
        // The back button's Boolean tag is the skip-check flag read by consumeBackFlag; it must
        // start as false because that method unboxes it.
        backButton.setTag(false);
        saveButton = (ImageView) findViewById(R.id.save);
        // save() and saveChapter cast and unbox this tag, so it must be a Boolean before any
        // click; the button starts disabled because nothing is unsaved yet.
        saveButton.setTag(false);
        saveButton.setEnabled(false);
        kitButton = (ImageView) findViewById(R.id.kit);
        switchChapterButton = (ImageView) findViewById(R.id.switchChapter);
        moreButton = (ImageView) findViewById(R.id.more);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        kitButton.setOnClickListener(this);
        switchChapterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        
        // 工具面板
        kitWrapper = (ViewGroup) findViewById(R.id.kitWrapper);
        undoButton = (ImageView) findViewById(R.id.undo);
        redoButton = (ImageView) findViewById(R.id.redo);
        pasteButton = (ImageView) findViewById(R.id.paste);
        createButton = (ImageView) findViewById(R.id.create);
        fontButton = (ImageView) findViewById(R.id.font);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        
        contentWrapper = findViewById(R.id.contentWrapper);
        scrollView = (WriteScrollView) findViewById(R.id.scroll);
        wordCountView = (TextView) findViewById(R.id.words);
        titleEdit = (WriteNameEditText) findViewById(R.id.chapterTitle);
        
        contentEdit = (MyWriterEditText) findViewById(R.id.content);
        contentEdit.setMinHeight(DisplayUtils.screenHeight - DisplayUtils.dp(100.0F));
        
        // Builds an array one longer than the current filters, puts the word limit filter first
        // and copies the existing filters after it. Example: with one existing filter the new
        // array has length 2, the limit at index 0 and the old filter at index 1.
        InputFilter[] filters = new InputFilter[contentEdit.getFilters().length + 1];
        wordLimitFilter = new WordLimitFilter(this);
        filters[0] = wordLimitFilter;
        System.arraycopy(contentEdit.getFilters(), 0, filters, 1, filters.length - 1);
        contentEdit.setFilters(filters);
        
        keyboardLayout = (WriteKeyboardLayout) findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnWriteKeyboardToggleListener(this);
        
        writeSetup = WriteSetupManager.getInstance().getSetup();
    
        // Each stored setup value is applied through the same callbacks the setup panel uses, so
        // startup and live changes share one path.
        onTextSize(writeSetup.getTextSize());
        onTextBold(writeSetup.isBold());
        onTextItalic(writeSetup.isItalic());
        onTextUnderline(writeSetup.isUnderline());
        onTextColor(writeSetup.getTextColor());
        onTextAlign(writeSetup.getTextAlign());
        onTextLineSpace(writeSetup.getLineSpace());
        onWakey(writeSetup.isWakey());
        onIndent(writeSetup.isIndent());
        onDoubleLine(writeSetup.isDoubleLine());
        onTrimBlank(writeSetup.isTrimBlank());
        // The first-time dialog is delayed 2000 ms and skipped if the activity is no longer
        // visible by then.
        if (writeSetup.isFirstTime()) {
            task(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        FirstTimeDialog.newInstance().show(getSupportFragmentManager());
                    }
                }
            }, 2000);
        }
    }
    
    protected WriteContract.WritePresenter buildPresenter() {
        return new WritePresenterImpl();
    }
    
    /******************************************************************
     * Presenter Methods                                              *
     ******************************************************************/
    
    @Override
    public void showWriter(WriterVo writer, String errorMessage) {
        // On error the previous writer and editor state are left as they are, and no enable()
        // follows.
        if (errorMessage != null) {
            ToastUtils.showError(this, errorMessage);
            return;
        }
        this.writer = writer;
        this.writer.cache(); // 初始化用户缓存内容，监测用户是否有修改
    
        autoSaveManager.bind(writer);
        prepareWriter();
        
        titleEdit.setText(this.writer.title);
        // The limit is lifted before setText because InputFilters also apply to setText and could
        // cut the loaded body; onWordSizeChange later tightens it to writer.getSurplusWords().
        wordLimitFilter.setLimit(Integer.MAX_VALUE);
        contentEdit.setText(this.writer.content);
    
        // Editing is enabled only after both fields hold the loaded text.
        enable();
    }
    
    /**
     * In lock mode the counter shows the remaining words or minutes plus the valid word count,
     * otherwise only the valid word count. The locked format and span are built once per lock
     * session and reused until resetRoomState clears them.
     */
    private void updateWordCount() {
        if (room.isLocked()) {
            if (wordCountFormat == null) {
                int format;
                if (room.isWordsMode()) {
                    format = R.string.write_room_words;
                }
                else {
                    format = R.string.write_room_time;
                }
                wordCountFormat = getString(format);
                wordCountSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.write_room_words));
            }
            int surplus;
            if (room.isWordsMode()) {
                surplus = room.getRemainingWords();
            }
            else {
                surplus = room.getRemainingMinutes();
            }
            SpannableString spanText = new SpannableString(String.format(wordCountFormat, surplus, writer.validWordSize));
            // Colors from index 2 through the digits of surplus; e.g. surplus 350 colors indexes 2
            // to 5. The range covers the number only if the format places it at offset 2.
            spanText.setSpan(wordCountSpan, 2, String.valueOf(surplus).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordCountView.setText(spanText);
        }
        else {
            if (normalCountFormat == null) {
                normalCountFormat = getString(R.string.write_normal_words);
            }
            wordCountView.setText(String.format(normalCountFormat, writer.validWordSize));
        }
    }
    
    /**
     * Receives the outcome of a presenter save. On error exitAfterSave is dropped so a later
     * success does not close the screen. On success writer.cache() runs, the result intent reports
     * the chapter id, and the save button turns off until the next edit.
     */
    @Override
    public void save(String errorMessage) {
        if (errorMessage != null) {
            exitAfterSave = false;
            if ((boolean) saveButton.getTag()) {
                saveButton.setTag(false);
                ToastUtils.showInfo(this, "自动保存，" + errorMessage);
            }
            else {
                ToastUtils.showInfo(this, errorMessage);
            }
        }
        else {
            writer.cache();
            setResult(RESULT_OK, new Intent().putExtra(BOOK_CHAPTER_ID, writer.bookChapterId));
            saveButton.setEnabled(false);
            if (exitAfterSave) {
                exit();
            }
            else {
                // 自动保存不提示
                if ((boolean) saveButton.getTag()) {
                    saveButton.setTag(false);
                }
                else {
                    ToastUtils.showSuccess(this, "保存成功");
                }
            }
        }
    }
    
    /**
     * Reports a switch to a new chapter, replacing EXPECT_CREATE_IN_VOLUME_ID on this activity's
     * intent so getExpectVolume no longer returns the caller's volume.
     */
    @Override
    public void saveSilence() {
        getIntent().putExtra(EXPECT_CREATE_IN_VOLUME_ID, "");
        ToastUtils.showSuccess(this, "已切换至新章节");
    }
    
    /**
     * On success the editor is cleared, the result carries DELETE set to true, and exit() closes
     * the screen without the unsaved-changes prompt.
     */
    @Override
    public void delete(String errorMessage) {
        if (errorMessage != null) {
            ToastUtils.showError(this, errorMessage);
        }
        else {
            clearEditor();
            setResult(RESULT_OK, new Intent().putExtra(DELETE, true));
            exit();
        }
    }
    
    @Override
    public String getExpectVolume() {
        return getIntent().getStringExtra(EXPECT_CREATE_IN_VOLUME_ID);
    }
    
    /**
     * A LiveRoomController is created only when the book has an activity whose window contains the
     * current time. The start is inclusive and the stop exclusive: with start 1000 and stop 2000
     * ms, a time of 2000 creates none.
     */
    @Override
    public void bindBook(Book book) {
        if (book.hasActivity) {
            long now = System.currentTimeMillis();
            if (book.activityStartTime <= now && now < book.activityStopTime) {
                liveController = new LiveRoomController(this);
            }
        }
    }
    
    /******************************************************************
     * 点击事件                                                        *
     ******************************************************************/
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // An activated back button means no lock is running; onRoomStart deactivates it
                // and resetRoomState reactivates it.
                if (backButton.isActivated()) {
                    backWithoutCheck();
                }
                else {
                    // 锁定模式中交给码字锁处理
                    room.onBackClick();
                }
                break;
            case R.id.save:
                saveChapter();
                break;
            case R.id.kit:
                toggleKitPanel();
                break;
            case R.id.switchChapter:
                // The keyboard layout's back handling runs first, as in onBackPressed, before the
                // chapter panel toggles.
                keyboardLayout.handleBackPress();
                toggleChapterPanel();
                break;
            case R.id.more:
                showMoreMenu();
                break;
            
            case R.id.undo:
                contentEdit.undo();
                break;
            case R.id.redo:
                contentEdit.redo();
                break;
            case R.id.paste:
                pasteContent();
                break;
            case R.id.create:
                // An unsaved chapter with an empty body already counts as blank, so no
                // save-and-switch starts; otherwise switchToChapter saves and passes BLANK_CHAPTER
                // as the target id.
                if (writer.bookChapterId == null && writer.content.isEmpty()) {
                    // 当前已是未保存的空白章节
                    ToastUtils.showSuccess(this, "已切换至新章节");
                }
                else {
                    switchToChapter("BLANK_CHAPTER");
                }
                break;
        }
    }
    
    /**
     * Sets the skip flag and runs the normal back path, so the keyboard layout cannot swallow this
     * press; the lock and unsaved-changes checks still run.
     */
    private void backWithoutCheck() {
        backButton.setTag(true);
        onBackPressed();
    }
    
    /**
     * Returns the flag and resets it in the same call.
     */
    private boolean consumeBackFlag() {
        if ((boolean) backButton.getTag()) {
            backButton.setTag(false);
            return true;
        }
        return false;
    }
    
    /**
     * A save needs a non-empty title. Without one the save is abandoned, exitAfterSave is cleared,
     * and the missing-title error shows only for manual saves.
     */
    private void saveChapter() {
        if (!writer.title.isEmpty()) {
            // 如果标题不为空时会保存数据
            ((WriteContract.WritePresenter) presenter).saveWriter(writer);
        }
        else {
            exitAfterSave = false;
            // 自动保存时不提示
            if ((boolean) saveButton.getTag()) {
                saveButton.setTag(false);
            }
            else {
                ToastUtils.showError(this, "请输入章节标题");
            }
        }
    }
    
    private void toggleKitPanel() {
        requestEditorFocus();
        
        // The kit button's selected state records whether the panel is open.
        if (!kitButton.isSelected()) {
            kitButton.setSelected(true);
            
            // Built only once: a ViewStub can be inflated a single time, and the tool listeners
            // attach to the views it inflates.
            if (kitPanel == null) {
                kitPanel = new KitPanel((View) kitWrapper.getParent(), kitWrapper.getHeight());
                ((ViewStub) findViewById(R.id.kitStub)).inflate();
    
                ToolClickListener listener = new ToolClickListener();
                findViewById(R.id.bookSetting).setOnClickListener(listener);
                findViewById(R.id.search).setOnClickListener(listener);
                findViewById(R.id.sensitiveWords).setOnClickListener(listener);
                findViewById(R.id.composing).setOnClickListener(listener);
                findViewById(R.id.intitle).setOnClickListener(listener);
                findViewById(R.id.copyTitle).setOnClickListener(listener);
                findViewById(R.id.copyContent).setOnClickListener(listener);
                findViewById(R.id.writeLock).setOnClickListener(listener);
            }
    
            // Doubles the bottom padding while open and halves it on close, e.g. 40 to 80 and back
            // to 40; opening and closing must alternate or the padding drifts.
            contentEdit.setPadding(contentEdit.getPaddingLeft(), contentEdit.getPaddingTop(), contentEdit.getPaddingRight(), contentEdit.getPaddingBottom() * 2);
            contentEdit.post(new Runnable() {
                @Override
                public void run() {
                    kitPanel.show();
                }
            });
        }
        else {
            kitButton.setSelected(false);
    
            contentEdit.setPadding(contentEdit.getPaddingLeft(), contentEdit.getPaddingTop(), contentEdit.getPaddingRight(), contentEdit.getPaddingBottom() / 2);
            contentEdit.post(new Runnable() {
                @Override
                public void run() {
                    kitPanel.hide();
                }
            });
        }
    }
    
    /**
     * A new ChapterPanel is built on each open for the current book and chapter. Dismissing it
     * clears the button and fades the content dim back out with the reverse of the opening
     * animation.
     */
    private void toggleChapterPanel() {
        requestEditorFocus();
        
        if (!switchChapterButton.isSelected()) {
            switchChapterButton.setSelected(true);
            chapterPanel = new ChapterPanel(this, writer.bookId, writer.bookChapterId).setListener(this);
            chapterPanel.setContentLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            chapterPanel.getPopup().setOnDismissListener(() -> {
                chapterPanel.onDismiss();
                switchChapterButton.setSelected(false);
                animateBackground(contentWrapper, Color.parseColor("#A0000000"), Color.TRANSPARENT);
            });
            PopupOptions.PopupDimOptions options = new PopupOptions.PopupDimOptions();
            options.setDimAlpha(128);
            chapterPanel.show(switchChapterButton, options, 0, 0);
            animateBackground(contentWrapper, Color.TRANSPARENT, Color.parseColor("#A0000000"));
        }
        else {
            switchChapterButton.setSelected(false);
        }
    }
    
    private void showMoreMenu() {
        ChapterMenuDialog
                .create(writer.title, writer.bookChapterId)
                .setListener(new ChapterMenuDialog.ChapterMenuListener() {
                    @Override
                    public void onRename() {
                        TitleRenameDialog
                                .create(writer.title)
                                .setListener(new TitleRenameDialog.TitleRenameListener() {
                                    @Override
                                    public void nameChange(String newTitle) {
                                        // Setting the field lets the title watcher update
                                        // writer.title and the save button.
                                        titleEdit.setText(newTitle);
                                    }
                                })
                                .show(getSupportFragmentManager());
                    }
                    
                    @Override
                    public void onImport() {
                        ChapterStorageActivity.start(WriteActivity.this, REQUEST_IMPORT_CHAPTER);
                    }
                    
                    @Override
                    public void onExport() {
                        if (!TextUtils.isEmpty(writer.title)) {
                            ChapterStorageActivity.start(WriteActivity.this, REQUEST_EXPORT_CHAPTER, new ChapterExportVo(writer.title, writer.content));
                        }
                        else {
                            ToastUtils.showWarning(WriteActivity.this, "请先填写章节标题");
                        }
                    }
    
                    @Override
                    public void onShare() {
                        if (TextUtils.isEmpty(writer.title)) {
                            ToastUtils.showWarning(WriteActivity.this, "请先填写标题");
                            return;
                        }
                        if (TextUtils.isEmpty(writer.content)) {
                            ToastUtils.showWarning(WriteActivity.this, "请先填写正文");
                            return;
                        }
                        // The image is built and written in a background IO task. The file is
                        // named by the current time in milliseconds plus .jpg, placed in the
                        // external directory or in the cache directory when that is null. A null
                        // bitmap and a failed write each end in fail() with an error message.
                        new BackgroundTask<File>() {
                            @Override
                            public File task() throws Exception {
                                ShareImageBuilder builder = new ShareImageBuilder(getApplication());
                                SelfInfo user = AccountManager.getInstance().getSelfInfo();
                                builder.setUser(user.nickname, user.avatar, user.mz);
                                builder.setBookName(writer.bookName);
                                builder.setChapter(writer.title, writer.content);
                                File path = FileStorage.getExternalDir();
                                File imgFile = new File(path == null ? getCacheDir() : path, System.currentTimeMillis() + ".jpg");
                                Bitmap image = builder.build();
                                if (image == null) {
                                    throw BackgroundTask.error("分享失败，内存不足");
                                }
                                else if (BitmapUtils.saveBitmap(image, imgFile)) {
                                    return imgFile;
                                }
                                else {
                                    throw BackgroundTask.error("分享失败，无读写权限");
                                }
                            }
                        }.runIO(new BackgroundTask.TaskCallback<File>() {
                            @Override
                            public void success(File imgFile) {
                                shareFile(imgFile);
                            }
                            
                            @Override
                            public void start() {
                                showLoadingDialog();
                                requestEditorFocus();
                            }
                            
                            private void shareFile(File imgFile) {
                                LockActivity.ignoreNext();
                                ShareUtils.shareImage(WriteActivity.this, "分享章节", writer.title, imgFile);
                            }
                            
                            @Override
                            public void fail(Throwable tr) {
                                ToastUtils.showError(WriteActivity.this, tr.getMessage());
                            }
                            
                            @Override
                            public void stop() {
                                hideLoadingDialog();
                            }
                        });
                    }
                    
                    @Override
                    public void onDelete() {
                        // While locked, no delete dialog is offered; the back path runs instead,
                        // where the room takes the press.
                        if (room.isLocked()) {
                            backWithoutCheck();
                        }
                        else {
                            ConfirmDialog.create("删除章节", "可在章节回收站内找回章节", "取消", "删除").setListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void cancel(boolean isLeft) {
                                    // The right-hand button is delete, so only a right click asks
                                    // the presenter to delete; the left one cancels.
                                    if (!isLeft) {
                                        ((WriteContract.WritePresenter) presenter).deleteWriter(writer);
                                    }
                                }
                            }).show(getSupportFragmentManager());
                        }
                    }
    
                    @Override
                    public void onPreview() {
                        BookChapterRichVo content = new BookChapterRichVo();
                        content.id = writer.title;
                        content.title = writer.title;
                        content.content = writer.content;
                        ReadChapterActivity.start(WriteActivity.this, content);
                    }
    
                    @Override
                    public void onHistory() {
                        if (!TextUtils.isEmpty(writer.bookChapterId)) {
                            // 是否保存过
                            ChapterHistoryActivity.start(WriteActivity.this, REQUEST_CHAPTER_HISTORY, writer.bookChapterId);
                        }
                        else {
                            ToastUtils.showWarning(WriteActivity.this, "请先保存章节，再进行此操作");
                        }
                    }
    
                    @Override
                    public void onSetup() {
                        WriteSetupActivity.start(WriteActivity.this, REQUEST_WRITE_SETUP);
                    }
                })
                .show(getSupportFragmentManager());
    }
    
    /**
     * Interpolates between two ARGB colors with ArgbEvaluator over 200 ms, setting the view's
     * background on each frame; each call starts a new animator.
     */
    private void animateBackground(View view, int startValue, int endValue) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), startValue, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.setDuration(200);
        animator.start();
    }
    
    /******************************************************************
     * 编辑器工具                                                      *
     ******************************************************************/
    
    private class ToolClickListener implements View.OnClickListener {
        /**
         * Routes clicks from the tools inflated from the kit stub; any other id falls through to
         * default and is ignored.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bookSetting:
                    onBookSetting();
                    break;
                case R.id.search:
                    openSearch();
                    break;
                case R.id.sensitiveWords:
                    highlightSensitiveWords();
                    break;
                case R.id.composing:
                    typesetContent();
                    break;
                case R.id.intitle:
                    showTitleInsertDialog();
                    break;
                case R.id.copyTitle:
                    copyTitle();
                    break;
                case R.id.copyContent:
                    copyContent();
                    break;
                case R.id.writeLock:
                    showRoomLockDialog();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 书籍设置
     */
    public void onBookSetting() {
        BookSettingDialog.create(writer.bookId).show(getSupportFragmentManager());
    }
    
    private void openSearch() {
        if (TextUtils.isEmpty(writer.content)) {
            ToastUtils.showError(this, "请先输入内容");
        }
        else {
            SearchReplaceActivity.start(this, REQUEST_SEARCH_REPLACE, writer.content);
        }
    }
    
    private void highlightSensitiveWords() {
        SensitiveScanDialog.create(writer.content).setListener(new SensitiveScanDialog.SensitiveListener() {
            @Override
            public void highlight(List<Integer[]> ranges) {
                // Each range is a start and end pair turned into a Highlight; an empty result
                // leaves the existing highlights untouched.
                if (CollectionUtils.isNotEmpty(ranges)) {
                    int color = ContextCompat.getColor(WriteActivity.this, R.color.write_sensitive_word);
                    List<Highlight> highlights = new ArrayList<>(ranges.size());
                    for (Integer[] range : ranges) {
                        highlights.add(new Highlight(range[0], range[1], color));
                    }
                    contentEdit.setHighlight(highlights);
                }
            }
        }).show(getSupportFragmentManager());
    }
    
    private void typesetContent() {
        // The autosave state is recorded before the body is replaced, as pasteContent also does,
        // and the replacement goes through setTextState rather than setText.
        autoSaveManager.saveState();
        
        String ret = TypesetUtils.typeset(writer.content);
        contentEdit.setTextState(ret);
        ToastUtils.showSuccess(this, "已成功排版");
    }
    
    private void showTitleInsertDialog() {
        TitleInsertDialog.newInstance().show(getSupportFragmentManager());
    }
    
    private void copyTitle() {
        // Copying is refused while locked; a null clipboard service gives an error toast instead.
        if (room.isLocked()) {
            ToastUtils.showWarning(this, "码字锁定中，不能复制标题");
        }
        else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("title", writer.title));
                ToastUtils.showSuccess(this, "标题已复制");
            }
            else {
                ToastUtils.showError(this, "标题复制失败");
            }
        }
    }
    
    private void copyContent() {
        if (room.isLocked()) {
            ToastUtils.showWarning(this, "码字锁定中，不能复制正文");
        }
        else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("content", writer.content));
                ToastUtils.showSuccess(this, "正文内容已复制");
            }
            else {
                ToastUtils.showError(this, "正文内容复制失败");
            }
        }
    }
    
    private void showRoomLockDialog() {
        // When checkLocked returns true nothing more happens; otherwise the permission explanation
        // dialog leads to startRoomLock.
        if (!room.checkLocked()) {
            PermissionRequestDialog
                    .newInstance()
                    .setListener(new PermissionRequestDialog.PermissionRequestListener() {
                        @Override
                        public void permit() {
                            startRoomLock();
                        }
                    })
                    .show(getSupportFragmentManager());
        }
    }
    
    /******************************************************************
     * 监听器回调                                                      *
     ******************************************************************/
    
    /**
     * 切换章节
     *
     * @param chapterId 切换的章节的id
     */
    @Override
    public void onSwitchChapter(String chapterId) {
        // chapterId must be non-null because equals is called on it; choosing the chapter already
        // open does nothing.
        if (!chapterId.equals(writer.bookChapterId)) {
            switchToChapter(chapterId);
        }
    }
    
    @Override
    public void onPanelToggle(boolean opened) {
        showWriteTools = opened;
        // The setup panel fragment is created on the first open and kept; later toggles only
        // update showWriteTools.
        if (opened && setupPanel == null) {
            setupPanel = SetupPanel.newInstance().setListener(this);
            getSupportFragmentManager().a().b(R.id.setupWrapper, setupPanel).i();
        }
    }
    
    @Override
    public void onShowSoftKeyboard(int keyboardHeight) {
        autoSaveManager.setKeyboardShown(true);
    }
    
    @Override
    public void onHideSoftKeyboard() {
        autoSaveManager.setKeyboardShown(false);
    }
    
    /**
     * These setup callbacks each apply one setting to contentEdit; initViews also calls them with
     * the stored values.
     */
    @Override
    public void onTextSize(int textSize) {
        contentEdit.setTextSize(textSize);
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
    public void onTextUnderline(boolean underline) {
        contentEdit.setUnderLineEnable(underline);
    }
    
    /**
     * align is passed straight to setGravity, so it must be a Gravity value.
     */
    @Override
    public void onTextAlign(int align) {
        contentEdit.setGravity(align);
    }
    
    @Override
    public void onTextColor(String color) {
        contentEdit.setTextColor(ColorUtils.parse(this, color));
    }
    
    @Override
    public void onTextLineSpace(float lineSpace) {
        // Adds 16 times lineSpace pixels per line with multiplier 1; e.g. lineSpace 1.5 adds 24
        // px.
        contentEdit.setLineSpacing(16 * lineSpace, 1);
    }
    
    @Override
    public boolean onNight(boolean night) {
        // Returns whether night mode was applied; the change is refused while the room is locked.
        if (!room.isLocked()) {
            ThemeHelper.setNightMode(night);
            return true;
        }
        else {
            ToastUtils.showWarning(this, "码字锁定期间，无法切换夜间模式");
            return false;
        }
    }
    
    @Override
    public void onIndent(boolean indent) {
        contentEdit.setIndent(indent);
    }
    
    @Override
    public void onDoubleLine(boolean doubleLine) {
        contentEdit.setDoubleLine(doubleLine);
    }
    
    @Override
    public void onTrimBlank(boolean trimBlank) {
        contentEdit.setTrimBlank(trimBlank);
    }
    
    /**
     * Not an override; called from initViews and from the setup result in onActivityResult.
     */
    public void onWakey(boolean wakey) {
        DisplayUtils.setKeepScreenOn(this, wakey);
    }
    
    @Override
    public void onRoomStart(@RoomModeDef int mode, int value) {
        // Mode 1 gets the word-target message, any other mode the minutes message. The back and
        // more buttons stay off until resetRoomState.
        ToastUtils.showSuccess(this, mode == 1 ? "锁定开始，期望字数" + value + "字" : "锁定开始，码字时间" + value + "分钟");
        updateWordCount();
        backButton.setActivated(false); // backButton不可用
        moreButton.setEnabled(false); // moreButton不可用
    }
    
    @Override
    public void onExitRoom() {
        ToastUtils.showError(this, "已在码字锁定模式中");
    }
    
    @Override
    public void onRoomComplete() {
        resetRoomState();
    }
    
    @Override
    public void onRoomCancel() {
        resetRoomState();
    }
    
    @Override
    public void onTimeTick(int minute) {
        // Each tick only redraws the counter; remaining minutes are read from room inside
        // updateWordCount.
        updateWordCount();
    }
    
    private void resetRoomState() {
        // Clearing the cached format and span makes the next lock session rebuild them for its own
        // mode.
        wordCountFormat = null;
        wordCountSpan = null;
        updateWordCount();
        
        ToastUtils.showSuccess(this, "已退出锁定模式");
        backButton.setActivated(true); // backButton恢复
        moreButton.setEnabled(true); // moreButton恢复
    }
    
    @Override
    public void onWordSizeChange(int words, int validWords, int writeWords) {
        // Stores the counts reported for the body, then caps further input at
        // writer.getSurplusWords() through the limit filter.
        writer.wordSize = words;
        writer.validWordSize = validWords;
        writer.writeWordSize = writeWords;
        // 按剩余字数限制输入
        wordLimitFilter.setLimit(writer.getSurplusWords());
    }
    
    @Override
    public void onWordSizeChangeThread(int wordSize, int validWordSize, int writeWordSize) {
        // Automatic scanning runs only with the setup flag on. The first scan creates the checker
        // and requests its word list; the words arrive through the callback in loadSensitiveWords.
        if (writeSetup.isAutoSensitive()) {
            if (sensitiveChecker == null) {
                sensitiveChecker = new SensitiveWordChecker();
                loadSensitiveWords();
            }
            if (sensitiveRanges == null) {
                sensitiveRanges = new LinkedList<>();
            }
            else if (!sensitiveRanges.isEmpty()) {
                sensitiveRanges.clear();
            }
            List<Integer[]> ranges = sensitiveChecker.check(sensitiveRanges, writer.content, 1);
            if (CollectionUtils.isNotEmpty(ranges)) {
                // Automatic highlights use a fixed color, not the resource color used by the
                // manual scan.
                int color = Color.parseColor("#ffbcbc");
                List<Highlight> highlights = new ArrayList<>(ranges.size());
                for (Integer[] range : ranges) {
                    highlights.add(new Highlight(range[0], range[1], color));
                }
                contentEdit.setHighlight(highlights);
            }
        }
    }
    
    @Override
    public void onWriteChange(int diff) {
        // Written words count toward the room only while the kit button is enabled, which enable()
        // and disable() toggle together with the editors.
        if (isKitEnabled()) {
            room.onWrite(diff);
        }
    }
    
    @Override
    public void onBeyondWords() {
        ToastUtils.showWarning(this, "最多允许输入" + writer.maxSize + "个字");
    }
    
    @Override
    public void onPasteShot() {
        ToastUtils.showSuccess(this, "粘贴成功");
    }
    
    /**
     * 粘贴文本内容
     */
    private void pasteContent() {
        if (room.isLocked()) {
            ToastUtils.showWarning(this, "码字锁定中，不能粘贴内容");
        }
        else {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Without a primary clip nothing changes and no message shows. Only the first clip
                // item is used, coerced to text. Any exception while reading or pasting becomes an
                // error toast.
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    ClipData data = clipboard.getPrimaryClip();
                    CharSequence text = data.getItemAt(0).coerceToText(this);
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showWarning(this, "粘贴板无内容");
                    }
                    else {
                        // The autosave state is recorded and the limit filter reset before
                        // contentEdit inserts the text.
                        autoSaveManager.saveState();
                        wordLimitFilter.reset();
    
                        contentEdit.pasteText(text);
                    }
                }
            }
            catch (Exception e) {
                ToastUtils.showError(this, "粘贴失败");
            }
        }
    }
    
    /******************************************************************
     * 生命周期                                                        *
     ******************************************************************/
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onPause() {
        room.pause();
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        room.stop();
        super.onStop();
        
        // Flushed after super.onStop, once the activity is no longer visible.
        autoSaveManager.flush();
    }
    
    @Override
    public void onBackPressed() {
        // Back is swallowed when the keyboard layout consumes it, unless backWithoutCheck set the
        // flag. The flag is read and cleared on every press, so it never outlives the press that
        // set it.
        boolean skipCheck = consumeBackFlag();
        if (keyboardLayout.handleBackPress() && !skipCheck) {
            return;
        }
        // When checkLocked returns true the locked room has taken the press.
        if (room.checkLocked()) {
            return;
        }
        
        // An enabled save button means unsaved changes. A never-saved chapter without a title
        // cannot be saved, so that dialog only offers to quit. Otherwise the left button saves
        // with exitAfterSave set, and save() closes the screen on success or clears the flag on
        // failure.
        if (saveButton.isEnabled()) {
            if (TextUtils.isEmpty(writer.bookChapterId) && TextUtils.isEmpty(writer.title)) {
                ConfirmDialog2
                        .create("您还没有填写章节标题哦~", "不能保存章节，确定要退出？", "退出", "取消")
                        .setListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void cancel(boolean isLeft) {
                                if (isLeft) {
                                    exit();
                                }
                            }
                        })
                        .show(getSupportFragmentManager());
            }
            else {
                ConfirmDialog.create("保存章节", "内容已修改，是否保存？", "保存", "取消").setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void cancel(boolean isLeft) {
                        if (isLeft) {
                            exitAfterSave = true;
                            saveButton.callOnClick();
                        }
                    }
                }).show(getSupportFragmentManager());
            }
        }
        else {
            exit();
        }
    }
    
    public void exit() {
        // Runs the base back handling directly, skipping the lock, keyboard and unsaved-changes
        // checks.
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Each reference is null-checked because onCreate can finish early, before any of them is
        // built.
        if (titleEdit != null) {
            titleEdit.removeTextChangedListener(titleWatcher);
        }
        if (contentEdit != null) {
            contentEdit.removeTextChangedListener(contentWatcher);
        }
        if (softKeyboardHelper != null) {
            softKeyboardHelper.release();
        }
        if (keyboardLayout != null) {
            keyboardLayout.release();
        }
        if (kitPanel != null) {
            kitPanel.release();
        }
        if (room != null) {
            room.release();
        }
        if (autoSaveManager != null) {
            autoSaveManager.release();
        }
        if (liveController != null) {
            liveController.release();
        }
        writer = null;
    }
    
    /******************************************************************
     * 启动Activity回调                                                *
     ******************************************************************/
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 浮窗权限设置返回后重新尝试开启码字锁
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            // The overlay permission screen is handled before the result code check, whatever it
            // returns; startRoomLock re-checks the permission after a 520 ms delay.
            task(new Runnable() {
                @Override
                public void run() {
                    startRoomLock();
                }
            }, 520);
            return;
        }
        
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SEARCH_REPLACE:
                    // 正文替换
                    wordLimitFilter.setLimit(Integer.MAX_VALUE); // 重置
                    contentEdit.setTextState(data.getStringExtra("CONTENT"));
                    ToastUtils.showSuccess(this, "正文替换成功");
                    break;
                case REQUEST_IMPORT_CHAPTER:
                    // 章节导入
                    ChapterExportVo exportVo = data.getParcelableExtra("CHAPTER_EXPORT");
                    wordLimitFilter.setLimit(Integer.MAX_VALUE); // 重置
                    // An unsaved chapter is overwritten. A saved one keeps its body with the
                    // imported text appended, and both cases take the imported title. Example:
                    // body "A" plus import "B" gives "AB".
                    if (writer.bookChapterId == null) {
                        // 未保存过的章节，直接覆写内容
                        titleEdit.setText(exportVo.name);
                        contentEdit.setText(exportVo.content);
                    }
                    else {
                        exportVo.content = writer.content + exportVo.content;
                        titleEdit.setText(exportVo.name);
                        contentEdit.setText(exportVo.content);
                    }
                    ToastUtils.showSuccess(this, "导入成功");
                    break;
                case REQUEST_EXPORT_CHAPTER:
                    // 章节导出，不需要处理
                    break;
                case REQUEST_CHAPTER_HISTORY:
                    ChapterHistoryVo historyVo = data.getParcelableExtra("DST");
                    // A null DST extra leaves the body as it is.
                    if (historyVo != null) {
                        wordLimitFilter.setLimit(Integer.MAX_VALUE); // 重置
                        contentEdit.setTextState(historyVo.content);
                        ToastUtils.showSuccess(this, "已覆盖当前版本");
                    }
                    else {
                        ToastUtils.showSuccess(this, "覆盖失败");
                    }
                    break;
                case REQUEST_WRITE_SETUP:
                    // NIGHT and WAKEY arrive as strings; Boolean.valueOf yields true only for
                    // "true" in any case, and a missing or empty extra leaves that setting
                    // unchanged.
                    String night = data.getStringExtra("NIGHT");
                    if (!TextUtils.isEmpty(night)) {
                        onNight(Boolean.valueOf(night));
                    }
                    String wakey = data.getStringExtra("WAKEY");
                    if (!TextUtils.isEmpty(wakey)) {
                        onWakey(Boolean.valueOf(wakey));
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /******************************************************************
     * 其他                                                    *
     ******************************************************************/
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The body is written to DraftCache, and onRestoreInstanceState reads it back from there
        // into the restored writer. Nothing is saved when no writer is loaded.
        if (writer != null) {
            DraftCache.save(writer.content);
            
            outState.putParcelable("WriterVo", writer);
            outState.putBoolean("ShowWriteTools", showWriteTools);
        }
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores writer, reopens the setup panel if it was open, and replaces the body with the
        // DraftCache copy before rebinding autosave. super and enable() run only when a writer was
        // saved.
        writer = savedInstanceState.getParcelable("WriterVo");
        if (writer != null) {
            if (savedInstanceState.getBoolean("ShowWriteTools", false)) {
                keyboardLayout.openPanel();
            }
            
            writer.content = DraftCache.load();
            
            autoSaveManager.bind(writer);
            prepareWriter();
            
            super.onRestoreInstanceState(savedInstanceState);
            enable();
        }
    }
    
    private void clearEditor() {
        // Autosave state is cleared before both fields are emptied.
        autoSaveManager.clear();
        titleEdit.setText(null);
        contentEdit.setText(null);
        System.gc();
    }
    
    private void prepareWriter() {
        autoSaveManager.prepare();
    }
    
    private boolean isKitEnabled() {
        return kitButton.isEnabled();
    }
    
    public void enable() {
        titleEdit.setEnabled(true);
        contentEdit.setEnabled(true);
        kitButton.setEnabled(true);
        switchChapterButton.setEnabled(true);
        // moreButton is left alone while locked, because the lock keeps it disabled until
        // resetRoomState.
        if (!room.isLocked()) {
            moreButton.setEnabled(true);
        }
    }
    
    public void disable() {
        titleEdit.setEnabled(false);
        contentEdit.setEnabled(false);
        kitButton.setEnabled(false);
        switchChapterButton.setEnabled(false);
        if (!room.isLocked()) {
            moreButton.setEnabled(false);
        }
        
        // After disabling, focus moves to the keyboard layout 100 ms later so that neither editor
        // keeps it.
        task(new Runnable() {
            @Override
            public void run() {
                requestEditorFocus();
            }
        }, 100);
    }
    
    private void requestEditorFocus() {
        keyboardLayout.requestFocus(); // 清除内容的标题焦点
    }
    
    private void switchToChapter(String chapterId) {
        // A title is required because the current chapter is saved before the switch. The editor
        // is disabled and cleared before saveAndSwitch gets the writer and target id; enable()
        // runs again in showWriter when a chapter arrives.
        if (writer.title.isEmpty()) {
            ToastUtils.showError(this, "您还没有填写章节标题哦~");
            return;
        }
        
        disable();
        clearEditor();
        ((WriteContract.WritePresenter) presenter).saveAndSwitch(writer, chapterId);
    }
    
    private void loadSensitiveWords() {
        ((WriteContract.WritePresenter) presenter).loadSensitiveWords(RemoteApi.getInstance().getSensitiveWords())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .f(RemoteApi.wrap(new ApiCallback<SensitiveWordDto>() {
                    @Override
                    public void success(SensitiveWordDto dto) {
                        // The result is skipped when the activity is destroyed, the checker is
                        // missing or the response is null. Custom words come before system words
                        // in the list given to the checker.
                        if (!(isDestroyed() || sensitiveChecker == null || dto == null)) {
                            List<String> words = new ArrayList<>(dto.customWordsList.size() + dto.systemWordsList.size());
                            for (SensitiveWordDto.Word w : dto.customWordsList) {
                                words.add(w.words);
                            }
                            for (SensitiveWordDto.Word w : dto.systemWordsList) {
                                words.add(w.words);
                            }
                            sensitiveChecker.setWords(words);
                        }
                    }
                }));
    }
    
    private void startRoomLock() {
        // From API 23 the lock needs overlay permission. Without it, the dialog's left button
        // opens the system overlay settings for this package and onActivityResult retries. Older
        // versions go straight to the start dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                RoomStartDialog.newInstance().setListener(new RoomStartDialog.RoomStartListener() {
                    @Override
                    public void start(int mode, int value) {
                        room.start(mode, value);
                    }
                }).show(getSupportFragmentManager());
            }
            else {
                ConfirmDialog2.create("浮窗权限未获取", "你的手机没有授权青竹笔记获得浮窗权限，码字锁定不能正常使用", "开启", "放弃").setListener(new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void cancel(boolean isLeft) {
                        if (isLeft) {
                            try {
                                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY_PERMISSION);
                                LockActivity.ignoreNext();
                            }
                            catch (Exception e) {
                                ToastUtils.showInfo(WriteActivity.this, "请手动开启浮窗权限");
                            }
                        }
                    }
                }).show(getSupportFragmentManager());
            }
        }
        else {
            RoomStartDialog.newInstance().setListener(new RoomStartDialog.RoomStartListener() {
                @Override
                public void start(int mode, int value) {
                    room.start(mode, value);
                }
            }).show(getSupportFragmentManager());
        }
    }
}
