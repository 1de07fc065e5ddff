/*
 * Edits the content of one book setting attribute and saves it automatically. start passes the
 * book id, title and word limit as extras. onCreate checks the id, sets the layout and asks the
 * presenter to load the setting, whose answer arrives in show. initViews debounces text changes
 * and sends them to the presenter, which reports the outcome through save.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import common.helper.app.util.RxBus;
import com.jakewharton.rxbinding3.widget.RxTextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.booksetting.BookSettingContract;
import com.weldalin.mzcz.booksetting.BookSettingPresenterImpl;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 设定属性。
 */
public class BookSettingAttrActivity extends BaseActivity<BookSettingContract.BookSettingView, BookSettingContract.BookSettingPresenter, Object>
        implements BookSettingContract.BookSettingView {

    /**
     * Opens the editor for a result under requestCode. The extras use the ID, TITLE and LENGTH
     * keys declared below, and onCreate reads them back.
     */
    public static void start(Activity activity, int requestCode, String bookId, String title, int wordsLimit) {
        Intent intent = new Intent(activity, BookSettingAttrActivity.class)
                .putExtra(ID, bookId)
                .putExtra(TITLE, title)
                .putExtra(LENGTH, wordsLimit);
        activity.startActivityForResult(intent, requestCode);
    }

    public static final String ID = "ID";
    public static final String TITLE = "TITLE";
    public static final String LENGTH = "LENGTH";

    private TitleBar titleBar;
    private TextView nameView;
    private TextLengthTipsView lengthTipsView;
    private EditText contentEditText;

    private String bookId;

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nameView = (TextView) findViewById(R.id.name);
        lengthTipsView = (TextLengthTipsView) findViewById(R.id.length);
        contentEditText = (EditText) findViewById(R.id.content);

        // Saves when typing pauses. skipInitialValue drops the value emitted at subscription, and
        // debounce passes text on only after a full second with no change. Typing "abc" quickly
        // and then stopping sends one save of "abc". bindToLifecycle ties the stream to this
        // activity, and the result is handled on the main thread, where the views can be read.
        RxBus.addSubscription(RxTextView.textChanges(contentEditText)
                .skipInitialValue()
                .debounce(1L, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<CharSequence>) charSequence -> {
                    // 仅在可编辑时保存
                    if (contentEditText.isEnabled()) {
                        // Text over the limit is not saved. With a limit of 1000 the warning reads
                        // 最多允许1000个字.
                        if (lengthTipsView.isValid()) {
                            presenter.saveBookSetting(true, bookId, charSequence.toString());
                        } else {
                            showWarning("最多允许" + lengthTipsView.getMaxLength() + "个字");
                        }
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookId = getIntent().getStringExtra(ID);
        String title = getIntent().getStringExtra(TITLE);
        // A missing LENGTH extra falls back to a limit of 1000 characters.
        int wordsLimit = getIntent().getIntExtra(LENGTH, 1000);
        // Only a null id ends the screen here; an empty string still goes on to load.
        if (bookId == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_setting_attr);
        titleBar.setTitle(title);
        // No listener is passed; the debounced save checks lengthTipsView.isValid itself instead.
        lengthTipsView.bind(contentEditText, wordsLimit, null);
        presenter.loadBookSetting(bookId);
    }

    @Override
    public void save(String problem) {
        // When showError reports a problem the method stops here and leaves the result unset.
        if (showError(problem)) return;

        // Marks the result OK with the launching intent so the caller can tell that a save went
        // through; the screen stays open for further edits.
        setResult(Activity.RESULT_OK, getIntent());
    }

    @Override
    public void show(BookSettingAttrVo vo, String problem) {
        // When showError reports a problem, the views are left as they were.
        if (showError(problem)) return;

        nameView.setText(vo.name);
        // Setting the content also emits a text change, which is saved back once the debounce
        // passes.
        contentEditText.setText(vo.content);
    }

    @Override
    protected BookSettingContract.BookSettingPresenter initPresenter() {
        return new BookSettingPresenterImpl();
    }
}
