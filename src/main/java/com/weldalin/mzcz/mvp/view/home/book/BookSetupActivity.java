/*
 * Edits an existing book's name, intro, category and cover; start() passes the book id as an
 * extra. onCreate asks the presenter to load the book, and showBookSetup fills the form. The save
 * button's enabled state doubles as the unsaved-changes flag: edits, a category choice or a new
 * cover set it, and loading or a successful save clear it. Category and cover come back through
 * onActivityResult; the cover arrives as a cropped file that the presenter uploads before
 * uploadCover stores its URL. modify then returns the saved book to the caller.
 */
package com.weldalin.mzcz.mvp.view.home.book;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.data.bean.vo.BookSetupVo;
import com.weldalin.mzcz.lib.image.ImageService;
import com.weldalin.mzcz.mvp.presenter.home.book.BookSetupContract;
import com.weldalin.mzcz.mvp.presenter.home.book.BookSetupPresenter;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.common.LockActivity;
import com.weldalin.mzcz.mvp.view.home.book.category.BookCategoryActivity;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteContentEditText;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;

import java.io.File;

public class BookSetupActivity extends BaseActivity implements View.OnClickListener, BookSetupContract.View2 {
    /**
     * Result extra key that carries the saved book back to the calling screen.
     */
    public static final String BOOK_SETUP = "BOOK_SETUP";
    /**
     * Request codes for the category picker and the image crop screen, told apart in
     * onActivityResult.
     */
    private static final int REQUEST_CATEGORY = 10;
    private static final int REQUEST_COVER = 20;
    private static final String EXTRA_BOOK_ID = "BOOK_ID";

    private TitleBar titleBar;
    private TextLengthTipsView nameLengthView;
    private WriteNameEditText nameEdit;
    private TextView categoryView;
    private TextLengthTipsView introLengthView;
    private WriteContentEditText introEdit;
    private ImageView coverView;
    private TextView saveButton;

    private ImageService imageSelector;
    /**
     * Null until showBookSetup succeeds; every click action checks it, so nothing runs before the
     * book is loaded.
     */
    private BookSetupVo book;
    private String bookId;
    /**
     * Target for focusDummyView, used to draw focus away from the text fields.
     */
    private View focusView;

    protected BookSetupContract.Presenter newPresenter() {
        return new BookSetupPresenter();
    }

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    /**
     * The caller receives RESULT_OK with the BOOK_SETUP extra after a successful save.
     */
    public static void start(Fragment f, int requestCode, String bookId) {
        Intent i = new Intent(f.r(), BookSetupActivity.class).putExtra(EXTRA_BOOK_ID, bookId);
        f.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Without a book id there is nothing to load, so the screen closes.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_setup);
        ((BookSetupContract.Presenter) presenter).loadBook(bookId);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nameLengthView = (TextLengthTipsView) findViewById(R.id.nameLength);
        nameEdit = (WriteNameEditText) findViewById(R.id.bookName);
        categoryView = (TextView) findViewById(R.id.category);
        introLengthView = (TextLengthTipsView) findViewById(R.id.introLength);
        introEdit = (WriteContentEditText) findViewById(R.id.intro);
        coverView = (ImageView) findViewById(R.id.cover);

        titleBar.setTitleText("书籍设置");
        saveButton = titleBar.setRightText("保存");
        saveButton.setOnClickListener(this);

        // The name is bound with a limit of 20 and the intro with 500. A change in validity
        // enables or disables saving, and clearing a field enables it.
        nameLengthView.bind(nameEdit, 20, new TextLengthTipsView.OnLengthChangedListener() {
            @Override
            public void onValidityChanged(boolean isValid) {
                saveButton.setEnabled(isValid);
            }

            @Override
            public void onCleared() {
                saveButton.setEnabled(true);
            }
        });
        introLengthView.bind(introEdit, 500, new TextLengthTipsView.OnLengthChangedListener() {
            @Override
            public void onValidityChanged(boolean isValid) {
                saveButton.setEnabled(isValid);
            }

            @Override
            public void onCleared() {
                saveButton.setEnabled(true);
            }
        });
        categoryView.setOnClickListener(this);
        coverView.setOnClickListener(this);

