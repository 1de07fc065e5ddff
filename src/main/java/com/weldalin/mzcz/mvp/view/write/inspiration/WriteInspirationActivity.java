/*
 * Editor for one inspiration note. The optional id extra is passed as is to
 * InspirationWriterPresenter.loadWriter. showWriter binds the loaded writer, applies the theme
 * colour and only then starts watching text, so edits made before loading neither count nor save.
 * Each change updates the word count and marks the content changed, and a one-second debounce
 * triggers an autosave. A back press with unsaved changes saves first and leaves only after the
 * save reply.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding3.widget.RxTextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.vo.InspirationWriterVo;
import com.weldalin.mzcz.inspiration.presenter.InspirationWriterContract;
import com.weldalin.mzcz.inspiration.presenter.InspirationWriterPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.SoftKeyboardWatcher;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 新建/编写灵感
 */

public class WriteInspirationActivity
        extends BaseActivity<InspirationWriterContract.InspirationWriterContractView, InspirationWriterContract.InspirationWriterContractPresenter, Object>
        implements InspirationWriterContract.InspirationWriterContractView, InspirationMoreListener, View.OnClickListener
        , ConfirmBadlyDialog.ConfirmListener, SoftKeyboardWatcher.Callback, TextWatcher {
    public static final String PARAM_INSPIRATION_ID = "p_i_id";
    /**
     * Result extra set to true after a delete, so the caller can tell a delete from a save.
     */
    public static final String RESULT_DELETE = "r_d";
    private static final int REQUEST_CREATE = 10;

    private ImageView colorIcon;
    private View colorHead;
    private EditText contentEdit;
    private View footerView;
    private TextView wordCountView;
    private TextView timeView;
    private SoftKeyboardWatcher keyboardHelper;

    private Disposable textSubscription;

    // 实体
    private InspirationWriterVo writer;
    /**
     * Set when a back press started the save, so that the save reply closes the screen. Cleared
     * when the save fails or is refused.
     */
    private boolean saveOnExit;
    /**
     * Set by afterTextChanged and cleared by a successful save; decides whether back saves first
     * or exits at once.
     */
    private boolean contentChanged;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WriteInspirationActivity.class), requestCode);
    }

    public static void start(Activity activity, int requestCode, String inspirationId) {
        activity.startActivityForResult(new Intent(activity, WriteInspirationActivity.class)
                .putExtra(PARAM_INSPIRATION_ID, inspirationId), requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), WriteInspirationActivity.class), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, String inspirationId) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), WriteInspirationActivity.class)
                .putExtra(PARAM_INSPIRATION_ID, inspirationId), requestCode);
    }

    @Override
    protected InspirationWriterContract.InspirationWriterContractPresenter initPresenter() {
        return new InspirationWriterPresenter();
    }

    @Override
    protected void initViews() {
        writable(false);

        findViewById(R.id.back).setOnClickListener(this);
        colorIcon = findViewById(R.id.color);
        colorIcon.setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        colorHead = findViewById(R.id.colorHead);
        contentEdit = findViewById(R.id.content);
        footerView = findViewById(R.id.footerWrapper);
        wordCountView = findViewById(R.id.words);
        timeView = findViewById(R.id.time);

        keyboardHelper = new SoftKeyboardWatcher(this, this);
    }

    @Override
    public void writable(boolean writable) {
        findViewById(android.R.id.content).setEnabled(writable);
        View content = findViewById(R.id.content);
        if (content != null) content.setEnabled(writable);
    }

    private void setContentWatching(boolean watch) {
        if (watch) {
            if (contentEdit != null) {
                contentEdit.addTextChangedListener(this);
                // Disposes any earlier subscription, so at most one autosave stream is live.
                // skipInitialValue ignores the text present when watching starts. debounce waits
                // for one quiet second, so typing "abc" quickly gives one save about a second
                // after the last key.
                if (textSubscription != null) textSubscription.dispose();
                // 内容变化后自动保存
                textSubscription = RxTextView.textChanges(contentEdit).skipInitialValue()
                        .debounce(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<CharSequence>) sequence -> {
                            if (writer != null) {
                                trySave();
                            }
                        });
            }
        } else {
            if (contentEdit != null) contentEdit.removeTextChangedListener(this);
            if (textSubscription != null) textSubscription.dispose();
        }
    }

    /**
     * Calls the framework back handling directly, bypassing the save check in this class's
     * onBackPressed.
     */
    private void exit() {
        super.onBackPressed();
    }

    /**
     * Refuses to save while the counter is flagged over 1000 characters, and clears saveOnExit so
     * a back press does not leave. Otherwise the presenter saves and answers in save. Example:
     * 1001 characters show the limit error and keep the screen open.
     */
    private void trySave() {
        if (writer == null) {
            exit();
        }

        if (wordCountView.isSelected()) {
            saveOnExit = false;
            showError("内容字数上限 1000字");
        } else {
            presenter.saveInspiration(writer);
        }
    }

    private void goBack() {
        onBackPressed();
    }

    /**
     * A message means loading failed and nothing is bound. setText fires afterTextChanged only if
     * watching was already on; on the first load it is not, so contentChanged stays false.
     */
    @Override
    public void showWriter(InspirationWriterVo writer, String message) {
        if (showError(message)) {
            return;
        }

        this.writer = writer;

        // 刷新UI
        contentEdit.setText(this.writer.content);
        timeView.setText(this.writer.time);
        updateWordCount(this.writer.content);

        applyTheme();

        setContentWatching(true);
    }

    private void applyTheme() {
        // theme.color must be a string Color.parseColor accepts, such as #RRGGBB, or parseColor
        // throws.
        int color = Color.parseColor(writer.theme.color);
        // 改变圆点图标
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setSize(DisplayUtils.dp20, DisplayUtils.dp20);
        dotDrawable.setColor(color);
        colorIcon.setImageDrawable(dotDrawable);

        // 改变头部
        GradientDrawable headDrawable = new GradientDrawable();
        headDrawable.setShape(GradientDrawable.RECTANGLE);
        // Radii come in x,y pairs ordered top-left, top-right, bottom-right, bottom-left, so only
        // the two top corners are rounded.
        headDrawable.setCornerRadii(new float[]{DisplayUtils.dp10, DisplayUtils.dp10, DisplayUtils.dp10, DisplayUtils.dp10, 0f, 0f, 0f, 0f});
        headDrawable.setColor(color);
        colorHead.setBackground(headDrawable);
    }

    /**
     * Applies the theme locally and saves at once, whatever the value of contentChanged.
     */
    @Override
    public void changeTheme(String inspirationId, Inspiration.Theme theme) {
        writer.theme = theme;
        applyTheme();
        trySave();
    }

    @Override
    public void delete() {
        presenter.deleteInspiration(writer);
    }

    /**
     * On success, the result carries RESULT_DELETE and the screen closes through exit, skipping
     * the save check.
     */
    @Override
    public void delete(String message) {
        if (showError(message)) {
            return;
        }
        setResult(RESULT_OK, getIntent().putExtra(RESULT_DELETE, true));
        exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarDarkMode = false;
        statusBarColor = Color.parseColor("#5A6671");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_inspiration);
        String inspirationId = getIntent().getStringExtra(PARAM_INSPIRATION_ID);
        presenter.loadWriter(inspirationId);
    }

    @Override
    protected void onDestroy() {
        // Watching stops before the base teardown, so no debounced save fires after destroy.
        setContentWatching(false);
        super.onDestroy();
        if (keyboardHelper != null) keyboardHelper.release();
    }

    @Override
    public void onShowSoftKeyboard(int height) {
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onHideSoftKeyboard() {
        ((ViewGroup) contentEdit.getParent()).post(() -> footerView.setVisibility(View.VISIBLE));
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the screen stays open until save replies. save then calls goBack,
        // which comes back here with contentChanged false and exits. Example: edit, press back,
        // save succeeds, second pass exits.
        if (writer != null && contentChanged) {
            saveOnExit = true;
            trySave();
        } else {
            exit();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v))
            return;

        if (v.getId() == R.id.back) {
            if (writer == null) {
                exit();
            } else {
                goBack();
            }
        } else {
            if (writer == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.more:
                    InspirationMoreDialog2.newInstance().show(getSupportFragmentManager());
                    break;
                case R.id.color:
                    InspirationThemeDialog.newInstance(writer.inspirationId, writer.theme).show(getSupportFragmentManager());
                    break;
            }
        }
    }

    /**
     * Deletes only when action is false; a true action just returns.
     */
    @Override
    public void onConfirmBadly(boolean action, @Nullable Bundle args) {
        if (action) return;
        delete();
    }

    /**
     * On error, saveOnExit is cleared so the next back press decides afresh. On success,
     * contentChanged resets, and if a back press started this save, goBack now exits.
     */
    @Override
    public void save(String message) {
        if (showError(message)) {
            saveOnExit = false;
            return;
        }
        contentChanged = false;
        hideLoadingDialog();
        // The caller reloads its list on RESULT_OK.
        setResult(RESULT_OK);

        if (saveOnExit) {
            goBack();
        }
    }

    /**
     * Copies the text into writer so saves send the editor's text, and flags the counter as
     * selected above 1000 characters; trySave reads that flag. Example: 1000 shows "1000/1000",
     * while 1001 shows the limit prefix and is selected. length counts UTF-16 units, so some emoji
     * count as two.
     */
    private void updateWordCount(String content) {
        if (writer != null) {
            writer.content = content;
            int wordCount = writer.content.length();
            String format;
            if (wordCount <= 1000) {
                wordCountView.setSelected(false);
                format = "%d/1000";
            } else {
                wordCountView.setSelected(true);
                format = "上限 %d/1000";
            }
            wordCountView.setText(String.format(Locale.CHINA, format, wordCount));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // 内容变化检查
    @Override
    public void afterTextChanged(Editable s) {
        // Runs at once, well before the debounced save, so writer.content is already current when
        // trySave sends it.
        updateWordCount(s.toString());
        contentChanged = true;
    }
}
