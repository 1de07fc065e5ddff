/*
 * Edits one book's settings. onCreate reads the book id and asks the presenter to load the setup,
 * and showBookSetup fills the name and intro editors, the category label and the cover. The
 * category and cover pickers send their choices back through onActivityResult. The save button's
 * enabled state doubles as the unsaved-changes flag: edits and picker results turn it on, and a
 * fresh load or a successful save turns it off. onBackPressed reads that flag to choose between a
 * save prompt and leaving, and a successful save returns the edited setup to the caller under
 * BOOK_SETUP.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.data.bean.vo.BookSetupVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.backup.filebackup.BookSetupContract;
import com.weldalin.mzcz.backup.filebackup.BookSetupPresenterImpl;
import com.weldalin.mzcz.mvp.view.write.book.category.BookCategoryActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteContentEditText;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.shaper.RoundRectImageShaper;

public class BookSetupActivity extends BaseActivity<
        BookSetupContract.BookSetupView,
        BookSetupContract.BookSetupPresenter,
        Object> implements
        BookSetupContract.BookSetupView,
        View.OnClickListener,
        ConfirmDialog.ConfirmListener {

    /**
     * Intent extra keys: BOOK_ID carries the book id into this screen, and BOOK_SETUP carries the
     * saved setup back in the result intent.
     */
    public static final String BOOK_ID = "BOOK_ID";
    public static final String BOOK_SETUP = "BOOK_SETUP";

    /**
     * Request codes that onActivityResult uses to tell a category pick from a cover pick.
     */
    private static final int REQUEST_CATEGORY = 10;
    private static final int REQUEST_COVER = 20;

    private String bookId;
    /**
     * Stays null until showBookSetup receives a loaded setup, and onClick ignores every click
     * until then.
     */
    private BookSetupVo bookSetup;

    private TitleBar titleBar;
    private WriteNameEditText nameEditor;
    private TextLengthTipsView nameLengthTips;
    private WriteContentEditText introEditor;
    private TextLengthTipsView introLengthTips;
    private TextView categoryView;
    private SketchImageView coverView;
    private TextView saveButton;
    private View focusView;
    /**
     * Validity flags reported by the two length-tip views. Save is enabled only while both are
     * true, and both start true so a freshly loaded setup counts as valid.
     */
    private boolean nameLengthValid = true;
    private boolean introLengthValid = true;

    /**
     * Moves focus to a dummy view so neither text editor stays focused while a picker screen is
     * open.
     */
    private void requestFocusOnDummy() {
        focusView.requestFocus();
    }

    /**
     * Shows the category as the formatted resource string of a type label plus the name, or clears
     * the text when the id is 0 or the name is empty. Types 0, 1 and 2 map to fixed labels and any
     * other value to the fallback label; for example, a category with id 7 and type 1 is formatted
     * with the second label and its name. The method ends by setting save from the validity flags,
     * so a picked category marks the setup as changed.
     */
    private void refreshCategoryText() {
        BookCategoryVo category = bookSetup.category;
        if (category.id == 0 || TextUtils.isEmpty(category.name)) {
            categoryView.setText(null);
        } else {
            String categoryTypeName;
            switch (bookSetup.category.type) {
                case 0:
                    categoryTypeName = "男频";
                    break;
                case 1:
                    categoryTypeName = "女频";
                    break;
                case 2:
                    categoryTypeName = "自定义";
                    break;
                default:
                    categoryTypeName = "未知";
                    break;
            }
            categoryView.setText(
                    getString(
                            R.string.book_setup_category,
                            categoryTypeName,
                            bookSetup.category.name
                    )
            );
        }
        saveButton.setEnabled(nameLengthValid && introLengthValid);
    }

    private void loadCover() {
        coverView.displayImage(bookSetup.cover);
    }

    /**
     * Both start overloads open this screen for a result with the book id. The caller gets
     * RESULT_OK and the setup only after a successful save.
     */
    public static void start(BaseActivity activity, int requestCode, String bookId) {
        activity.startActivityForResult(
                new Intent(activity, BookSetupActivity.class)
                        .putExtra(BOOK_ID, bookId),
                requestCode
        );
    }

    public static void start(Fragment fragment, int requestCode, String bookId) {
        fragment.startActivityForResult(
                new Intent(fragment.getContext(), BookSetupActivity.class)
                        .putExtra(BOOK_ID, bookId),
                requestCode
        );
    }

    @Override
    protected BookSetupContract.BookSetupPresenter initPresenter() {
        return new BookSetupPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty id ends the screen before any layout is set or any load starts.
        bookId = getIntent().getStringExtra(BOOK_ID);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_setup);
        presenter.loadSetup(bookId);

        StatisticsManager.getInstance().trackButtonClick(this, "书架页", "书籍设置");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the setup unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CATEGORY:
                    bookSetup.category = data.getParcelableExtra("BOOK_CATEGORY");
                    // An absent category is replaced with an empty one so that refreshCategoryText
                    // can read its fields.
                    if (bookSetup.category == null) {
                        bookSetup.category = new BookCategoryVo();
                    }
                    refreshCategoryText();
                    break;
                case REQUEST_COVER:
                    bookSetup.cover = data.getStringExtra("book_cover");
                    loadCover();
                    // A new cover marks the setup as changed unless a length limit is currently
                    // broken.
                    saveButton.setEnabled(nameLengthValid && introLengthValid);
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        nameEditor = findViewById(R.id.bookName);
        nameLengthTips = findViewById(R.id.nameLength);
        categoryView = findViewById(R.id.category);
        introEditor = findViewById(R.id.intro);
        introLengthTips = findViewById(R.id.introLength);
        coverView = findViewById(R.id.cover);
        coverView.getOptions().setShaper(new RoundRectImageShaper(DisplayUtils.dp6));

    // TitleBar
        titleBar.setTitle("书籍设置");
        saveButton = (TextView) titleBar.addRightText("保存");
        saveButton.setOnClickListener(this);

        // The name is limited to 20 characters. Any length change enables save, and each validity
        // report then sets save from both flags together.
        nameLengthTips.bind(nameEditor, 20, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthChange() {
                saveButton.setEnabled(true);
            }

            @Override
            public void onLengthValid(boolean valid) {
                nameLengthValid = valid;
                saveButton.setEnabled(nameLengthValid && introLengthValid);
            }
        });
        // The intro gets the same handling with a 500-character limit.
        introLengthTips.bind(introEditor, 500, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthChange() {
                saveButton.setEnabled(true);
            }

            @Override
            public void onLengthValid(boolean valid) {
                introLengthValid = valid;
                saveButton.setEnabled(nameLengthValid && introLengthValid);
            }
        });

        categoryView.setOnClickListener(this);
        coverView.setOnClickListener(this);

        focusView = findViewById(R.id.focus);
    }

    @Override
    public void showBookSetup(BookSetupVo vo, String msg) {
        // On a load error the message is shown and the screen leaves. Save is disabled first so
        // that onBackPressed finishes instead of asking whether to save.
        if (msg != null) {
            ToastUtils.show(this, msg);
            saveButton.setEnabled(false);
            onBackPressed();
        } else {
            bookSetup = vo;
            nameEditor.setText(bookSetup.name);
            introEditor.setText(bookSetup.intro);
            refreshCategoryText();
            loadCover();
            // Save is disabled last, after refreshCategoryText has set it from the validity flags,
            // so the screen opens with nothing marked as changed.
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        // Until the setup is loaded there is nothing to edit or save, so clicks on every control
        // are dropped.
        if (bookSetup == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.category:
                requestFocusOnDummy();
                BookCategoryActivity.start(
                        this,
                        REQUEST_CATEGORY,
                        bookSetup.category
                );
                break;
            case R.id.cover:
                requestFocusOnDummy();
                BookCoverActivity.start(this, REQUEST_COVER, bookSetup.cover);
                break;
            case R.id.titleRight:
                // The trimmed name must not be empty; otherwise an error is shown and nothing is
                // sent. The intro is stored exactly as typed.
                bookSetup.name = nameEditor.getTrimName();
                if (bookSetup.name.isEmpty()) {
                    SnackbarUtils.showError(this, "请输入书籍名称");
                    return;
                }
                bookSetup.intro = introEditor.getText().toString();
                presenter.saveSetup(bookSetup);
                break;
        }
    }

    @Override
    public void modify(String msg) {
        // A non-null message means the save failed, so the screen stays open with save still
        // enabled.
        if (msg != null) {
            SnackbarUtils.showError(this, msg);
        } else {
            // Disabling save before onBackPressed makes it finish instead of showing the save
            // prompt, and the edited setup goes back to the caller.
            saveButton.setEnabled(false);
            setResult(RESULT_OK, getIntent().putExtra(BOOK_SETUP, bookSetup));
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (saveButton.isEnabled()) {
            // 被修改时, 弹出确认保存对话框
            ConfirmDialog.newInstanceWithButtons("书籍设置已修改", "是否保存", "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirm(boolean confirm, Bundle data) {
        if (confirm) {
            // Replays the save click through onClick, so a confirmed exit passes the same name
            // check and presenter save. The screen closes only when modify reports success.
            saveButton.callOnClick();
        } else {
            // cancel 不保存, 即不提交修改
            super.onBackPressed();
        }
    }
}
