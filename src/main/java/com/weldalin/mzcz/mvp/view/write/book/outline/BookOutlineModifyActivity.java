/*
 * Edits one outline's content. onCreate reads the id and asks the presenter to load it,
 * showBookOutline fills the views and starts watching the text, and saveBookOutline handles the
 * reply to each save. The status view's tag holds a boolean that is true while there are no
 * unsaved edits; an edit clears it and a successful save sets it again. Saves come from the save
 * button or from an automatic save one second after typing stops, and savePending tells the reply
 * which kind it was.
 */
package com.weldalin.mzcz.mvp.view.write.book.outline;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import common.helper.app.util.RxBus;
import com.jakewharton.rxbinding3.widget.RxTextView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.FDFragment;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookOutlineVo;
import com.weldalin.mzcz.ui.book.outline.BookOutlineEditContract;
import com.weldalin.mzcz.ui.book.outline.BookOutlineEditPresenter;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.dialog.BookOutlineSampleDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 书籍大纲编辑页面
 */
public class BookOutlineModifyActivity extends BaseActivity<BookOutlineEditContract.EditView, BookOutlineEditContract.EditPresenter, Object>
        implements BookOutlineEditContract.EditView, View.OnClickListener, ConfirmDialog.ConfirmListener {

    private static final String EXTRA_OUTLINE_ID = "";

    public static void start(FDActivity activity, int requestCode, String outlineId) {
        activity.startActivityForResult(new Intent(activity, BookOutlineModifyActivity.class)
                .putExtra(EXTRA_OUTLINE_ID, outlineId),
                requestCode);
    }

    public static void start(FDFragment from, int requestCode, String outlineId) {
        from.startActivityForResult(new Intent(from.getContext(), BookOutlineModifyActivity.class)
                .putExtra(EXTRA_OUTLINE_ID, outlineId),
                requestCode);
    }

    private TextView statusView;
    private TextView wordsView;
    private TextView titleView;
    private EditText contentView;
    private TextView saveView;

    private BookOutlineVo outline;
    /**
     * True from triggerSave until the next successful save reply; while it is true, that reply
     * does not leave the screen.
     */
    private boolean savePending;

    @Override
    protected BookOutlineEditContract.EditPresenter initPresenter() {
        return new BookOutlineEditPresenter();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sample).setOnClickListener(this);
        statusView = findViewById(R.id.status);
        // Starts as saved, so the casts of the tag in onBackPressed and in the text watcher always
        // find a boolean.
        statusView.setTag(true);
        wordsView = findViewById(R.id.words);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        saveView = findViewById(R.id.save);
        saveView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_OUTLINE_ID);
        if (StringUtils3.isEmpty(id)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_outline_modify);
        presenter.loadBookOutline(id);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when nothing has loaded or nothing is unsaved; otherwise it asks first
        // through ConfirmDialog, whose answer arrives in onConfirm.
        if (outline == null || (boolean) statusView.getTag()) {
            super.onBackPressed();
        } else {
            ConfirmDialog.newInstanceWithButtons("", "",
                    "", "").show(getSupportFragmentManager());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.save:
                // The selected state marks content over the limit, and such content is never sent
                // to the presenter.
                if (wordsView.isSelected()) {
                    showError("");
                } else if (outline != null) {
                    outline.content = contentView.getText().toString();
                    presenter.saveBookOutline(outline);
                }
                break;
            case R.id.sample:
                BookOutlineSampleDialog.newInstance().show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onConfirm(boolean confirm, Bundle params) {
        // Confirming saves through the normal button path. Declining marks the content as saved,
        // so the repeated onBackPressed leaves instead of asking again.
        if (confirm) {
            saveView.callOnClick();
        } else {
            statusView.setTag(true);
            onBackPressed();
        }
    }

    @Override
    public void saveBookOutline(BookOutlineVo vo, String error) {
        if (showError(error)) return;

        statusView.setTag(true);
        statusView.setText("");
        finishWithOk();
        // After a manual save, onBackPressed finds the tag true and leaves; after an automatic
        // save the screen stays open, and savePending is reset either way.
        if (!savePending) {
            onBackPressed();    // -> finish
        }
        savePending = false;
    }

    @Override
    public void showBookOutline(BookOutlineVo outlineVo, String error) {
        if (showError(error)) return;

        this.outline = outlineVo;
        titleView.setText(this.outline.title);
        contentView.setText(this.outline.content);
        // The text is set before the watcher is added, so filling the editor does not mark it
        // unsaved.
        updateWordCount(this.outline.content.length());
        contentView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateWordCount(s.length());

                boolean preSoftSaved = (boolean) statusView.getTag();
                if (preSoftSaved) {
                    statusView.setTag(false);
                    statusView.setText("");
                }
            }
        });
        // RxBinding's textChanges emits the current text on subscription, and skip(1) drops that
        // first debounced value so that loading alone does not start a save. bindToLifecycle ties
        // the stream to the activity's lifecycle.
        RxBus.addSubscription(RxTextView.textChanges(contentView)
                .debounce(1L, TimeUnit.SECONDS)
                .skip(1L)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sequence -> {
                    triggerSave();
                }));
    }

    private void updateWordCount(int size) {
        // Counts characters, not words. Above 10000 the view shows the cap and is marked selected,
        // which blocks saving; exactly 10000 is still allowed.
        if (size > 10000) {
            wordsView.setSelected(true);
            wordsView.setText(String.format(Locale.CHINA, "", 10000));
        } else {
            wordsView.setSelected(false);
            wordsView.setText(String.format(Locale.CHINA, "", size));
        }
    }

    /**
     * 内容变化后自动触发保存
     */
    private void triggerSave() {
        savePending = true;
        saveView.callOnClick();
    }

}
