/*
 * Shows read-only details for one chapter or one outline. The static start method puts a flag and
 * an id into the Intent, and onCreate reads them back, inflates the layout and asks the presenter
 * to load an outline or a chapter. The presenter later calls showWriteInfo, which fills six text
 * views from one value object.
 */
package com.weldalin.mzcz.mvp.view.write.book.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.WriteInfoVo;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.util.collection.ClipboardUtils;

import skin.support.content.res.SkinCompatResources;

import skin.support.annotation.Skinable;

@Skinable
public class WriteInfoActivity
        extends BaseActivity<WriteInfoContract.WriteInfoView, WriteInfoContract.WriteInfoPresenter, Object>
        implements WriteInfoContract.WriteInfoView {
    private static final String OUTLINE_EXTRA = "target_outline";
    private static final String TARGET_ID_EXTRA = "target_id";

    public static void start(Context context, boolean isOutline, String targetId) {
        context.startActivity(
                new Intent(context, WriteInfoActivity.class)
                        .putExtra(OUTLINE_EXTRA, isOutline)
                        .putExtra(TARGET_ID_EXTRA, targetId)
        );
    }

    /**
     * Boxed, so each test unboxes it; it stays null until onCreate reads the extra.
     */
    private Boolean isOutline;
    private String targetId;
    private TextView nameView;
    private TextView sizeView;
    private TextView wordsSizeView;
    private TextView storageView;
    private TextView createTimeView;
    private TextView modifyTimeView;

    @Override
    protected WriteInfoContract.WriteInfoPresenter initPresenter() {
        return new WriteInfoPresenterImpl();
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findViewById(R.id.name);
        TextView sizeTitle = (TextView) findViewById(R.id.sizeTitle);
        sizeTitle.setText(isOutline ? "" : "");
        sizeView = (TextView) findViewById(R.id.size);
        wordsSizeView = (TextView) findViewById(R.id.wordsSize);
        storageView = (TextView) findViewById(R.id.storage);
        createTimeView = (TextView) findViewById(R.id.createTime);
        modifyTimeView = (TextView) findViewById(R.id.modifyTime);
        // The tap handler that shows and copies the id is attached only when ThemeHelper reports
        // night mode; otherwise the name view has no click action.
        if (ThemeHelper.isNightMode()) {
            nameView.setOnClickListener(v -> {
                ToastUtils.show(getApplication(), targetId);
                ClipboardUtils.copyToClipboard(getApplication(), "", targetId);
            });
        }
    }

    @Override
    public void initStatusBar() {
        // Outside night mode the base status-bar setup is used unchanged; in night mode the bar
        // takes the skin's bg colour with non-dark icons and text.
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
            return;
        }

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg));
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag defaults to false, so the chapter path is taken. When finishWhenEmpty
        // reports the id empty, onCreate returns before inflating the layout or starting any load.
        isOutline = getIntent().getBooleanExtra(OUTLINE_EXTRA, false);
        targetId = getIntent().getStringExtra(TARGET_ID_EXTRA);
        if (finishWhenEmpty(targetId)) return;

        setContentView(R.layout.activity_writer_info);
        if (isOutline) {
            presenter.loadOutline(targetId);
        } else {
            presenter.loadChapter(targetId);
        }
    }

    @Override
    public void showWriteInfo(WriteInfoVo vo, String error) {
        // When showError reports an error, the views keep their previous text; otherwise every
        // field of the value object goes into its view.
        if (showError(error)) return;

        nameView.setText(vo.name);
        sizeView.setText(vo.size);
        wordsSizeView.setText(vo.wordsSize);
        storageView.setText(vo.storage);
        createTimeView.setText(vo.createTime);
        modifyTimeView.setText(vo.modifyTime);
    }
}