        focusView = findViewById(R.id.focus);
    }

    /**
     * A non-null message means loading failed: it is shown as a toast, the form stays empty and
     * book remains null.
     */
    @Override
    public void showBookSetup(BookSetupVo book, String message) {
        if (message != null) {
            ToastUtils.show(this, message);
            return;
        }

        this.book = book;
        nameEdit.setText(this.book.name);
        introEdit.setText(this.book.intro);
        updateCategoryText();
        loadCover();

        // Setting the texts and the category above can enable the save button through the length
        // listeners and updateCategoryText. Disabling it last marks the freshly loaded book as
        // unchanged.
        saveButton.setEnabled(false);
    }

    @Override
    public void modify(String status) {
        // A null status means the save succeeded. Disabling save first stops onBackPressed from
        // asking to save again before the screen closes.
        if (status != null) {
            ToastUtils.show(this, status);
            return;
        }
        saveButton.setEnabled(false);

        setResult(RESULT_OK, new Intent().putExtra(BOOK_SETUP, book));
        onBackPressed();
    }

    @Override
    public void uploadCover(String url, String errMsg) {
        if (errMsg != null) {
            ToastUtils.show(this, errMsg);
            return;
        }

        // The new cover URL changes only in memory and is sent with the next save, so the form is
        // marked changed.
        book.cover = url;
        loadCover();

        saveButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRight:// 确定保存
                if (book == null) return;
                // The trimmed name must be non-empty; the intro is taken exactly as typed.
                book.name = nameEdit.getTrimName();
                if (book.name.isEmpty()) {
                    ToastUtils.show(this, "请输入书籍名称");
                    return;
                }
                book.intro = introEdit.getText().toString();
                ((BookSetupContract.Presenter) presenter).save(book);
                break;
            case R.id.category:
                if (book == null) return;
                focusDummyView();
                // The current category is passed in so the picker can start from it.
                BookCategoryActivity.start(this, REQUEST_CATEGORY, book.category);
                break;
            case R.id.cover:
                if (book == null) return;
                focusDummyView();
                if (imageSelector == null) {
                    // The selector is built on first use and reused afterwards.
                    imageSelector = new com.c.a.a.e_2.a_2().a(this).a().a(ImageService.class);
                }
                LockActivity.ignoreNext();
                // The picked image goes to the crop screen with ratio 3 / 4f, a float division
                // giving 0.75 rather than integer 0.
                imageSelector.pickImage().j(result -> ImageCropActivity.start(this, REQUEST_COVER, result.a(), 3 / 4f));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CATEGORY:
                // The picked category replaces the book's, and updateCategoryText marks the form
                // changed.
                book.category = data.getParcelableExtra("BOOK_CATEGORY");
                updateCategoryText();
                break;
            case REQUEST_COVER:
                String path = data.getStringExtra("IMAGE_PATH");
                // Only a non-empty crop path starts an upload; the result arrives in uploadCover.
                if (!TextUtils.isEmpty(path)) {
                    ((BookSetupContract.Presenter) presenter).uploadCover(new File(path));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, a dialog offers two paths. Saving runs the save click and closes
        // only after modify reports success; cancelling leaves without saving.
        if (saveButton.isEnabled()) {
            ConfirmDialog2.create("书籍设置已修改", "是否保存", "保存", "取消")
                    .setListener(confirmed -> {
                        if (confirmed) saveButton.callOnClick();
                        else super.onBackPressed();
                    })
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    private void updateCategoryText() {
        // Category id 0 means none is chosen and clears the text. Types 0, 1 and 2 each map to a
        // label; an unknown type returns early, leaving both the text and the save button
        // unchanged.
        if (book.category.id == 0) {
            categoryView.setText(null);
        } else {
            String typeName;
            switch (book.category.type) {
                case 0:  typeName = "男频";   break;
                case 1:  typeName = "女频";   break;
                case 2:  typeName = "自定义"; break;
                default:return;
            }
            categoryView.setText(getString(R.string.book_setup_category, typeName, book.category.name));
            // Showing any category marks the form changed, even during loading, which is why
            // showBookSetup disables saving afterwards.
            saveButton.setEnabled(true);
        }
    }

    private void loadCover() {
        Glide.with(this).load(book.cover).into(coverView);
    }

    private void focusDummyView() {
        // 清除输入框焦点
        focusView.requestFocus();
    }

    @Override
    protected String getPageTitle() {
        return "书籍设置";
    }
}
