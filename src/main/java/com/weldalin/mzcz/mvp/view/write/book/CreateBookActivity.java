/*
 * Asks for a new book's name and has the presenter create the book. A length-tips view limits the
 * name to 20 characters and enables the create button only while the length is valid. The button
 * sends the trimmed name to the presenter. create() reports back: success closes the screen with
 * RESULT_OK, and failure shows the message and keeps the screen open.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.backup.filebackup.BookCreateContract;
import com.weldalin.mzcz.backup.filebackup.BookCreatePresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;

/**
 * 新建书籍界面
 */
public class CreateBookActivity extends BaseActivity<
        BookCreateContract.BookCreateView,
        BookCreateContract.BookCreateBasePresenter,
        Object> implements
        BookCreateContract.BookCreateView,
        View.OnClickListener {

    private TitleBar titleBar;
    private TextLengthTipsView lengthTips;
    private WriteNameEditText nameEditor;
    private TextView createButton;

    /**
     * Both overloads open the screen for a result, and the caller learns that a book was created
     * through RESULT_OK.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, CreateBookActivity.class),
                requestCode
        );
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(
                new Intent(fragment.getContext(), CreateBookActivity.class),
                requestCode
        );
    }

    @Override
    protected BookCreateContract.BookCreateBasePresenter initPresenter() {
        return new BookCreatePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_book);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        lengthTips = findViewById(R.id.textLengthTips);
        nameEditor = findViewById(R.id.bookName);
        titleBar.setTitle("创建新书");
        createButton = (TextView) titleBar.addRightText("开始创作");
        createButton.setOnClickListener(this);
        lengthTips.bind(nameEditor, 20, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean valid) {
                createButton.setEnabled(valid);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.titleRight:
                presenter.createBook(nameEditor.getTrimName());
                break;
        }
    }

    @Override
    public void create(String msg) {
        // A non-null message means the create failed. The typed name stays, so the user can change
        // it and try again.
        if (msg != null) {
            SnackbarUtils.showError(this, msg);
        } else {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
